package statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stands in for the statistics SDK's key-value reporter; the host has no statistics service, so events go to the log. */
public class KvReporter {

    public static void report(Context context, String category, String key, Map<String, String> values) {
        Log.i("KvReporter", category + "/" + key + " " + values);
    }
}
