package stdid;

import android.content.Context;

/** Stands in for the device identity (standard id) SDK: init binds it to the application. */
public class StdIDSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
