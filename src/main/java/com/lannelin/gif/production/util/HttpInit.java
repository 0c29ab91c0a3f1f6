package com.lannelin.gif.production.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.f.b.b;
import l.f.i.r;

import okhttp3.OkHttpClient;

public class HttpInit {
    // 类加载时预先构建一次 OkHttpClient
    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application context){
        // The cookie file and the cache directory below both have the external cache directory as
        // their parent.
        File cookieJarFile = new File(context.getExternalCacheDir(), "RxHttpCookie");
        r.o(
                new OkHttpClient.Builder()
                        .cookieJar(new l.f.e.a(cookieJarFile))//全局持久化cookie,保存本地
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build());
        // Settings from here on apply to the client registered just above through r.o.
        r.r(true, true);
        //全局缓存
        l.e_2.h(new File(context.getExternalCacheDir(), "RxHttpCache"), 100000,
                b.REQUEST_NETWORK_FAILED_READ_CACHE);
        l.e_2.j("time");

    }
}
