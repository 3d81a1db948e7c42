package statistics;

import android.content.Context;

import java.util.Map;

/** Stands in for the statistics SDK's event agent: an event is reported under its tag through KvReporter. */
public class StatisticsAgent {

    public static void onEvent(Context context, String eventId, String tag, Map<String, String> values) {
        KvReporter.report(context, tag, eventId, values);
    }
}
