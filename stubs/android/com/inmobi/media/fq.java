// Stand-in for the InMobi SDK (not rebuilt here): the error callback AppUtils reports to.
package com.inmobi.media;

public interface fq {
    void a(gq error);
}
