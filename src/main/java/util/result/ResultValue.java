/*
 * Static helpers treat any object as a result. A ResultFailure is a failure that carries its
 * exception, and every other object, null included, counts as success. box returns its argument
 * unchanged.
 */
package util.result;

import java.io.Serializable;

public final class ResultValue implements Serializable {
    public static final ResultCompanion companion = new ResultCompanion(null);

    public static Object box(Object obj) {
        return obj;
    }

    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof ResultFailure) {
            return ((ResultFailure) obj).exception;
        }
        return null;
    }

    public static final boolean isFailure(Object obj) {
        return obj instanceof ResultFailure;
    }

    public static final boolean isSuccess(Object obj) {
        return !(obj instanceof ResultFailure);
    }
}
