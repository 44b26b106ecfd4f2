// Stand-in for the Audience Network SDK (not rebuilt here): banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
