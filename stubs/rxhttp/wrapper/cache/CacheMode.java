/** Stand-in for RxHttp's CacheMode (not served): the one mode the app sets, network first and the cached answer when the network fails. */
package rxhttp.wrapper.cache;

public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
