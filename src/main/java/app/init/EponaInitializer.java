package app.init;

import android.content.Context;

import com.oplus.epona.c_2;

public abstract class EponaInitializer {

    /**
     * prepare always runs before c_2.n receives the context.
     */
    public static void initialize(Context context) {
        prepare(context);
        c_2.n(context);
    }

    public static void prepare(Context context) {

    }

}
