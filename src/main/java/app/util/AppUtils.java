/*
 * Gathers static helpers: a toast shortcut, two methods that wrap an exception in a gq and hand it
 * to a callback, and many small StringBuilder and concatenation helpers, some of which log the
 * result at warning level. It also has a few integer and float formulas and a reader that pulls a
 * binder from a Parcel and then recycles it. No method calls another or uses shared fields.
 * createRemoteException also calls MusicHelper.logError.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import app.music.MusicHelper;

import com.sellebex.bts.ActivityMain;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.inmobi.media.fq;
import com.inmobi.media.gq;

import java.util.HashMap;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class AppUtils {
    /**
     * Uses the application context; Toast.makeText needs a thread with a Looper, such as the main
     * thread.
     */
    public static void showToast(ActivityMain activity, String message, int duration) {
        Toast.makeText(activity.getApplicationContext(), message, duration).show();
    }

    /**
     * Only the wrapped exception is passed on; nothing is logged here.
     */
    public static void reportError(Exception e, fq errorCallback) {
        errorCallback.a(new gq(e));
    }

    /**
     * The builder keeps the appended value after its whole contents are logged, so reusing the
     * builder repeats the earlier text.
     */
    public static void appendLongAndLog(StringBuilder builder, long value, String tag) {
        builder.append(value);
        Log.w(tag, builder.toString());
    }

    /**
     * Numbers are appended as decimal text with no separators: ("a", 1, "b", 2) adds a1b2.
     */
    public static void appendMixed(StringBuilder builder, String first, int second, String third, int fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static void appendStringLongString(StringBuilder builder, String first, long second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }

    public static void appendAndLog(StringBuilder builder, String first, String second, String tag) {
        builder.append(first);
        builder.append(second);
        Log.w(tag, builder.toString());
    }

    public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static void appendThreeAndLog(StringBuilder builder, String first, String second, String third, String tag) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        Log.w(tag, builder.toString());
    }

    /**
     * "a" hashes to 97, so ("a", 3, 2) gives (97 + 3) × 2 = 200; large values wrap around on int
     * overflow.
     */
    public static int hashMix(String baseValue, int startValue, int multiplier) {
        return (baseValue.hashCode() + startValue) * multiplier;
    }

    public static void reportJsonError(JSONException e, fq errorCallback) {
        errorCallback.a(new gq(e));
    }

    /**
     * Passes the message and cause to MusicHelper.logError, then returns a RemoteException that
     * carries neither of them.
     */
    public static RemoteException createRemoteException(String message, Throwable cause) {
        MusicHelper.logError(message, cause);
        // The caller must throw the returned exception; this method only builds it.
        return new RemoteException();
    }

    public static IObjectWrapper readBinder(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled right after the read, so the caller must not touch it again.
        parcel.recycle();
        return wrapper;
    }

    /**
     * capacity only sets the initial buffer size; longer text still fits.
     */
    public static String buildPair(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String buildMixed(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String buildWithLong(int capacity, String prefix, long value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    /**
     * (10, 4, 0.5, 1) gives (10 − 4) × 0.5 + 1 = 4.
     */
    public static float scaleOffset(float value, float pivot, float scale, float offset) {
        return (value - pivot) * scale + offset;
    }

    public static int sumFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static String buildLongMix(int capacity, String prefix, long value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    public static String buildFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    /**
     * Java concatenation turns a null prefix into the text null, so (null, 5) gives null5.
     */
    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatStrings(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat4(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Division happens before the offset and truncates: (7, 3, 2, 1) gives 21 / 2 = 10, then 11;
     * value × factor can overflow before the division.
     */
    public static int scaleInt(int value, int factor, int divisor, int offset) {
        return value * factor / divisor + offset;
    }

    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendFourToString(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    /**
     * Appends the parser's current position description, then the suffix, and returns the
     * builder's whole text.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilderMix(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderLong(int capacity, String prefix, long value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newBuilderIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Returns a raw, mutable HashMap holding one key-value pair.
     */
    public static HashMap singleEntryMap(String key, String value) {
        HashMap result = new HashMap();
        result.put(key, value);
        return result;
    }

    /**
     * String.valueOf turns null into "null", so (null, 2) gives 4 + 2 = 6 rather than throwing.
     */
    public static int lengthPlus(String value, int addend) {
        return String.valueOf(value).length() + addend;
    }

    /**
     * Logs at warning level under tag; capacity only sizes the buffer.
     */
    public static void logBuilderInt(int capacity, String prefix, int value, String tag) {
        Log.w(tag, new StringBuilder(capacity).append(prefix).append(value).toString());
    }
}
