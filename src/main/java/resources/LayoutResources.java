/*
 * Holds a layout resource id in a mutable static field.
 */
package resources;

public abstract class LayoutResources {
    public static int layoutId = 2130968982;
}
