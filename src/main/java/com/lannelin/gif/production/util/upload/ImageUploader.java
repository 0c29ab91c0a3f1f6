/*
 * One shared instance turns file paths into URLs with RxJava: concatMap posts each file and waits
 * for its answer before sending the next, map rejects any failed answer, and toList gathers the
 * URLs for the callback.
 */
package com.lannelin.gif.production.util.upload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * Uploads screenshots to the API server one by one ("api/uploadImg", multipart field "file") and
 * hands back their URLs, in order, on the main thread, or null as soon as one upload fails.
 */
public class ImageUploader {

    private static final ImageUploader instance = new ImageUploader();

    public interface Callback {
        void onResult(List<String> urls);
    }

    /** The server's answer to one upload: obj is the image's URL. */
    static class UploadModel {
        int code;
        String msg;
        String obj;
    }

    public static ImageUploader getInstance() {
        return instance;
    }

    public void uploadImages(List<String> paths, Callback callback) {
        // The list is copied, so changes the caller makes after this call do not change what is
        // uploaded; an empty list yields an empty result, not null.
        Observable.fromIterable(new ArrayList<>(paths))
                .concatMap(path -> {
                    RxHttpFormParam request = RxHttp.postForm("api/uploadImg");
                    request.add("file", new File(path));
                    return request.asClass(UploadModel.class);
                })
                .map(model -> {
                    // A code other than 200 and a missing obj both count as failure, even when the
                    // request itself succeeded.
                    if (model.code != 200 || model.obj == null) {
                        throw new IOException("upload failed: " + model.msg);
                    }
                    return model.obj;
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult, error -> callback.onResult(null));
    }
}
