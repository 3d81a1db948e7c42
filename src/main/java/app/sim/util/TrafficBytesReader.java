/*
 * Reports mobile traffic bytes for a SIM. It looks up a traffic template by IMSI and resolves a
 * byte count from it and the postActivate value. When no template matches it returns 0. It also
 * compares the SIM with the default data slot's identifier, and IMSIs appear in logs only in
 * masked form.
 */
package app.sim.util;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Optional;
import com.torleren.masterbase.lite.util.LogUtil;

public class TrafficBytesReader {
    public static final String TAG = "n";
    public Context context;
    public final TrafficTemplateResolver trafficResolver;
    public final SimSlotManager simManager;

    public TrafficBytesReader(Context context) {
        this.context = context;
        this.trafficResolver = new TrafficTemplateResolver();
        this.simManager = new SimSlotManager(context);
    }

    /**
     * The result equals resolveBytes' value when a template exists, or 0 otherwise. The sim
     * argument is used only for the default-data-card comparison.
     */
    public long getMobileTrafficBytes2(String sim, String imsi, long postActivate) {
        long result = 0L;
        Optional template = trafficResolver.findTemplate(imsi);
        if (template.isPresent()) {
            long totalBytes = trafficResolver.resolveBytes(template.get(), postActivate);
            result = totalBytes;

            // The default-slot match only produces a log line; it does not change the returned
            // byte count.
            int defaultDataSlotId = simManager.getDefaultDataSlotId2();
            String defaultSimId = SimUtil.getSimIdentifier(context, defaultDataSlotId);
            if (defaultSimId != null && !defaultSimId.isEmpty() && defaultSimId.equals(sim)) {
                Log.i(TAG, "isDefaultDataCard = true");
            }

            Log.i(TAG, String.format("getMobileTrafficBytes(imsi: %1$s) totalBytes: %2$d, incrementBytesForNetwork: %3$d",
                    SensitiveInfoUtil.maskImsi(imsi), totalBytes, 0L));
            Log.i(TAG, String.format("getMobileTrafficBytes(imsi: %1$s) returned: %2$d", SensitiveInfoUtil.maskImsi(imsi), totalBytes));

        } else {
            Log.i(TAG, String.format("getMobileTrafficBytes(imsi: %1$s) template is null", SensitiveInfoUtil.maskImsi(imsi)));
        }
        LogUtil.d(TAG, "getMobileTrafficBytes result = " + result);
        return result;
    }
}
