/*
 * Static helpers covering collection sizing, char and region comparison, Kotlin-to-Java class
 * mapping, HTTP method checks, string replacement, request targets and hash capacity. Each method
 * is independent, and none keeps state. Null receivers are rejected through Intrinsics before use.
 */
package util.kotlin;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;
import okhttp3.HttpUrl;

public final class SharedHelpers {
    public static final <T> int collectionSizeOrDefault(Iterable<? extends T> receiver, int defaultSize) {
        Intrinsics.checkNotNullParameter(receiver, "$this$collectionSizeOrDefault");
        // A List of 3 gives 3. An Iterable that is not a Collection gives defaultSize.
        return receiver instanceof Collection ? ((Collection) receiver).size() : defaultSize;
    }

    /**
     * Upper and lower forms are both compared because some characters match in only one of the two
     * case mappings.
     */
    public static final boolean charEqualsIgnoreCase(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
            return true;
        }
        return Character.toLowerCase(first) == Character.toLowerCase(second);
    }

    /**
     * Maps a primitive class to its wrapper, for example int to Integer. Other classes are
     * returned unchanged. The cast fails unless the KClass implements
     * ClassBasedDeclarationContainer.
     */
    public static final <T> Class<T> toJavaClass(KClass<T> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$javaObjectType");
        Class cls = ((ClassBasedDeclarationContainer) receiver).getJClass();
        if (!cls.isPrimitive()) {
            return cls;
        }
        switch (cls.getName()) {
            case "void":
                cls = Void.class;
                break;
            case "int":
                cls = Integer.class;
                break;
            case "byte":
                cls = Byte.class;
                break;
            case "double":
                cls = Double.class;
                break;
            case "short":
                cls = Short.class;
                break;
            case "long":
                cls = Long.class;
                break;
            case "float":
                cls = Float.class;
                break;
            case "char":
                cls = Character.class;
                break;
            case "boolean":
                cls = Boolean.class;
                break;
            default:
                break;
        }
        return cls;
    }

    public static boolean invalidatesCache(String method) {
        // Case-sensitive, so "post" returns false.
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * The list is immutable and holds exactly one element.
     */
    public static final <T> List<T> toSingletonList(T element) {
        List singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }

    public static final int floorMod(int value, int divisor) {
        // Java % keeps the dividend's sign. -7 with 3 gives -1, plus 3, so 2. A zero divisor
        // throws ArithmeticException.
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    public static boolean permitsRequestBody(String method) {
        // Only GET and HEAD return false. Any other string, in any case, returns true.
        return (method.equals("GET") || method.equals("HEAD")) ? false : true;
    }

    public static final boolean regionMatchesAt(String receiver, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        Intrinsics.checkNotNullParameter(receiver, "$this$regionMatches");
        Intrinsics.checkNotNullParameter(other, "other");
        // String.regionMatches returns false rather than throwing when an offset or length falls
        // outside either string.
        return !ignoreCase ? receiver.regionMatches(thisOffset, other, otherOffset, length) : receiver.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    /**
     * Bit 4 of mask restores the default ignoreCase of false. Replacing "-" with "+" in "a-b-c"
     * finds index 1, then 3, then none, giving "a+b+c". step is at least 1 so an empty oldValue
     * still advances. The capacity is only a starting size.
     */
    public static String replaceText$default(String receiver, String oldValue, String newValue, boolean ignoreCase, int mask) {
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        Intrinsics.checkNotNullParameter(receiver, "$this$replace");
        Intrinsics.checkNotNullParameter(oldValue, "oldValue");
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        int index = StringsKt.indexOf(receiver, oldValue, 0, ignoreCase);
        if (index < 0) {
            return receiver;
        }
        int length = oldValue.length();
        int step = length >= 1 ? length : 1;
        int capacity = (receiver.length() - length) + newValue.length();
        if (capacity < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder stringBuilder = new StringBuilder(capacity);
        int start = 0;
        do {
            stringBuilder = stringBuilder.append(receiver, start, index).append(newValue);
            start = index + length;
            if (index >= receiver.length()) {
                break;
            }
            index = StringsKt.indexOf(receiver, oldValue, index + step, ignoreCase);
        } while (index > 0);
        String result = stringBuilder.append(receiver, start, receiver.length()).toString();
        Intrinsics.checkNotNullExpressionValue(result, "stringBuilder.append(this, i, length).toString()");
        return result;
    }

    public static String toRequestTarget(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // Path "/a" with query "x=1" gives "/a?x=1". A null query gives just "/a".
        return query != null ? path + "?" + query : path;
    }

    /**
     * Sizes a hash table for size entries at load factor 0.75. Sizes below 3 add one. 12 becomes
     * 16+1, so 17. Sizes from 2^30 upward give Integer.MAX_VALUE, and negative input is returned
     * unchanged.
     */
    public static final int calculateCapacity(int size) {
        if (size >= 0) {
            if (size < 3) {
                size++;
            } else if (size < 1073741824) {
                size = (int) (1.0f + (((float) size) / 0.75f));
            } else {
                size = Integer.MAX_VALUE;
            }
        }
        return size;
    }
}
