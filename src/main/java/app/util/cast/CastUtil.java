/*
 * Returns obj cast to tClass, or null when obj is null or not an instance.
 */
package app.util.cast;

public abstract class CastUtil {

    @SuppressWarnings("unchecked")
    public static <T> T safeCast(final Class<T> tClass, final Object obj) {
        if (obj != null && tClass.isInstance(obj)) {
            return (T) obj;
        }
        return (T) null;
    }

}
