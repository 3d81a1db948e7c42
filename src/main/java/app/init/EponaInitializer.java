package app.init;

import android.content.Context;

import com.oplus.epona.Epona;

public abstract class EponaInitializer {

    /**
     * prepare always runs before Epona.init receives the context.
     */
    public static void initialize(Context context) {
        prepare(context);
        Epona.init(context);
    }

    public static void prepare(Context context) {

    }

}
