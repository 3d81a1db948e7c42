/*
 * A loopback HTTP server, started once for the class, answers any path with a small page that
 * echoes the path and carries an ETag. The "roaming.web" system property points the app at the
 * server's /qa/ folder. The tests open the QA web page and check which page it shows: the bundled
 * asset, then a copy downloaded into the cache. They also dispatch a table of deep links and check
 * the activity each one starts. Further checks cover a promotion redirect, a page that must
 * survive a configuration change, a bad location id, and two dialog activities.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.AboutActivity;
import com.torleren.roaming.activites.CommonTextViewActivity;
import com.torleren.roaming.activites.CommonWebViewActivity;
import com.torleren.roaming.activites.MoreActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.activites.WebActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.activities.locationdetail.PlanDetailActivity;
import com.torleren.roaming.activites.dialog.LimitDialog;
import com.torleren.roaming.activites.dialog.SimpleAlertDialog;
import com.torleren.roaming.feedback.FeedbackActivity;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Web pages (asset, download and cache), deep links and the dialog activities they reach. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAndLinksTest extends ScreenTestBase {
    /**
     * One server, shared by every test in the class, is created in startPages and stopped in
     * stopPages.
     */
    private static HttpServer sPages;
    private static int sRequests;

    /** The page host on loopback: serves any page with an ETag. */
    @BeforeClass
    public static void startPages() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        // Binding to loopback keeps traffic on the machine.
        sPages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sPages.createContext("/", exchange -> {
            sRequests++;
            // Because the body echoes the request path, a test can tell which file was fetched.
            // For example, "/qa/question_th_TH.html" yields "served /qa/question_th_TH.html".
            byte[] body = ("<html><body>served " + exchange.getRequestURI().getPath()
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            // The length is the byte count of the UTF-8 body, which is what the response header
            // needs.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        sPages.start();
        // The property is set after start() so that the real port is known. Every page the app
        // asks for under this base lands on the handler above.
        System.setProperty("roaming.web", "http://127.0.0.1:" + sPages.getAddress().getPort() + "/qa/");
    }

    @AfterClass
    public static void stopPages() {
        // stop(0) closes at once, without waiting for open exchanges.
        sPages.stop(0);
    }

    /**
     * Both web activities used here hold their WebView under the id wv.
     */
    private static WebView webView(Activity activity) {
        return activity.findViewById(AppResources.id.wv);
    }

    @Test
    public void webPageShowsAssetThenDownloadsIntoCache() throws Exception {
        passGate();
        // commit() writes the preference synchronously, so it is in place before the page opens.
        com.torleren.roaming.utils.Global.sContext.getSharedPreferences("privacy_policy_alert", Context.MODE_PRIVATE).edit()
                .putBoolean("is_agree_network", true).commit();
        // A language with its own page in assets: the asset is shown and nothing is downloaded.
        Activity caller = caller();
        // turning2QA starts the web activity from the caller, and nextStarted picks up that
        // intent.
        com.torleren.roaming.utils.TurningUtil.turning2QA(caller);
        WebActivity web = open(nextStarted(caller));
        picture(web, "web_question");
        assertEquals("file:///android_asset/question_en_US.html",
                shadowOf(webView(web)).getLastLoadedUrl());

        // A language without its page: the default asset, then the page is downloaded into the
        // cache, and the next visit shows the cached page.
        Locale before = Locale.getDefault();
        // The default locale is saved first and restored in the finally block, so later tests run
        // with the usual locale.
        Locale.setDefault(new Locale("th", "TH"));
        try {
            com.torleren.roaming.utils.TurningUtil.turning2QA(caller);
            web = open(nextStarted(caller));
            // Even for a language without its own asset, the first visit shows the default asset.
            assertEquals("file:///android_asset/question_en_US.html",
                    shadowOf(webView(web)).getLastLoadedUrl());
            CacheUtil cache = CacheUtil.getInstance(app());
            // This waits up to 5 s until the second element of loadHtml's result for the locale's
            // file name is non-empty, showing the download has reached the cache.
            assertTrue(waitFor(() -> !cache.loadHtml("question_th_TH.html")[1].isEmpty(), 5000));
            com.torleren.roaming.utils.TurningUtil.turning2QA(caller);
            WebActivity cached = open(nextStarted(caller));
            // The cached page is passed in as data, not as a URL, so the check reads
            // getLastLoadData.
            assertTrue(waitFor(() -> shadowOf(webView(cached)).getLastLoadData() != null, 5000));
            // The echoed path shows that the app built the file name from the locale, th_TH, under
            // the /qa/ base.
            assertTrue(shadowOf(webView(cached)).getLastLoadData().data
                    .contains("served /qa/question_th_TH.html"));
        } finally {
            Locale.setDefault(before);
            // Removing the cached file means a rerun starts with nothing cached for this locale.
            CacheUtil.getInstance(app()).remove("question_th_TH.html");
        }
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        passGate();
        // Insertion order is kept, so each nextStarted call pairs with the link dispatched just
        // before it.
        Map<String, String> links = new LinkedHashMap<>();
        links.put("redtearoaming://home?mccCode=460", MainActivity.class.getName());
        links.put("redtearoaming://orders/list", MainActivity.class.getName());
        links.put("redtearoaming://orders/currentOrder", MainActivity.class.getName());
        links.put("redtearoaming://orders/detail?orderId=7&type=1", ServiceDetailActivity.class.getName());
        links.put("redtearoaming://settings/qa", WebActivity.class.getName());
        links.put("redtearoaming://settings/terms", WebActivity.class.getName());
        links.put("redtearoaming://settings/feedback", FeedbackActivity.class.getName());
        links.put("redtearoaming://settings/about", AboutActivity.class.getName());
        links.put("redtearoaming://settings/home", MoreActivity.class.getName());
        // An unrecognised path still opens MainActivity.
        links.put("redtearoaming://unknown", MainActivity.class.getName());
        links.put("appprotocol://text?content=hello", CommonTextViewActivity.class.getName());
        // A page on the local server. An https link and an asset file link below also open
        // CommonWebViewActivity.
        String page = "http://127.0.0.1:" + sPages.getAddress().getPort() + "/page.html";
        links.put(page, CommonWebViewActivity.class.getName());
        links.put("https://127.0.0.1/page.html", CommonWebViewActivity.class.getName());
        links.put("file:///android_asset/open_source.html", CommonWebViewActivity.class.getName());
        Activity caller = caller();
        for (Map.Entry<String, String> link : links.entrySet()) {
            RedteaSchemeUtil.dispatchUri(caller, link.getKey());
            Intent started = nextStarted(caller);
            // The link is the failure message, so a failing case names itself.
            assertNotNull(link.getKey(), started);
            assertEquals(link.getKey(), link.getValue(), started.getComponent().getClassName());
        }

        // a promotion activity's link (code=): its screen asks the server (the device registered),
        // whose redirect goes on to the promotion's plan
        assertTrue(RedteaEngine.getInstance().getMasterConsole().getRegisterController()
                .registerDevice().mSuccess);
        RedteaSchemeUtil.dispatchUri(caller, "redtearoaming://settings/about?code=THAI-GIFT");
        AboutActivity about = open(nextStarted(caller));
        // The paused clock is advanced 5 s for delayed work, then waitFor allows up to 20 s of
        // real time for the server reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(waitFor(about::isFinishing, 20000));
        Intent redirect = nextStarted(about);
        assertEquals(PlanDetailActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals("1023", redirect.getStringExtra("dataplan_id"));

        RedteaSchemeUtil.dispatchUri(caller, page);
        CommonWebViewActivity web = open(nextStarted(caller));
        picture(web, "common_web");
        WebView wv = web.findViewById(AppResources.id.wv);
        assertEquals(page, shadowOf(wv).getLastLoadedUrl());
        // The user goes on inside the page, then the window is resized: the page stays.
        wv.loadUrl(page + "?next");
        // The new configuration is a copy of the current one. The check below shows the page the
        // user moved to stays loaded and is not swapped for the original URL.
        web.onConfigurationChanged(new Configuration(web.getResources().getConfiguration()));
        assertEquals(page + "?next", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void planListLinkWithBadLocationIdFindsNoLocation() throws Exception {
        passGate();
        MainLocationFragmentTest.consentGiven();
        Activity caller = caller();
        // "abc" is not a number, so no location can match it.
        RedteaSchemeUtil.dispatchUri(caller, "redtearoaming://dataplan/list?locationId=abc");
        // no location goes by that id: its detail screen opens without one and closes at once
        Intent started = nextStarted(caller);
        assertEquals(LocationDetailActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 is passed, so a negative value shows the activity put a value there,
        // rather than leaving the extra missing.
        assertTrue(started.getIntExtra("location_id", 0) < 0);
        // open() returns the activity already finishing, since it has no location to show.
        assertTrue(open(started).isFinishing());
    }

    @Test
    public void simpleAlertDialogShowsItsMessage() throws Exception {
        passGate();
        // The dialog is started from the application context, so nextStarted(null) looks for it
        // there, not on an activity.
        DialogUtils.showSimpleDialog(app(), "Title", "Message");
        Intent intent = nextStarted(null);
        assertEquals(SimpleAlertDialog.class.getName(), intent.getComponent().getClassName());
        SimpleAlertDialog dialog = open(intent);
        List<String> texts = picture(dialog, "simple_alert");
        assertTrue(texts.toString(), texts.contains("Message"));
    }

    @Test
    public void colourDialogTakesTheTitleOfANewIntent() throws Exception {
        passGate();
        // The activity is first created with the title "First". newIntent then delivers "Second"
        // to the running instance, and the idle lets that update apply before the picture is
        // taken.
        ActivityController<LimitDialog> controller = Robolectric.buildActivity(LimitDialog.class,
                new Intent(app(), LimitDialog.class).putExtra("title", "First")).setup();
        controller.newIntent(new Intent(app(), LimitDialog.class).putExtra("title", "Second"));
        idle();
        List<String> texts = picture(controller.get(), "limit_dialog");
        assertTrue(texts.toString(), texts.contains("Second"));
    }
}
