/*
 * Tests the update path against a JDK HttpServer on a free loopback port, which serves the stubs/
 * files from a map, answers 404 for any other path and counts every request. serveStubs points
 * both update URLs at this server before each test. The tests then change the map or stop the
 * server and drive the check through the settings dialog and AppHost.settle.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.Utility;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.servicehelpers.ServiceUtility;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Update check, download and the automatic check, against the stubs/ files served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serveStubs() throws Exception {
        files.put("/MSK_VERSION.txt", Files.readAllBytes(Paths.get("stubs/MSK_VERSION.txt")));
        files.put("/MSK_DB.sqlite", Files.readAllBytes(Paths.get("stubs/MSK_DB.sqlite")));
        // Port 0 lets the system choose a free port, which is read back to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with an empty body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        AppHost.pointUpdateServerAt("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * Automatic checking is turned off first, and settle runs the check, so the dialog returned is
     * the one the check showed.
     */
    private Dialog checkNow(SearchActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_check_update);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CheckBox) settings.findViewById(R.id.chkisToCheck)).setChecked(false);
        settings.findViewById(R.id.btnCheckNow).performClick();
        AppHost.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /**
     * The prompt is the download offer. No and the close image each dismiss it without a download,
     * and the unchecked box is already saved.
     */
    @Test
    public void checkNowSavesSettingsAndOffersNewerVersion() {
        SearchActivity activity = AppHost.start();
        Dialog prompt = checkNow(activity);
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.lbldownload));
        assertFalse(prefs().getBoolean(ServiceUtility.CONST_AUTO_CHK, true));
        prompt.findViewById(R.id.btnNo).performClick();
        assertFalse(prompt.isShowing());
        prompt = checkNow(activity);
        prompt.findViewById(R.id.imgAboutClose).performClick();
        assertFalse(prompt.isShowing());
    }

    /**
     * A version of 1, equal to the stored default, a two-line text and a stopped server all give
     * the not-updated message.
     */
    @Test
    public void checkNowSaysNotUpdatedWhenNotNewerUnreadableOrUnreachable() {
        SearchActivity activity = AppHost.start();
        String notUpdated = activity.getString(R.string.str_chk_not_updated);
        files.put("/MSK_VERSION.txt", "1".getBytes());
        assertEquals(notUpdated, message(checkNow(activity)));
        files.put("/MSK_VERSION.txt", "2\n3".getBytes());
        assertEquals(notUpdated, message(checkNow(activity)));
        server.stop(0);
        assertEquals(notUpdated, message(checkNow(activity)));
    }

    /**
     * The stored version becomes 2 and the check time falls within the last minute. A word absent
     * from the bundled data then finds one row.
     */
    @Test
    public void yesDownloadsAndReplacesTheDatabase() {
        SearchActivity activity = AppHost.start();
        AppHost.search(activity, "ဓမ္မ");
        checkNow(activity).findViewById(R.id.btnYes).performClick();
        AppHost.settle();
        assertEquals(activity.getString(R.string.str_chk_updated), message(ShadowDialog.getLatestDialog()));
        assertEquals(2, prefs().getLong(ServiceUtility.CONST_VERSION, 1));
        assertTrue(prefs().getLong(ServiceUtility.CONST_CHECKED, 0) > System.currentTimeMillis() - 60000);
        AppHost.search(activity, "သမာဓိ");
        assertEquals(1, activity.adapter.getCount());
    }

    /**
     * A body that is not a database downloads but fails validation, and a 404 puts its status in
     * the toast. Either way the version stays 1 and direct queries still show the bundled data.
     */
    @Test
    public void failedOrInvalidDownloadKeepsTheLiveDatabase() {
        SearchActivity activity = AppHost.start();
        files.put("/MSK_DB.sqlite", "not a database".getBytes());
        checkNow(activity).findViewById(R.id.btnYes).performClick();
        AppHost.settle();
        assertEquals("Download error: invalid database", ShadowToast.getTextOfLatestToast());
        files.remove("/MSK_DB.sqlite");
        checkNow(activity).findViewById(R.id.btnYes).performClick();
        AppHost.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertEquals(1, prefs().getLong(ServiceUtility.CONST_VERSION, 1));
        assertEquals(0, activity.myDbHelper.getDictionaryValues("SUBJ", "သမာဓိ", 100).length);
        assertEquals(3, activity.myDbHelper.getDictionaryValues("SUBJ", "%ဗုဒ္ဓ%", 100).length);
    }

    /**
     * With checking off and an eight-day-old check, and with checking on and a fresh check, no
     * request is made. With checking on and an eight-day-old check, exactly one request is made
     * and the download prompt appears.
     */
    @Test
    public void startChecksOnlyWhenAutoCheckIsOnAndDue() {
        long eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        prefs().edit().putLong(ServiceUtility.CONST_CHECKED, eightDaysAgo).putBoolean(ServiceUtility.CONST_AUTO_CHK, false).commit();
        AppHost.start();
        assertEquals(0, requests.get());
        prefs().edit().putLong(ServiceUtility.CONST_CHECKED, System.currentTimeMillis()).putBoolean(ServiceUtility.CONST_AUTO_CHK, true).commit();
        AppHost.start();
        assertEquals(0, requests.get());
        prefs().edit().putLong(ServiceUtility.CONST_CHECKED, eightDaysAgo).commit();
        AppHost.start();
        assertEquals(1, requests.get());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.lbldownload).getVisibility());
    }
}
