// Stand-in for the Audience Network SDK (not rebuilt here): an ad.
package com.facebook.ads;

public interface Ad {
}
