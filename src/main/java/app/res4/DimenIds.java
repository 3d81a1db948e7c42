/*
 * Holds two dimension resource IDs in mutable static fields.
 */
package app.res4;

import com.torleren.roaming.R;

public abstract class DimenIds {

    public static int defaultId = R.dimen.test_dimen;
    public static int altId = R.dimen.test_dimen_alt1;

}
