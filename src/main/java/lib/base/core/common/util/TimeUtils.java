/*
 * Formats elapsed milliseconds as zero-padded minutes and seconds.
 */
package lib.base.core.common.util;

import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Milliseconds as mm:ss, e.g. 65000 gives "01:05".
     */
    public static String formatTime(long millis) {
        // Truncates, so 65,999 ms is still 01:05; minutes are not capped, so an hour gives 60:00.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
