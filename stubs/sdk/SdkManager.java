package sdk;

// Stand-in for the vendor SDK's entry point: init binds it to the application with its config.

import android.content.Context;

public class SdkManager {
    private static Context sContext;
    private static SdkConfig sConfig;

    private SdkManager() {
    }

    public static void init(Context context, SdkConfig config) {
        sContext = context.getApplicationContext();
        sConfig = config;
    }
}
