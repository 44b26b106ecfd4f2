/*
 * Splits milliseconds into hours, minutes and seconds by integer division. Hours appear only when
 * positive and only seconds are zero-padded, so 3725000 gives "1:2:05" and 65000 gives "1:05".
 */
package app.adapter;

import app.util.AppUtils;

/** Formats a duration in milliseconds as [h:]m:ss. */
public class TimeFormatter {

    public String formatDuration(long milliseconds) {
        long remaining = milliseconds;
        int hours = (int) (remaining / 3600000L);
        remaining = remaining % 3600000L;
        // At this point remaining is below 3600000, so casting it to int before dividing loses
        // nothing.
        int minutes = (int) remaining / 60000;
        remaining = remaining % 60000L;
        int seconds = (int) (remaining / 1000L);
        String hourPart = "";
        if (hours > 0) {
            hourPart = hours + ":";
        }
        String secondsPart = seconds < 10 ? AppUtils.concatWithInt("0", seconds) : AppUtils.concatWithInt("", seconds);
        return hourPart + minutes + ":" + secondsPart;
    }
}
