/*
 * Application class that stores itself in mApp during onCreate, so getContext() returns the
 * running instance. onCreate also starts the HTTP setup, LitePal, ContextHolder, RxFFmpeg with
 * debug off and Umeng pre-initialization. Each of the three path getters builds a directory path,
 * passes it to FileUtils.createDir and logs the path together with createDir's result.
 */
package com.lannelin.gif.production;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.lannelin.gif.production.util.FileUtils;
import com.lannelin.gif.production.util.HttpInit;
import com.umeng.commonsdk.UMConfigure;

import holder.ContextHolder;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import org.litepal.LitePal;

import base.BaseApplication;

@SuppressLint("SdCardPath")
public class App extends BaseApplication {

    private static App mApp;
    private static final String TAG = App.class.getSimpleName();

    /**
     * Joins the pieces with no separator into one debug line under the class name; with no
     * arguments it logs an empty message.
     */
    private void log(String... str) {
        StringBuilder sb = new StringBuilder();
        if (str != null && str.length > 0) {
            for (String s : str) {
                sb.append(s);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * 获取单例
     */
    public static App getContext() {
        // Returns null until onCreate has run.
        return mApp;
    }

    /**
     * 缓存目录
     */
    public String getCacheTempPath() {
        // Built from the package name inside the app's private data directory, for example
        // /data/data/<package>/cache/temp.
        String path = "/data/data/" + mApp.getPackageName() + "/cache/temp";
        log("getCacheTempPath(): ", path, FileUtils.createDir(path));
        return path;
    }

    /**
     * 图片目录
     */
    public String getImgPath() {
        // Folder named after the app_name string inside the shared Pictures directory;
        // getVideoPath does the same under Movies.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                "/" + getText(R.string.app_name);
        log("getImgPath(): ", path, FileUtils.createDir(path));
        return path;
    }

    /**
     * 视频目录
     */
    public String getVideoPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() +
                "/" + getText(R.string.app_name);
        log("getVideoPath(): ", path, FileUtils.createDir(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        HttpInit.init(this);
        LitePal.initialize(this);
        ContextHolder.context = this;
        RxFFmpegInvoke.getInstance().setDebug(false);
        // 初始化友盟SDK
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", getString(R.string.channel));
    }
}
