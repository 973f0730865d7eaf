package org.fenvotix.tayar.monks.teaching.viggaha.nirutti;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility.MySQLiteHelper;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.Utility;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.servicehelpers.ServiceUtility;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric as the app's host: does what a device would, for the start (AppStart) and the tests.
 */
public final class AppHost {

    static PausedExecutorService executor;

    /**
     * Points the device paths at this app's own folders and, when the system property
     * update.server names one, the update URLs at that server; last.check.days.ago sets the stored
     * time of the last update check. Background tasks run in settle().
     */
    static void prepare() {
        Context app = RuntimeEnvironment.getApplication();
        MySQLiteHelper.DB_PATH = app.getDatabasePath(MySQLiteHelper.DB_NAME).getParent() + "/";
        ServiceUtility.CONTENT_FILE_LOCATION_PATH = new File(app.getCacheDir(), "TMP_MSK_DB.sqlite").getPath();
        ServiceUtility.VERSION_FILE_LOCATION_PATH = new File(app.getCacheDir(), "TMP_MSK_VERSION.txt").getPath();
        String server = System.getProperty("update.server");
        if (server != null) {
            pointUpdateServerAt(server);
        }
        // Stands for the check time that a device keeps from an earlier use.
        String daysAgo = System.getProperty("last.check.days.ago");
        if (daysAgo != null) {
            app.getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE).edit().putLong(ServiceUtility.CONST_CHECKED,
                    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Long.parseLong(daysAgo))).commit();
        }
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    static void pointUpdateServerAt(String server) {
        ServiceUtility.FILE_VERSION_URL = ServiceUtility.FILE_VERSION_URL.replaceFirst("^\\w+://[^/]+", server);
        ServiceUtility.FILE_CONTENT_URL = ServiceUtility.FILE_CONTENT_URL.replaceFirst("^\\w+://[^/]+", server);
    }

    /** Creates and resumes SearchActivity and waits until its loading task has finished. */
    static SearchActivity start() {
        prepare();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the queued background tasks and the main looper until both are empty. */
    static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Types the text into the search box and presses the search button. */
    static void search(SearchActivity activity, String text) {
        activity.txtSearch.setText(text);
        activity.btnSearch.performClick();
        settle();
    }

    /** A one-finger drag across the view, from fromX to toX. */
    static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
