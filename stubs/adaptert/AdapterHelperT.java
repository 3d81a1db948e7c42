// Stand-in for the vendor compat SDK's start-up hook (Android T and earlier): keeps the context.
package adaptert;

import android.content.Context;

public class AdapterHelperT {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
