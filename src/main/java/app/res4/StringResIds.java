/*
 * Holds the title string resource ID in a mutable static field.
 */
package app.res4;

import com.torleren.roaming.R;

public abstract class StringResIds {

    public static int titleId = R.string.title;


}
