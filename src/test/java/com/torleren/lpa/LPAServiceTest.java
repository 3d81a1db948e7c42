/*
 * Tests reach the LPA service three ways: through LPAEngine's client calls, through the service's
 * stub called directly, and through a content-provider call. Each test starts DeviceHost before it
 * touches the service, the stub or the provider. The first test sends nine requests with inputs
 * chosen to fail at known points. It then pumps the main looper until every callback has stored
 * its answer under its own key, and compares each answer with the result code it expects. The
 * other two tests check one stub call and one provider round trip.
 */
package com.torleren.lpa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.sim.util.PaddedIccId;

import com.torleren.lpa.common.bean.OpenCosExtraInfo;
import com.torleren.lpa.extrainfo.ExtraInfoProvider;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.roaming.opencos.LPAEngine;
import com.torleren.roaming.opencos.LPAResult;

import host.AppTestBase;
import host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The LPA service as other apps reach it: LPAEngine's messages over the Messenger each get an
 * answer; its extra-info provider answers the app's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LPAServiceTest extends AppTestBase {

    @Test
    public void everyMessengerRequestIsAnswered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceHost.start();
        // LPAEngine.init must run before getInstance, which is called on the next line.
        LPAEngine.init(context, context.getPackageName());
        LPAEngine engine = LPAEngine.getInstance();
        // The map is concurrent because the loop below sleeps between looper idles, so answers may
        // land on another thread. Each callback writes its own key, so the map's size counts
        // distinct requests answered, and a repeated answer replaces the earlier one rather than
        // adding to the count.
        Map<String, String> answers = new ConcurrentHashMap<>();
        // An unknown order number and a malformed activation code make each call fail at a known
        // point: PROFILE_NOT_FOUND or AC_FORMAT_ERROR, as asserted below.
        engine.enableProfile(0, "NO_SUCH_ORDER", r -> answers.put("enable", r.toString()));
        engine.disableProfile("NO_SUCH_ORDER", r -> answers.put("disable", r.toString()));
        engine.getProfilesInfo(null, (r, info) -> answers.put("info", r + " " + info));
        engine.downloadProfile("bad code", "{}", (r, order) -> answers.put("download", r.toString()));
        engine.deleteProfile("NO_SUCH_ORDER", r -> answers.put("delete", r.toString()));
        engine.resetMemory(r -> answers.put("reset", r.toString()));
        engine.enableProfileWithAC(0, "bad code", "{}", (r, order) -> answers.put("enableAc", r.toString()));
        engine.enableProfileWithStableAC(0, "bad code", "{}", (r, order) -> answers.put("enableStableAc", r.toString()));
        engine.getCardStatus((r, status) -> answers.put("status", r + " " + status));
        // Up to 400 rounds of idling and then sleeping 25 ms, which comes to about 10 seconds. The
        // loop stops early once all nine keys are present.
        for (int i = 0; i < 400 && answers.size() < 9; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The map's contents are the failure message, so a shortfall shows which answers did
        // arrive.
        assertEquals(answers.toString(), 9, answers.size());
        // The expected values go through the same toString as the callbacks' r.toString(), so the
        // checks compare text rather than codes.
        String notFound = LPAResult.of(LPAResult.PROFILE_NOT_FOUND).toString();
        String badCode = LPAResult.of(LPAResult.AC_FORMAT_ERROR).toString();
        String ok = LPAResult.of(LPAResult.SUCCESS).toString();
        assertEquals(notFound, answers.get("enable"));
        assertEquals(notFound, answers.get("disable"));
        assertEquals(notFound, answers.get("delete"));
        assertEquals(badCode, answers.get("download"));
        assertEquals(badCode, answers.get("enableAc"));
        assertEquals(badCode, answers.get("enableStableAc"));
        assertEquals(ok, answers.get("reset"));
        // The info callback stored r + " " + info, and an empty profile list prints as "[]".
        assertEquals(ok + " []", answers.get("info"));
        // Neither slot holds a physical SIM or a soft SIM.
        assertEquals(ok + " {\"SLOT_0\":0,\"SLOT_1\":0}", answers.get("status"));
    }

    @Test
    public void disablingAProfileThatNoSlotHoldsKeepsTheEnabledSlot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceHost.start();
        // This calls the service's stub directly, without going through the Messenger.
        LPAServiceStub stub = DeviceHost.service(LPAService.class).stub;
        // The card enabled on slot 0, as the stub records it for the restore after a reboot.
        SystemProp.setSettingsString(context, "enable_slot_id", "enabled on slot 0");
        assertEquals(0, stub.disableProfileCard(PaddedIccId.of("8986001234567890123")));
        // The setting is untouched, so disabling a card that no slot holds leaves the record of
        // the enabled slot in place.
        assertEquals("enabled on slot 0", SystemProp.getSettingsString(context, "enable_slot_id"));
    }

    @Test
    public void extraInfoProviderAnswersOwnPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A phone creates the provider when the process starts; the soft-SIM engine is up.
        context.getContentResolver().acquireContentProviderClient("com.torleren.lpa.extra").close();
        DeviceHost.start();
        OpenCosExtraInfo info = new OpenCosExtraInfo();
        info.setOrderNo("ORDER1");
        ExtraInfoProvider.saveOpenCosExtraInfo(info);
        // The caller package given is the app's own, which is the case this test's name says the
        // provider answers.
        Bundle bundle = DeviceHost.call(context.getPackageName(), "com.torleren.lpa.extra",
                "opencos_extra");
        // The provider returns a serializable list under "bundle_key_extra_list". Its first
        // element is matched to the saved info by order number.
        List<?> list = (List<?>) bundle.getSerializable("bundle_key_extra_list");
        assertEquals("ORDER1", ((OpenCosExtraInfo) list.get(0)).getOrderNo());
    }
}
