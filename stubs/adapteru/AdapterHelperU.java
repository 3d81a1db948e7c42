// Stand-in for the vendor compat SDK's start-up hook (Android U and later): keeps the context.
package adapteru;

import android.content.Context;

public class AdapterHelperU {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
