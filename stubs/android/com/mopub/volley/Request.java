// Stand-in for MoPub's Volley (not rebuilt here): a queued request.
package com.mopub.volley;

public class Request {
}
