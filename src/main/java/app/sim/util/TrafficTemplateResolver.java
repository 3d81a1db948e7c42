package app.sim.util;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.NetworkTemplate;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;

/**
 * Mobile traffic of one subscriber (IMSI), read from the platform's network statistics.
 */
public class TrafficTemplateResolver {

    /**
     * The mobile template of the IMSI; absent for an empty IMSI.
     */
    public Optional findTemplate(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return Optional.absent();
        }
        // NetworkTemplate is a hidden platform class. It travels in a raw Optional and comes back
        // to resolveBytes as a plain Object.
        return Optional.of(NetworkTemplate.buildTemplateMobileAll(imsi));
    }

    /**
     * Received plus sent bytes of the template from startTime until now; 0 when the statistics
     * can't be read.
     */
    public long resolveBytes(Object template, long startTime) {
        try {
            NetworkStatsManager manager = GlobalEngine.getInstance().getContext().getSystemService(NetworkStatsManager.class);
            // The cast throws for anything but a NetworkTemplate. A missing usage-stats permission
            // also throws. Both are caught below and give 0.
            NetworkStats.Bucket bucket = manager.querySummaryForDevice((NetworkTemplate) template, startTime, System.currentTimeMillis());
            // Both directions are added: 3000 bytes received and 500 sent give 3500.
            return bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            LogUtil.e("TrafficTemplateResolver", "resolveBytes: " + e.getMessage());
            return 0L;
        }
    }
}
