/*
 * Drives the settings, feedback, about, text and collected-information screens under Robolectric.
 * Each test first calls passGate. It then starts a screen through TurningUtil from a caller
 * activity and opens the intent that was started. Checks use the texts read from a picture of the
 * screen, then preference clicks, which are checked through the next started intent or through
 * stored preferences. Both helpers assume the activity's first fragment is a
 * PreferenceFragmentCompat. Settings and feedback register the device first, so the settings
 * screen has a device id to show.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.Preference;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.AboutActivity;
import com.torleren.roaming.activites.CollectMessageListActivity;
import com.torleren.roaming.activites.CommonTextViewActivity;
import com.torleren.roaming.activites.MoreActivity;
import com.torleren.roaming.activites.WebActivity;
import com.torleren.roaming.feedback.FeedbackActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.TurningUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Settings (MoreActivity/MoreFragment), feedback, about and the text page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreScreensTest extends ScreenTestBase {

    /**
     * Takes a string resource id, not the key itself, and resolves it with getString.
     * findPreference returns null for a key the screen lacks, so the caller's performClick would
     * then throw NullPointerException.
     */
    private static Preference pref(FragmentActivity activity, int key) {
        // A ClassCastException here means the activity's first fragment is not a preference
        // screen.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().getFragments().get(0);
        return fragment.findPreference(activity.getString(key));
    }

    /** Each row of the screen's short preference list is laid out on screen. */
    private static void allRowsShow(FragmentActivity activity) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().getFragments().get(0);
        // The list view holds only the rows that are laid out. The counts match only when every
        // top-level preference fits on screen, so a list taller than the screen would fail this
        // check.
        assertEquals(fragment.getPreferenceScreen().getPreferenceCount(),
                fragment.getListView().getChildCount());
    }

    @Test
    public void settingsShowDeviceIdAndSlotAndOpenTheirPages() throws Exception {
        passGate();
        // Registering first gives Global.getDeviceId a value that the settings screen can show.
        Global.getMasterConsole().getRegisterController().registerDevice();
        Activity caller = caller();
        TurningUtil.turning2Setting(caller);
        MoreActivity activity = open(nextStarted(caller));
        List<String> texts = picture(activity, "more");
        assertTrue(texts.toString(), texts.contains(Global.getDeviceId()));
        // The slot row is expected to show the text_zero string.
        assertTrue(texts.toString(), texts.contains(activity.getString(AppResources.string.text_zero)));
        allRowsShow(activity);

        pref(activity, AppResources.string.preference_key_faq).performClick();
        Intent faq = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ and third-party rows both open a page chosen by the "type" extra: "question"
        // here and "share" below.
        assertEquals("question", faq.getStringExtra("type"));
        pref(activity, AppResources.string.preference_key_personal_msg_list).performClick();
        assertEquals(CollectMessageListActivity.class.getName(),
                nextStarted(activity).getComponent().getClassName());
        pref(activity, AppResources.string.preference_key_third_msg_list).performClick();
        assertEquals("share", nextStarted(activity).getStringExtra("type"));

        // Clicking the switch row stores function_type in the privacy_policy_alert preferences
        // file. The default of -1 tells a missing value apart from a written one.
        pref(activity, AppResources.string.preference_key_switch_preference).performClick();
        assertEquals(1, activity.getSharedPreferences("privacy_policy_alert", Context.MODE_PRIVATE)
                .getInt("function_type", -1));
    }

    @Test
    public void feedbackShowsServiceCentreInfoAndDials() throws Exception {
        passGate();
        Global.getMasterConsole().getRegisterController().registerDevice();
        Activity caller = caller();
        // The service centre info is requested before the screen opens. The phone row still fills
        // in later, which is why the wait follows.
        Global.getMasterConsole().getServiceCenterController().requestServiceCenterInfo();
        TurningUtil.turning2Feedback(caller, null);
        FeedbackActivity activity = open(nextStarted(caller));
        Preference phone = pref(activity, AppResources.string.preference_key_feedback_phone);
        // Polls for up to 5000 ms until the phone row holds an assignment. Reading the texts
        // earlier could miss the number.
        assertTrue(waitFor(() -> ((com.garberex.appcompat.preference.COUIJumpPreference) phone)
                .getAssignment() != null, 5000));
        List<String> texts = picture(activity, "feedback");
        assertTrue(texts.toString(), texts.contains("+1 555 0100"));
        // The Robolectric package manager gets a dialer activity whose filter takes ACTION_DIAL
        // with a tel: URI and the default category. Without it, the phone click's dial intent
        // would resolve to no activity.
        android.content.ComponentName dialer = new android.content.ComponentName("dialer", "Dial");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(dialer);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_DIAL);
        filter.addDataScheme("tel");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(dialer, filter);
        phone.performClick();
        Intent dial = nextStarted(activity);
        assertNotNull(dial);
        // The number goes after "tel:" as shown, with its spaces kept.
        assertEquals("tel:+1 555 0100", dial.getDataString());
    }

    @Test
    public void aboutOpensFromItsStarter() throws Exception {
        passGate();
        Activity caller = caller();
        TurningUtil.turning2About(caller, null);
        AboutActivity activity = open(nextStarted(caller));
        List<String> texts = picture(activity, "about");
        // Checks only that the about screen draws some text.
        assertTrue(texts.toString(), !texts.isEmpty());
    }

    @Test
    public void textPageShowsItsContent() throws Exception {
        passGate();
        Activity caller = caller();
        // The page takes its title and content from the URI query. The content is percent-decoded,
        // so "Call%20400-555-0100%20now" shows as "Call 400-555-0100 now".
        TurningUtil.turning2CommonTextView(caller,
                "appprotocol://text?title=Help&content=Call%20400-555-0100%20now");
        CommonTextViewActivity activity = open(nextStarted(caller));
        List<String> texts = picture(activity, "text");
        assertTrue(texts.toString(), texts.contains("Help"));
        assertTrue(texts.toString(), texts.contains("Call 400-555-0100 now"));
    }

    @Test
    public void personalInformationListOpensItsDetail() throws Exception {
        passGate();
        Activity caller = caller();
        TurningUtil.turning2CollectionMessageList(caller);
        CollectMessageListActivity list = open(nextStarted(caller));
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                list.getSupportFragmentManager().getFragments().get(0);
        // The list fills asynchronously, so the test waits up to 5000 ms for at least one
        // top-level preference.
        assertTrue(waitFor(() -> fragment.getPreferenceScreen().getPreferenceCount() > 0, 5000));
        List<String> texts = picture(list, "info_list");
        androidx.preference.PreferenceGroup group =
                (androidx.preference.PreferenceGroup) fragment.getPreferenceScreen().getPreference(0);
        Preference first = group.getPreference(0);
        assertTrue(texts.toString(), texts.contains(first.getTitle().toString()));
        first.performClick();
        Intent detail = nextStarted(list);
        // The detail class is compared by its name as a string.
        assertEquals("com.torleren.roaming.activites.InfoCollectionDetailActivity",
                detail.getComponent().getClassName());
        FragmentActivity detailScreen = open(detail);
        // The detail screen must repeat the clicked row's title, and its short list must be fully
        // laid out.
        assertTrue(picture(detailScreen, "info_detail").contains(first.getTitle().toString()));
        allRowsShow(detailScreen);
    }
}
