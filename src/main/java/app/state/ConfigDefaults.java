/*
 * Holds mutable static defaults: five int modes, only modeE starting nonzero, and four decimal int
 * arrays, three of them separate one-element arrays holding the same value.
 */
package app.state;

public abstract class ConfigDefaults {

	public static int modeB;

    public static int modeD;

    public static int modeE = 1;

    public static int modeG;

    public static int modeI;

    public static int[] attrsA = {
        2130969390
    };

    public static int[] attrsC = {
        2130970351,
        2130970352
    };

    public static int[] attrsF = {
        2130969390
    };

    public static int[] attrsH = {
        2130969390
    };

}
