/** Stand-in for RxHttp's CookieStore (not served): an OkHttp CookieJar that keeps the cookies in memory and persists them to a file, one "url TAB cookie" line each. */
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class CookieStore implements CookieJar {
    private final File file;
    /** name@domain@path -> "url TAB cookie" line */
    private final Map<String, String> lines = new LinkedHashMap<>();

    public CookieStore(File file) {
        this.file = file;
        if (file.isFile()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    Cookie cookie = parse(line);
                    if (cookie != null) {
                        lines.put(id(cookie), line);
                    }
                }
            } catch (IOException ignored) {
                // an unreadable file starts an empty jar
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            lines.put(id(cookie), url + "\t" + cookie);
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines.values(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // the cookies stay in memory
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (String line : lines.values()) {
            Cookie cookie = parse(line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private static Cookie parse(String line) {
        int tab = line.indexOf('\t');
        HttpUrl url = tab < 0 ? null : HttpUrl.parse(line.substring(0, tab));
        return url == null ? null : Cookie.parse(url, line.substring(tab + 1));
    }

    private static String id(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + "@" + cookie.path();
    }
}
