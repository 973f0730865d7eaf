/*
 * Exercises SearchActivity against the bundled dictionary: startup and database copy, button and
 * keyboard search, not found, category browsing, the detail pager, long click, pinch zoom and
 * suggestions. Rows are built with the activity's own adapter and read through its ViewHolder tag.
 * Searches go through AppHost, so queued tasks and the main looper have drained before any assert.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility.MySQLiteHelper;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO.SearchSetting;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.Utility;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.ViewHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;

    private void search(String text) {
        AppHost.search(activity, text);
    }

    /**
     * The adapter gets null as its convertView, so it must inflate a new row.
     */
    private View row(int position) {
        return activity.adapter.getView(position, null, activity.lvSearchResult);
    }

    private String rowText(int position) {
        return ((ViewHolder) row(position).getTag()).itemTextMain.getText().toString();
    }

    /**
     * Clicking through the ListView runs the activity's item-click listener as a tap would; the
     * position doubles as the id.
     */
    private void openResult(int position) {
        activity.lvSearchResult.performItemClick(row(position), position, position);
    }

    /**
     * The first dialog shown is the loading dialog, dismissed once loading ends. By then the
     * database file exists under DB_PATH, the action bar title is title_activity_search_MM, and
     * all seven category buttons share the one custom typeface.
     */
    @Test
    public void startLoadsDictionaryAndBuildsSearchScreen() {
        activity = AppHost.start();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        assertTrue(new File(MySQLiteHelper.DB_PATH + MySQLiteHelper.DB_NAME).isFile());
        TextView title = activity.getWindow().findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
        assertEquals(activity.getString(R.string.title_activity_search_MM), title.getText().toString());
        assertNotNull(activity.customTypeFace);
        for (Button category : new Button[] {activity.btnThYa, activity.btnKaWot, activity.btnSaWot,
                activity.btnTaTalinWot, activity.btnTaWot, activity.btnPaWot, activity.btnAaWot}) {
            assertTrue(category.isShown());
            assertSame(activity.customTypeFace, category.getTypeface());
        }
        assertTrue(activity.txtSearch.isShown());
        assertEquals(View.GONE, activity.panelSearchResult.getVisibility());
        assertEquals(View.GONE, activity.panelNotFound.getVisibility());
    }

    /**
     * A second start must not rewrite the copy, which is checked through a modification time set
     * far in the past. Ten appended bytes make its size differ from the asset, so the third start
     * copies again and the search still finds 3 rows.
     */
    @Test
    public void startCopiesDatabaseOnlyWhenMissingOrOfAnotherSize() throws Exception {
        AppHost.start();
        File copy = new File(MySQLiteHelper.DB_PATH + MySQLiteHelper.DB_NAME);
        assertTrue(copy.setLastModified(1000000L));
        AppHost.start();
        assertEquals(1000000L, copy.lastModified());
        try (FileOutputStream out = new FileOutputStream(copy, true)) {
            out.write(new byte[10]);
        }
        activity = AppHost.start();
        assertEquals(new File("src/main/assets/MSK_DB.sqlite").length(), copy.length());
        search("ဗုဒ္ဓ");
        assertEquals(3, activity.adapter.getCount());
    }

    /**
     * The heading is searchTextString, a space and the typed text.
     */
    @Test
    public void searchButtonFindsTextAnywhereWithHeadingAndClearButton() {
        activity = AppHost.start();
        search("ဗုဒ္ဓ");
        assertEquals(3, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.panelSearchResult.getVisibility());
        assertEquals(View.VISIBLE, activity.btnClearText.getVisibility());
        assertEquals(activity.getString(R.string.searchTextString) + " ဗုဒ္ဓ", activity.itemMain.getText().toString());
        assertEquals("ဗုဒ္ဓ (ဘုရား)", rowText(0));
        // Cut at 29 characters of the stored text (တည်း is stored as တဉ္ဉ်း), then shown.
        assertEquals("ပစ္စေကဗုဒ္ဓ (တစ်ပါးတည်း သိတ ...", rowText(2));
    }

    /**
     * The typed spelling differs from the stored one and has to be mapped before the query;
     * exactly one row matches.
     */
    @Test
    public void keyboardSearchMatchesTypedLigatureToStoredSpelling() {
        activity = AppHost.start();
        activity.txtSearch.setText("ပဿ");
        activity.txtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
        assertEquals(1, activity.adapter.getCount());
        assertTrue(rowText(0).startsWith("ဝိပဿနာ ("));
    }

    /**
     * The not-found panel is hidden by hand between searches, so the unmatched Myanmar search has
     * to show it again.
     */
    @Test
    public void englishOrUnmatchedTextShowsNotFound() {
        activity = AppHost.start();
        search("ဗုဒ္ဓ");
        search("buddha");
        assertEquals(0, AppHost.executor.runAll());
        assertEquals(View.VISIBLE, activity.panelNotFound.getVisibility());
        assertEquals(View.GONE, activity.panelSearchResult.getVisibility());
        activity.panelNotFound.setVisibility(View.GONE);
        search("ဆဆဆ");
        assertEquals(View.VISIBLE, activity.panelNotFound.getVisibility());
    }

    @Test
    public void clearTextEmptiesBoxAndHidesClearButtonAndNotFound() {
        activity = AppHost.start();
        search("buddha");
        activity.btnClearText.performClick();
        assertEquals("", activity.txtSearch.getText().toString());
        assertEquals(View.GONE, activity.btnClearText.getVisibility());
        assertEquals(View.GONE, activity.panelNotFound.getVisibility());
    }

    /**
     * The selected category turns black while the previous one returns to white. The first of the
     * five cells heads the results with the category string, " > " and its letter, finds three
     * rows and raises the result cap to 1000.
     */
    @Test
    public void categoryHighlightsItsButtonAndItemSearchesIndexExactly() {
        activity = AppHost.start();
        activity.btnAaWot.performClick();
        activity.btnKaWot.performClick();
        AppHost.settle();
        assertEquals(Color.BLACK, activity.btnKaWot.getCurrentTextColor());
        assertEquals(Color.WHITE, activity.btnAaWot.getCurrentTextColor());
        assertEquals(5, activity.gvCat2.getNumColumns());
        assertEquals(5, activity.gvCat2.getAdapter().getCount());
        View cell = activity.gvCat2.getAdapter().getView(0, null, activity.gvCat2);
        activity.gvCat2.performItemClick(cell, 0, 0);
        AppHost.settle();
        assertEquals(activity.getString(R.string.str_kawot) + " > က", activity.itemMain.getText().toString());
        assertEquals(3, activity.adapter.getCount());
        assertEquals(1000, SearchSetting.intMaxResultShowCount);
    }

    /**
     * Each stored line marker becomes a newline. From entry 2, two leftward swipes end at 3 of 3,
     * so a swipe past the last entry stays there. The first Back press closes the detail, and only
     * the second one finishes the activity.
     */
    @Test
    public void resultDetailStepsThroughResultsAndBackReturnsToList() {
        activity = AppHost.start();
        search("ဗုဒ္ဓ");
        openResult(0);
        assertEquals(View.VISIBLE, activity.panelSearchDetail.getVisibility());
        assertEquals(View.GONE, activity.pnlSearchButton.getVisibility());
        assertEquals("ဗုဒ္ဓ", activity.itemTiPote.getText().toString());
        assertEquals("ဘုရား", activity.itemMeaning.getText().toString());
        assertEquals("ဗုဇ္ဈတီတိ ဗုဒ္ဓေါ။\nသစ္စာလေးပါးကို သိတော်မူတတ်သောကြောင့် ဗုဒ္ဓ မည်၏။\n(ဗုဓ ဓာတ် + တ ပစ္စည်း)",
                activity.itemSub.getText().toString());
        assertEquals("၁ / ၃", activity.itemIndexText.getText().toString());
        assertEquals(View.INVISIBLE, activity.btnGoPrevious.getVisibility());
        activity.btnGoNext.performClick();
        assertEquals("ဗုဒ္ဓဘာသာ", activity.itemTiPote.getText().toString());
        AppHost.swipe(activity.itemSub, 300, 50);
        AppHost.swipe(activity.itemSub, 300, 50);
        assertEquals("၃ / ၃", activity.itemIndexText.getText().toString());
        assertEquals(View.INVISIBLE, activity.btnGoNext.getVisibility());
        AppHost.swipe(activity.itemSub, 50, 300);
        activity.btnGoPrevious.performClick();
        assertEquals("၁ / ၃", activity.itemIndexText.getText().toString());
        activity.btnBack.performClick();
        assertEquals(View.VISIBLE, activity.panelSearchResult.getVisibility());
        openResult(1);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.panelSearchDetail.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The listener consumes the event and selects the whole copied text, so the next typing
     * replaces it.
     */
    @Test
    public void longClickCopiesRowTextIntoSearchBoxAllSelected() {
        activity = AppHost.start();
        search("ဗုဒ္ဓ");
        assertTrue(activity.lvSearchResult.getOnItemLongClickListener().onItemLongClick(activity.lvSearchResult, row(1), 1, 1));
        String text = activity.txtSearch.getText().toString();
        assertEquals(rowText(1), text);
        assertEquals(0, activity.txtSearch.getSelectionStart());
        assertEquals(text.length(), activity.txtSearch.getSelectionEnd());
    }

    /**
     * The second finger lands at span 100 plus fromSpan, then moves to fromSpan and then to
     * toSpan, giving a factor of toSpan divided by fromSpan.
     */
    private void pinch(float fromSpan, float toSpan) {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200 + fromSpan);
        touch(MotionEvent.ACTION_MOVE, 100, 100 + fromSpan);
        touch(MotionEvent.ACTION_MOVE, 100, 100 + toSpan);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100 + toSpan);
        touch(MotionEvent.ACTION_UP, 100);
    }

    /**
     * Pointer ids follow the argument order and every pointer sits at y 100, so only the x
     * distance forms the span.
     */
    private void touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        activity.itemSub.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * 200 to 400 doubles the size. 200 to 1000 would make it ten times the start and is clamped to
     * MAX_TEXT_SIZE. 1000 to 180 takes 60 to 10.8, which is clamped to MIN_TEXT_SIZE. The
     * unchanged index shows that no pinch counted as a swipe.
     */
    @Test
    public void pinchZoomsExplanationWithinBounds() {
        activity = AppHost.start();
        search("ဗုဒ္ဓ");
        openResult(0);
        float size = activity.itemSub.getTextSize();
        pinch(200, 400);
        assertEquals(size * 2, activity.itemSub.getTextSize(), 0.5f);
        pinch(200, 1000);
        assertEquals(Utility.MAX_TEXT_SIZE, activity.itemSub.getTextSize(), 0.01f);
        pinch(1000, 180);
        assertEquals(Utility.MIN_TEXT_SIZE, activity.itemSub.getTextSize(), 0.01f);
        assertEquals("၁ / ၃", activity.itemIndexText.getText().toString());
    }

    /**
     * The setting is read when the activity starts, so it is saved and the activity started again;
     * with it on, the adapter holds 34 entries.
     */
    @Test
    public void suggestionsOfferEveryPaliWordOnlyWhenTheSettingIsOn() {
        activity = AppHost.start();
        assertNull(activity.txtSearch.getAdapter());
        RuntimeEnvironment.getApplication().getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE)
                .edit().putBoolean(SearchSetting.CONST_SUGGEST_KEY, true).commit();
        activity = AppHost.start();
        assertEquals(34, activity.txtSearch.getAdapter().getCount());
    }
}
