/*
 * Holds a string resource id in a mutable static field.
 */
package resources;

public abstract class StringResources {
    public static int stringId = 2131887747;
}
