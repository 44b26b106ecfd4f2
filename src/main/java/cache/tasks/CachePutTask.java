/*
 * Runnable that hands one request to the put method of the dispatcher's field c. That call can
 * throw InterruptedException, which run catches.
 */
package cache.tasks;

import com.mopub.volley.CacheDispatcher;
import com.mopub.volley.Request;

public class CachePutTask implements Runnable {

  public final Request request;
  public final CacheDispatcher cacheDispatcher;


  public CachePutTask(CacheDispatcher cacheDispatcher, Request request) {
    this.cacheDispatcher = cacheDispatcher;
    this.request = request;
  }

  @Override
  public void run() {
    try {
      cacheDispatcher.c.put(request);
    } catch (InterruptedException e) {
      // Keep the interrupt status of the current thread.
      Thread.currentThread().interrupt();
    }
  }
}
