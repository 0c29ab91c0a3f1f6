/*
 * Sets up RxHttp's global OkHttp client with a cookie store backed by a file and 10-second
 * connect, read and write timeouts. init then turns on debug logging and sets up a global response
 * cache. The cookie file and the cache directory both live under the application's external cache
 * directory.
 */
package com.lannelin.gif.production.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

public class HttpInit {
    // 类加载时预先构建一次 OkHttpClient
    static {
        // The client built here is not stored; requests use the client that init passes to
        // RxHttp.init.
        new OkHttpClient.Builder().build();
    }

    public static void init(Application context){
        File cookieJarFile = new File(context.getExternalCacheDir(), "RxHttpCookie");
        RxHttp.init(
                new OkHttpClient.Builder()
                        .cookieJar(new rxhttp.wrapper.cookie.CookieStore(cookieJarFile))//全局持久化cookie,保存本地
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build());
        // Settings from here on apply to the client registered just above through RxHttp.init.
        RxHttp.setDebug(true, true);
        //全局缓存
        RxHttpPlugins.setCache(new File(context.getExternalCacheDir(), "RxHttpCache"), 100000,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // With the cache mode set just above, requests go to the network and fall back to the
        // cache of up to 100000 bytes only when the network fails; the "time" parameter is left
        // out of cache keys, so requests that differ only in it share one entry.
        RxHttpPlugins.setExcludeCacheKeys("time");

    }
}
