// Stand-in for the InMobi SDK (not rebuilt here): an error that wraps its cause.
package com.inmobi.media;

public class gq extends Exception {

    public gq(Exception cause) {
        super(cause);
    }
}
