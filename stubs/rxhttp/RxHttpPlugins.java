/** Stand-in for RxHttp's RxHttpPlugins (not served): the global response cache, one file per request (url and parameters less the excluded keys) in the cache directory, read back when the network fails. */
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import rxhttp.wrapper.cache.CacheMode;

public final class RxHttpPlugins {
    private static File cacheDir;
    private static long maxSize;
    private static CacheMode cacheMode;
    private static final Set<String> excludedKeys = new HashSet<>();

    private RxHttpPlugins() {
    }

    public static void setCache(File dir, long maxBytes, CacheMode mode) {
        cacheDir = dir;
        maxSize = maxBytes;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludedKeys.addAll(Arrays.asList(keys));
    }

    public static String cacheKey(String url, Map<String, Object> params) {
        Map<String, Object> kept = new TreeMap<>(params);
        kept.keySet().removeAll(excludedKeys);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((url + kept).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeCache(String key, String body) throws IOException {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
            return;
        }
        cacheDir.mkdirs();
        File file = new File(cacheDir, key);
        long used = 0;
        for (File f : cacheDir.listFiles()) {
            used += f.equals(file) ? 0 : f.length();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // When the limit would be passed, the new answer is simply not stored, unlike RxHttp's
        // disk cache, which evicts older entries to make room.
        if (used + bytes.length <= maxSize) {
            Files.write(file.toPath(), bytes);
        }
    }

    public static String readCache(String key) throws IOException {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
            return null;
        }
        File file = new File(cacheDir, key);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
