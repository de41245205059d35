/*
 * Duration text helper.
 */
package net.rensavo.magic.tiles.util;

import java.util.Locale;

public class DateUtil {

    /**
     * Milliseconds as minutes and two-digit seconds: 75000 gives "1:15".
     */
    public static String longToTimeText(long millis) {
        // Integer division drops leftover milliseconds, and minutes never roll into hours: 3725999
        // ms gives 3725 s, shown as "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
