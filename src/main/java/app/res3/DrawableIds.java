/*
 * Groups twenty-three public static int identifiers in an abstract class that cannot be
 * instantiated directly. The fields carry no final modifier, so any code may reassign them and
 * every reader sees the current value.
 */
package app.res3;

public abstract class DrawableIds {
    /**
     * Values rise strictly from this field to the last, so numeric order matches declaration
     * order.
     */
    public static int drawable01 = 2131165611;
    public static int drawable02 = 2131165639;
    public static int drawable03 = 2131165640;
    public static int drawable04 = 2131165641;
    public static int drawable05 = 2131165642;
    public static int drawable06 = 2131165644;
    public static int drawable07 = 2131165648;
    public static int drawable08 = 2131165650;
    public static int drawable09 = 2131165651;
    public static int drawable10 = 2131165663;
    public static int drawable11 = 2131165676;
    public static int drawable12 = 2131165679;
    public static int drawable13 = 2131165681;
    public static int drawable14 = 2131165682;
    public static int drawable15 = 2131165683;
    public static int drawable16 = 2131165684;
    public static int drawable17 = 2131165687;
    public static int drawable18 = 2131165688;
    public static int drawable19 = 2131165691;
    public static int drawable20 = 2131165693;
    public static int drawable21 = 2131165695;
    public static int drawable22 = 2131165698;
    public static int drawable23 = 2131165813;
}
