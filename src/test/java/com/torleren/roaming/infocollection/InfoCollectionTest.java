/*
 * Records entries of type 101 at chosen past times, then checks the counts the manager reports for
 * a seven-day range and a three-month range. The manager answers queries through a callback, so
 * the helper collects the result by polling.
 */
package com.torleren.roaming.infocollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torleren.roaming.model.UserInfoCollectionTypeData;

import host.AppTestBase;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Personal-information collection: records by type, queried by type and time range through the
 * manager the app uses.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoCollectionTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * queryTypeData answers through a callback. The helper idles the main looper and sleeps 100
     * ms, up to 100 times (about ten seconds), until the result is set, and fails if no answer
     * arrives.
     */
    private int count(UserInfoCollectionManager manager, int timeType) throws Exception {
        AtomicReference<UserInfoCollectionTypeData> result = new AtomicReference<>();
        manager.queryTypeData(result::set, 101, timeType);
        for (int i = 0; i < 100 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(result.get() != null);
        return result.get().getCount();
    }

    @Test
    public void recordsCountWithinTheQueriedTimeRange() throws Exception {
        UserInfoCollectionManager manager = UserInfoCollectionManager.Companion.getInstance(mApp);
        long now = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000L;
        // The ranges are whole past days, today left out.
        manager.record(101, 2, now - 2 * day, null);
        manager.record(101, 1, now - 40 * day, null);

        assertEquals(2, count(manager, TimeType.RECENT_7_DAY));
        assertEquals(3, count(manager, TimeType.RECENT_3_MONTH));
    }
}
