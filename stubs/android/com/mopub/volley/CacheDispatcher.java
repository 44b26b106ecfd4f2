// Stand-in for MoPub's Volley (not rebuilt here): the dispatcher whose queue CachePutTask fills.
package com.mopub.volley;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CacheDispatcher {
    public final BlockingQueue<Request> c = new LinkedBlockingQueue<>();
}
