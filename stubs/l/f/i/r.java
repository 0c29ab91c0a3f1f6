/** Stand-in for RxHttp's RxHttp entry class (not served): builds form posts and gets, runs them through OkHttp and parses the JSON body with Gson. Relative urls go to the API base url read from the system property "api.base.url". */
package l.f.i;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import l.e_2;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class r {
    private static OkHttpClient client = new OkHttpClient();
    private static boolean debug;
    private static final Gson gson = new Gson();

    private r() {
    }

    /** init: the client every request goes through */
    public static void o(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** setDebug: logs each request and its answer */
    public static void r(boolean debugLog, boolean segmentPrint) {
        debug = debugLog;
    }

    /** postForm */
    public static t p(String url) {
        return new t(url, true);
    }

    /** get */
    public static t k(String url) {
        return new t(url, false);
    }

    static <T> T execute(t param, Class<T> type) throws IOException {
        String cacheKey = e_2.cacheKey(param.url, param.params);
        String body;
        try {
            body = call(param);
            e_2.writeCache(cacheKey, body);
        } catch (IOException e) {
            body = e_2.readCache(cacheKey);
            if (body == null) {
                throw e;
            }
        }
        return gson.fromJson(body, type);
    }

    private static String call(t param) throws IOException {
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
