/** Stand-in for RxHttp's RxHttp entry class (not served): builds form posts and gets, runs them through OkHttp and parses the JSON body with Gson. Relative urls go to the API base url read from the system property "api.base.url". */
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import rxhttp.RxHttpPlugins;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RxHttp {
    private static OkHttpClient client = new OkHttpClient();
    private static boolean debug;
    private static final Gson gson = new Gson();

    private RxHttp() {
    }

    /** The client every request goes through. */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Logs each request and its answer. */
    public static void setDebug(boolean debugLog, boolean segmentPrint) {
        // segmentPrint is ignored here: RxHttp uses it to split long log output across several log
        // calls, while this stub logs each answer in one line.
        debug = debugLog;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url, true);
    }

    public static RxHttpFormParam get(String url) {
        return new RxHttpFormParam(url, false);
    }

    static <T> T execute(RxHttpFormParam param, Class<T> type) throws IOException {
        String cacheKey = RxHttpPlugins.cacheKey(param.url, param.params);
        String body;
        try {
            body = call(param);
            RxHttpPlugins.writeCache(cacheKey, body);
        } catch (IOException e) {
            body = RxHttpPlugins.readCache(cacheKey);
            if (body == null) {
                throw e;
            }
        }
        return gson.fromJson(body, type);
    }

    private static String call(RxHttpFormParam param) throws IOException {
        Request.Builder builder = new Request.Builder().url(resolve(param.url));
        if (param.post) {
            builder.post(body(param.params));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            String body = response.body().string();
            if (debug) {
                Log.d("RxHttp", param.url + " " + param.params + " -> " + response.code() + " " + body);
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + param.url);
            }
            return body;
        }
    }

    private static String resolve(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // RxHttp puts the domain from its @DefaultDomain annotation in front of a relative url,
        // while this stub reads the base from a system property and fails the request when it is
        // unset.
        String base = System.getProperty("api.base.url");
        if (base == null || base.isEmpty()) {
            throw new IOException("no API server: api.base.url is not set");
        }
        return base.endsWith("/") ? base + url : base + "/" + url;
    }

    private static RequestBody body(Map<String, Object> params) {
        if (!params.values().stream().anyMatch(v -> v instanceof File)) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach((k, v) -> form.add(k, String.valueOf(v)));
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params.forEach((k, v) -> {
            if (v instanceof File) {
                File file = (File) v;
                multipart.addFormDataPart(k, file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
            } else {
                multipart.addFormDataPart(k, String.valueOf(v));
            }
        });
        return multipart.build();
    }
}
