/*
 * Drives the options menu of a started SearchActivity. Each test clicks an item through the
 * Robolectric activity shadow, takes the newest dialog and checks its views. The tests cover the
 * paged book reference, the update settings saved to shared preferences, the feedback mail chooser
 * and the about box.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.Utility;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.servicehelpers.ServiceUtility;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private SearchActivity activity;

    @Before
    public void start() {
        activity = AppHost.start();
    }

    /**
     * Returns the dialog shown most recently, taken to be the one this item opened; the feedback
     * test ignores it.
     */
    private Dialog open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The explanation list has three entries. The index reads 1 of 3 in Myanmar digits, Previous
     * is hidden on the first entry and Next on the last. One Next and one leftward swipe reach
     * entry 3, and one rightward swipe and one Previous return to entry 1, so each swipe moves
     * exactly one entry.
     */
    @Test
    public void bookReferenceShowsEachEntryInTurn() {
        Dialog dialog = open(R.id.menu_book_reference);
        String[] entries = activity.getResources().getStringArray(R.array.ar_bk_ref_expl);
        dialog.findViewById(R.id.btnbk_ref_expl).performClick();
        assertEquals(activity.getString(R.string.bk_ref_expl), text(dialog, R.id.txtBtnRef));
        assertEquals(View.GONE, dialog.findViewById(R.id.pnlBKButtons).getVisibility());
        assertEquals(entries[0], text(dialog, R.id.txtBKDetails));
        assertEquals("၁ / ၃", text(dialog, R.id.txtBKIndexText));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnBKGoPrevious).getVisibility());
        dialog.findViewById(R.id.btnBKGoNext).performClick();
        AppHost.swipe(dialog.findViewById(R.id.txtBKDetails), 300, 50);
        assertEquals(entries[2], text(dialog, R.id.txtBKDetails));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnBKGoNext).getVisibility());
        AppHost.swipe(dialog.findViewById(R.id.txtBKDetails), 50, 300);
        dialog.findViewById(R.id.btnBKGoPrevious).performClick();
        assertEquals("၁ / ၃", text(dialog, R.id.txtBKIndexText));

        // Back restores the button panel and the note heading. The interview list has a single
        // entry, so its index text is gone and Next stays invisible.
        dialog.findViewById(R.id.btnBKBack).performClick();
        assertEquals(activity.getString(R.string.bk_ref_note), text(dialog, R.id.txtBtnRef));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pnlBKButtons).getVisibility());
        dialog.findViewById(R.id.btnbk_ref_intw).performClick();
        assertEquals(activity.getResources().getStringArray(R.array.ar_bk_ref_intw)[0], text(dialog, R.id.txtBKDetails));
        assertEquals(View.GONE, dialog.findViewById(R.id.txtBKIndexText).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnBKGoNext).getVisibility());
        dialog.findViewById(R.id.imgAboutClose).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The defaults are checking on and an interval of 7, and unchecking disables the seek bar.
     * Progress 0 is shown as 1 while 12 is shown as 12.
     */
    @Test
    public void updateSettingsAreSavedOnCloseAndShownOnReopen() {
        Dialog dialog = open(R.id.menu_check_update);
        CheckBox autoCheck = dialog.findViewById(R.id.chkisToCheck);
        SeekBar interval = dialog.findViewById(R.id.sBResultCount);
        assertTrue(autoCheck.isChecked());
        assertEquals("7", text(dialog, R.id.txtCount));
        autoCheck.setChecked(false);
        assertFalse(interval.isEnabled());
        interval.setProgress(0);
        // Setting progress in code ends no touch, so onStopTrackingTouch is called by hand before
        // the count text is read.
        shadowOf(interval).getOnSeekBarChangeListener().onStopTrackingTouch(interval);
        assertEquals("1", text(dialog, R.id.txtCount));
        interval.setProgress(12);
        shadowOf(interval).getOnSeekBarChangeListener().onStopTrackingTouch(interval);
        // The preference asserts follow the close. Reopening shows the saved values, with the seek
        // bar still disabled because checking is off.
        dialog.findViewById(R.id.imgClose).performClick();
        assertFalse(dialog.isShowing());

        SharedPreferences prefs = activity.getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean(ServiceUtility.CONST_AUTO_CHK, true));
        assertEquals(12, prefs.getInt(ServiceUtility.CONST_INTERVAL, 7));
        dialog = open(R.id.menu_check_update);
        assertFalse(((CheckBox) dialog.findViewById(R.id.chkisToCheck)).isChecked());
        assertEquals("12", text(dialog, R.id.txtCount));
        assertFalse(dialog.findViewById(R.id.sBResultCount).isEnabled());
    }

    /**
     * The mail intent goes inside a chooser, with a mailto address and a subject beginning
     * "Sending feedback". With checkActivities on, Robolectric refuses intents no activity
     * resolves, so the second click reaches the failure toast.
     */
    @Test
    public void sendFeedbackOffersMailChooserOrToastsFailure() {
        open(R.id.menu_send_feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Sending feedback"));

        shadowOf(activity.getApplication()).checkActivities(true);
        open(R.id.menu_send_feedback);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You should have set up email"));
    }

    /**
     * The two labels show the about and reference strings unchanged.
     */
    @Test
    public void aboutShowsTextsAndCloses() {
        Dialog dialog = open(R.id.menu_about);
        assertEquals(activity.getString(R.string.about_text), text(dialog, R.id.lblAbout));
        assertEquals(activity.getString(R.string.reference_text), text(dialog, R.id.lblReference));
        dialog.findViewById(R.id.imgAboutClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
