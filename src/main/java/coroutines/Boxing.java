/*
 * Wraps primitive int and boolean values in their boxed object types.
 */
package coroutines;

public abstract class Boxing {
    public static final Integer boxInt(int value) {
        // Calling the Integer constructor always allocates a new object rather than reusing a
        // cached one.
        Integer boxed = new Integer(value);
        return boxed;
    }

    public static final Boolean boxBoolean(boolean value) {
        return value;
    }
}
