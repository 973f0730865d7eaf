/*
 * Runs a dictionary search screen. On creation it reads settings and the text-conversion strings,
 * then opens the database on MyShowProgressDialog, which may also check for a newer version. The
 * UI is built only after that task finishes, in prepareUI. Searches come from the search box, the
 * keyboard search action, or a two-level category picker; each one writes the shared SearchSetting
 * fields (column, result limit, prefix flag) and then calls searchButtonClick, which runs the
 * query through the same task class and fills the result list. Tapping a result opens a detail
 * panel that pages through the list adapter by itemClickedPosition, using buttons or swipes, and a
 * pinch resizes its text. Menu items open dialogs for paged book references, update-check
 * settings, feedback email and about.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility.DBHelper;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility.MySQLiteHelper;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO.SearchSetting;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO.WiGyo;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.MyAdapterWithImage;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.MyGridViewAdapter;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.OnTouchMyListener;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.Utility;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.ViewHolder;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.servicehelpers.DownloadTask;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.servicehelpers.ServiceUtility;

/**
 * Holds every view, adapter and paging index in fields, so the anonymous listeners, inner classes
 * and background task all share one state.
 */
@SuppressLint("ShowToast")
public class SearchActivity extends Activity implements OnItemClickListener, OnItemLongClickListener{
	AutoCompleteTextView txtSearch = null;
	ImageButton btnSearch = null;
	ImageView btnBack = null;
	ListView lvSearchResult = null;
	LinearLayout panelSearchResult = null;
	RelativeLayout panelSearchDetail = null;
	LinearLayout panelNotFound = null;
	TextView txtNotFound = null;
	TextView itemMain = null;
	EditText itemSub = null;
	MyGridViewAdapter gridAdapter = null;
	ImageButton btnClearText = null;
	RelativeLayout pnlSearchButton = null;
	Typeface customTypeFace = null;
	MyAdapterWithImage adapter = null;
	DBHelper myDbHelper = null;
	/**
	 * Filled in openDB only when SearchSetting.isToShowSuggestion is set, and read by
	 * makeAutoCompleteInSearchBox under the same flag.
	 */
	String []allPaliValues = null;
	/**
	 * Label placed before the query text in itemMain for free-text searches; read from resources
	 * in setReplacingString.
	 */
	String strSearchTextResultLabel = "";
	/**
	 * Trimmed text of the last category button pressed, used as the first half of the "category >
	 * item" label when a grid item is searched.
	 */
	String strWoteTextClicked = "";
	Button btnThYa = null;
	Button btnKaWot = null;
	Button btnSaWot = null;
	Button btnTaTalinWot = null;
	Button btnTaWot = null;
	Button btnPaWot = null;
	Button btnAaWot = null;
	GridView gvCat2 = null;
	MyCategoryListener catListener = null;
	ScaleGestureDetector scaleGestureDetector = null;
	/**
	 * Adapter index of the entry shown in the detail panel; -1 until a list item is tapped, then
	 * kept between 0 and count-1 by goNextItem and goPreviousItem.
	 */
	int itemClickedPosition = -1;
	ImageView btnGoNext = null;
	ImageView btnGoPrevious = null;
	TextView itemIndexText = null;
	/**
	 * Shared by the detail panel and the book reference dialog to show "position / total", with
	 * both numbers passed through getTransformedToMyanmarDigit first.
	 */
	String strIndexFormat = "%s / %s";
	EditText itemTiPote = null;
	EditText itemMeaning = null;
	RelativeLayout panelSearchDetailWithIndex = null;
	/**
	 * Set on the worker thread by doBackgroundWork or doCheckUpdate, and read on the UI thread in
	 * prepareUI or onPostExecute once the task is done; true only when the version file downloaded
	 * and readUpdateVersion also returned true.
	 */
	Boolean isToAskDownloadUpdate = false;
	
	/**
	 * Fetched in onCreate; hideSoftKeyboard fetches it again if it is still null.
	 */
	InputMethodManager inputManager = null;
	
	/**
	 * Last pinch-computed text size in sp, before clamping to the min and max.
	 */
	float fltCurrentText = 0;
	/**
	 * Book Ref VAriable
	 */
	TextView txtBtnRef = null;
	TextView txtBKIndexText = null;
	/**
	 * Entries of the book reference array currently being paged; reset to null each time the
	 * dialog opens or another reference button is pressed.
	 */
	String []strBookRef = null;
	/**
	 * Index into strBookRef; -1 means "before the first entry", so the first goBKNextItem lands on
	 * 0.
	 */
	int intBKRefNowClicked = -1;
	LinearLayout pnlButt = null;
	RelativeLayout pnlBKDetail = null;
	EditText txtBKDetails = null;
	ImageView btnBKGoPrevious = null;
	ImageView btnBKGoNext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are not looked up here; initUI runs later, from the load task's onPostExecute, so
		// no view field may be used before that.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		inputManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// ServiceUtility settings must be loaded before the load task starts, because
		// doBackgroundWork reads ServiceUtility.isToAutoCheck on the worker thread.
		ServiceUtility.readFromSharedPref(getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE));
		myDbHelper = new DBHelper(this);
		// The Utility conversion strings must be in place before any search or display converts
		// text.
		setReplacingString();
		// After this the database load runs under a non-cancelable dialog, and its onPostExecute
		// calls prepareUI to build the screen.
		Utility.readFromSharedPref(getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE));
		(new MyShowProgressDialog("Loading...", false)).execute(Utility.CONST_LOAD_DB);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the helper opened in openDB before the activity is torn down.
		myDbHelper.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_search, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items report true; unknown ids fall through to the default handler, whose result
		// is returned.
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.menu_book_reference:
				showReferencePopup();
				break;
			case R.id.menu_check_update:
				showUpdCheckSettingPopup();
				break;
			case R.id.menu_send_feedback:
				sendFeedbackEmail();
				break;
			case R.id.menu_about:
				showAboutDialog();
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
     }
     return consumed;
	}
	
	@Override
	public void onBackPressed() {
		// With the detail panel hidden (result list or not-found state) Back leaves the activity;
		// from the detail panel it returns to the result list instead.
		if(panelSearchDetail.getVisibility() == View.GONE) {
			finish();
		}else {
			setShowSearchResult(0);
		}
	}
	/* Open Database for first time
	 * */
	private void openDB() {
		//Create Database if haven't created yet.
		try {
			// Failing to create the database is rethrown as an Error, so loading goes no further.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
	 	try {
			// An SQLException from opening or reading is passed on unchanged.
			myDbHelper.openDataBase();
			// Pali values are loaded only when suggestions are on. makeAutoCompleteInSearchBox
			// checks the same flag before using them.
			if(SearchSetting.isToShowSuggestion) {
				allPaliValues = myDbHelper.getPaliValues();
			}
		} catch (SQLException sqle) {
			throw sqle;
		}
	}
	
	/**
	 * The typeface is fetched first because setMyTypeFace and setCustomTitleBar apply it, and
	 * views are looked up before any listener is attached to them.
	 */
	private void initUI() {
		customTypeFace = Utility.getCustomTypeFace( getApplicationContext());
		this.getHandleUI();
		this.setMyTypeFace();
		this.setInitValues();
		this.setCustomTitleBar();
		this.setClickListener();
	}
	
	/**
	 * Besides looking up views, this creates the ScaleGestureDetector that the itemSub touch
	 * listener feeds in setClickListener.
	 */
	private void getHandleUI() {
		txtSearch = (AutoCompleteTextView)findViewById(R.id.txtSearch);
		btnSearch = (ImageButton)findViewById(R.id.btnSearch);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		lvSearchResult = (ListView)findViewById(R.id.lvResult);
		panelSearchResult = (LinearLayout) findViewById(R.id.panelSearchResult);
		panelSearchDetail = (RelativeLayout) findViewById(R.id.panelSearchDetail);
		itemMain = (TextView)findViewById(R.id.itemMain);
		itemSub = (EditText)findViewById(R.id.itemSub);
		panelNotFound = (LinearLayout) findViewById(R.id.panelNotFound);
		txtNotFound = (TextView) findViewById(R.id.txtNotFound);
		btnClearText = (ImageButton) findViewById(R.id.btnClearText);
		pnlSearchButton = (RelativeLayout) findViewById(R.id.pnlSearchButton);
		btnThYa = (Button)findViewById(R.id.btnthaya);
		btnKaWot = (Button)findViewById(R.id.btnkawot);
		btnSaWot = (Button)findViewById(R.id.btnsawot);
		btnTaTalinWot = (Button)findViewById(R.id.btntatalinwot);
		btnTaWot = (Button)findViewById(R.id.btntawot);
		btnPaWot = (Button)findViewById(R.id.btnpawot);
		btnAaWot = (Button)findViewById(R.id.btnaawot);
		gvCat2 = (GridView)findViewById(R.id.gvCat2);
		scaleGestureDetector = new ScaleGestureDetector(this, new simpleOnScaleGestureListener());
		btnGoNext = (ImageView)findViewById(R.id.btnGoNext);
		btnGoPrevious = (ImageView)findViewById(R.id.btnGoPrevious);
		itemIndexText = (TextView)findViewById(R.id.itemIndexText);
		itemTiPote = (EditText)findViewById(R.id.itemTiPote);
		itemMeaning = (EditText)findViewById(R.id.itemMeaning);
		panelSearchDetailWithIndex = (RelativeLayout)findViewById(R.id.panelSearchDetailWithIndex);
	}
	
	private void setMyTypeFace() {
		txtSearch.setTypeface(customTypeFace);
		itemMain.setTypeface(customTypeFace);
		itemSub.setTypeface(customTypeFace);
		itemIndexText.setTypeface(customTypeFace);
		txtNotFound.setTypeface(customTypeFace);
		btnThYa.setTypeface(customTypeFace);
		btnKaWot.setTypeface(customTypeFace);
		btnSaWot.setTypeface(customTypeFace);
		btnTaTalinWot.setTypeface(customTypeFace);
		btnTaWot.setTypeface(customTypeFace);
		btnPaWot.setTypeface(customTypeFace);
		btnAaWot.setTypeface(customTypeFace);
		itemTiPote.setTypeface(customTypeFace);
		itemMeaning.setTypeface(customTypeFace);
		
	}
	
	/**
	 * All three panels start hidden, so the first visible state comes from the first search
	 * result.
	 */
	private void setInitValues() {
		panelSearchResult.setVisibility(View.GONE);
		panelSearchDetail.setVisibility(View.GONE);
		panelNotFound.setVisibility(View.GONE);
	}
	
	/**
	 * 0 shows the result list, 1 the detail panel and 2 the not-found state; panelNotFound itself
	 * is not changed here, so callers show or hide it. Any other value changes nothing.
	 */
	private void setShowSearchResult(int intValue) {
		switch(intValue) {
			case 0: //Show Search Result
				pnlSearchButton.setVisibility(View.VISIBLE);
				panelSearchResult.setVisibility(View.VISIBLE);
				panelSearchDetail.setVisibility(View.GONE);
				break;
			case 1: //Show Search Detail
				pnlSearchButton.setVisibility(View.GONE);
				panelSearchResult.setVisibility(View.GONE);
				panelSearchDetail.setVisibility(View.VISIBLE);
				break;
			case 2: //Show Not Found
				pnlSearchButton.setVisibility(View.VISIBLE);
				panelSearchResult.setVisibility(View.GONE);
				panelSearchDetail.setVisibility(View.GONE);
				break;
		}
	}
	
	private void setClickListener() {
		btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed box text becomes both the label in itemMain and the query.
				String strTextToSearch = txtSearch.getText().toString().trim();
				itemMain.setText(strSearchTextResultLabel + " " + strTextToSearch);
				// Free-text search: up to 100 rows, substring match on COL_SUBJ (see
				// determineSearchValue).
				SearchSetting.intMaxResultShowCount = 100;
				SearchSetting.isOnlyForStartPosition = false;
				SearchSetting.strSearchColumn = MySQLiteHelper.COL_SUBJ;
				searchButtonClick(strTextToSearch);
			}
		});
		
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setShowSearchResult(0);
			}
		});
		
		
		txtSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; focus is cleared for any
				// action, and returning false leaves the event to default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String strTextToSearch = txtSearch.getText().toString().trim();
					itemMain.setText(strSearchTextResultLabel + " " + strTextToSearch);
					SearchSetting.intMaxResultShowCount = 100;
					SearchSetting.strSearchColumn = MySQLiteHelper.COL_SUBJ;
					SearchSetting.isOnlyForStartPosition = false;
					searchButtonClick(strTextToSearch);
				}
				txtSearch.clearFocus();
				return false;
			}
		});
		
		lvSearchResult.setOnItemClickListener(this);
		
		lvSearchResult.setOnItemLongClickListener(this);
		
		catListener = new MyCategoryListener(this);
		btnThYa.setOnClickListener(catListener);
		btnKaWot.setOnClickListener(catListener);
		btnSaWot.setOnClickListener(catListener);
		btnTaTalinWot.setOnClickListener(catListener);
		btnTaWot.setOnClickListener(catListener);
		btnPaWot.setOnClickListener(catListener);
		btnAaWot.setOnClickListener(catListener);
		
		gvCat2.setOnItemClickListener(catListener);
				
		// Every touch goes to the scale detector first, then to OnTouchMyListener's swipe
		// detection; a left-to-right swipe pages back, a right-to-left swipe pages forward.
		itemSub.setOnTouchListener(new OnTouchMyListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleGestureDetector.onTouchEvent(event);
				return super.onTouch(v, event);
			}
			@Override
			public boolean onLeftToRightSwipe() {
				goPreviousItem();
				return false;
			}

			@Override
			public boolean onRightToLeftSwipe() {
				goNextItem();
				return false;
			}

			@Override
			public boolean onTopToBottomSwipe() {
				return false;
			}

			@Override
			public boolean onBottomToTopSwipe() {
				return false;
			}
			
		});
		
		btnGoNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goNextItem();
			}
		});
		btnGoPrevious.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goPreviousItem();
			}
		});
	}
	
	/**
	 * Empties the search box, hides the clear button and the not-found panel; it takes a View so
	 * it can serve as a layout click handler.
	 */
	public void clearText(View v) {
		txtSearch.setText("");
		btnClearText.setVisibility(View.GONE);
		panelNotFound.setVisibility(View.GONE);
		txtSearch.setSelected(true);	
	}
	
	/**
	 * The clear button is shown based on the box text, not strTextToSearch, so a category search
	 * with an empty box leaves it hidden. Text that Utility.isTextEnglishWords accepts goes
	 * straight to the not-found state without a query; other text is searched in the background
	 * under a cancelable dialog.
	 */
	private void searchButtonClick(String strTextToSearch) {
		hideSoftKeyboard();
		if(!txtSearch.getText().toString().trim().equals("")) {
			btnClearText.setVisibility(View.VISIBLE);
		}
		if(Utility.isTextEnglishWords(strTextToSearch)) {
			setShowSearchResult(2);
			panelNotFound.setVisibility(View.VISIBLE);
		}else {
			(new MyShowProgressDialog("Loading...", true)).execute(Utility.CONST_SEARCH_DB, strTextToSearch);
		}
	}
	
	/**
	 * Runs on the worker thread and reads SearchSetting when called, so the listener must set
	 * those fields before searchButtonClick starts the task.
	 */
	private WiGyo[] searchNow(String strTextToSearch) {
		return myDbHelper.getDictionaryValues(determineSearchColumn(), determineSearchValue(strTextToSearch), SearchSetting.intMaxResultShowCount);
	}	
	
	/**
	 * A null or empty result gives the not-found state; otherwise the list is rebuilt and shown.
	 */
	private void showDatabaseSearchResult(WiGyo []values) {
		if(values != null && values.length > 0) {
			setUIValues(values);
			lvSearchResult.setSelected(true);
			panelNotFound.setVisibility(View.GONE);
			setShowSearchResult(0);
		}else {
			setShowSearchResult(2);
			panelNotFound.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A new adapter is made for each result set; itemClickedPosition and the paging methods index
	 * into it.
	 */
	private void setUIValues(WiGyo []values) {
		adapter = new MyAdapterWithImage(this, customTypeFace,values);
		lvSearchResult.setAdapter(adapter);
	}
	
	/**
	 * Looks up the platform's action bar title view by resource name; if the lookup finds no view,
	 * the title is left as it is.
	 */
	private void setCustomTitleBar() {
		int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTitleView = (TextView)getWindow().findViewById(actionBarTitle);
		if(actionBarTitleView != null) {
			actionBarTitleView.setText(getApplicationContext().getResources().getString(R.string.title_activity_search_MM));
			actionBarTitleView.setTypeface(customTypeFace);
			actionBarTitleView.setTextColor(Color.parseColor("#88a797"));
		}
	}

	/**
	 * The position is kept so the detail panel can page on from this entry.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		hideSoftKeyboard();
		itemClickedPosition = position;
		WiGyo objWiGyo = adapter.getItem(position);
		if(objWiGyo != null) {
			setShowSearchResult(1);
			setValueInItemSub(objWiGyo);
		}
	}

	/**
	 * Copies the entry's main text into the search box and selects all of it; returns true
	 * (consumed) only when the row carries a ViewHolder tag.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		boolean flag = false;
		ViewHolder holder= (ViewHolder)v.getTag();
		if(holder != null) {
			txtSearch.setText(holder.itemTextMain.getText());
			txtSearch.setSelection(0,txtSearch.getText().toString().length());
			flag = true;
		}
		return flag;
	}

	
	private String determineSearchColumn() {
		return SearchSetting.strSearchColumn;
	}
	
	/**
	 * With COL_INDEZ the converted text is matched as is, with no wildcards, even though category
	 * searches also set isOnlyForStartPosition. Otherwise, with converted value v, a prefix search
	 * gives "v%" and a free-text search gives "%v%".
	 */
	private String determineSearchValue(String strValue) {
		return SearchSetting.strSearchColumn.equals(MySQLiteHelper.COL_INDEZ)?Utility.getReversingReplacedString(strValue): SearchSetting.isOnlyForStartPosition ? Utility.getReversingReplacedString(strValue)+"%" : "%"+Utility.getReversingReplacedString(strValue)+"%";
	}
	
	/**
	 * Copies resource strings into Utility's static fields, which getReplacedString,
	 * getReversingReplacedString and the digit conversion use; it runs in onCreate, before any
	 * search.
	 */
	private void setReplacingString() {
		Resources res = getApplicationContext().getResources();
		Utility.strToBeReplaced1 = res.getString(R.string.to_be_replaced_1);
		Utility.strToReplace1 = res.getString(R.string.to_replace_1);
		Utility.strToBeReplaced2 = res.getString(R.string.to_be_replaced_2);
		Utility.strToReplace2 = res.getString(R.string.to_replace_2);
		Utility.strToBeReplaced3 = res.getString(R.string.to_be_replaced_3);
		Utility.strRep1 = res.getString(R.string.str_replace_1);
		Utility.strRep2 = res.getString(R.string.str_replace_2);
		Utility.strRep3 = res.getString(R.string.str_replace_3);
		Utility.strRep4 = res.getString(R.string.str_replace_4);
		strSearchTextResultLabel = res.getString(R.string.searchTextString);
		
		Utility.str1 = res.getString(R.string.str_1);
		Utility.str2 =  res.getString(R.string.str_2);
		Utility.str3 =  res.getString(R.string.str_3);
		Utility.str4 =  res.getString(R.string.str_4);
		Utility.str5 =  res.getString(R.string.str_5);
		Utility.str6 =  res.getString(R.string.str_6);
		Utility.str7 =  res.getString(R.string.str_7);
		Utility.str8 =  res.getString(R.string.str_8);
		Utility.str9 =  res.getString(R.string.str_9);
		Utility.str0 =  res.getString(R.string.str_0);
		
		Utility.strIndexText1 = res.getString(R.string.str_index_text_1);
		Utility.strIndexText2 = res.getString(R.string.str_index_text_2);
		Utility.strIndexText3 = res.getString(R.string.str_index_text_3);
	}
	
	/**
	 * The suggestion adapter is backed by allPaliValues, which openDB filled under the same flag.
	 */
	private void makeAutoCompleteInSearchBox() {
		if(SearchSetting.isToShowSuggestion) {
			TextView dropDownItem = (TextView)this.getLayoutInflater().inflate(R.layout.dropdown, null).findViewById(R.id.txtCompleteItem);
			dropDownItem.setTypeface(customTypeFace);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown, allPaliValues);
			txtSearch.setAdapter(adapter);	
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void doBackgroundWork() {
		openDB();
		if(ServiceUtility.isToAutoCheck && ServiceUtility.isDueForCheckUpdates()) {
			//Start Download new Version Info File.
			isToAskDownloadUpdate = ServiceUtility.doDownloadVersionFile(this, ServiceUtility.FILE_VERSION_URL);
			if(isToAskDownloadUpdate){
				isToAskDownloadUpdate = ServiceUtility.readUpdateVersion();
			}
		}
	}
	
	/**
	 * Same version check as doBackgroundWork but without the auto-check and due tests, for the
	 * manual "check now" path.
	 */
	private void doCheckUpdate() {
			//Start Download new Version Info File.
			isToAskDownloadUpdate = ServiceUtility.doDownloadVersionFile(this, ServiceUtility.FILE_VERSION_URL);
			if(isToAskDownloadUpdate){
				isToAskDownloadUpdate = ServiceUtility.readUpdateVersion();
			}
	}
	
	/**
	 * Runs on the UI thread once loading is done; the download prompt appears only if the check
	 * succeeded and the fetched version number is larger than the current one.
	 */
	private void prepareUI() {
		initUI();
		makeAutoCompleteInSearchBox();
		txtNotFound.setSelected(true);
		if(isToAskDownloadUpdate && ServiceUtility.lngUpdVersion > ServiceUtility.lngVersion) {
			showAskDownloadDialog();
		}
	}
	
	/**
	 * One task class for three jobs: params[0] picks loading, searching (params[1] is the text) or
	 * a version check. intAction records which ran, so onPostExecute knows how to continue.
	 */
	private class MyShowProgressDialog extends AsyncTask<String, Void, WiGyo[]>{
		ProgressDialog pDialog = null;
		String strMessage = "Loading...";
		int intAction = 0;
		WiGyo[] values = null;
		Boolean isCancelable = false;
		
		public MyShowProgressDialog(String strMsg, Boolean isCancelable){
			this.strMessage = strMsg;
			this.isCancelable = isCancelable;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		protected void onPreExecute() {
			// Built in onPreExecute on the UI thread; only searches pass true, so the user can
			// cancel the dialog.
			pDialog = new ProgressDialog(SearchActivity.this);
			pDialog.setCancelable(isCancelable);
		    pDialog.setMessage(strMessage);
		    pDialog.show();
		}
		
		@Override
		protected WiGyo[] doInBackground(String... params) {
			// With no parameters or an unknown action, intAction stays 0 and onPostExecute only
			// dismisses the dialog.
			if(params.length > 0) {
				if(params[0].equals(Utility.CONST_LOAD_DB)) {
					doBackgroundWork();
					// Loading produces no rows; only the search branch sets values.
					values = null;
					intAction = 1;
				}else if(params[0].equals(Utility.CONST_SEARCH_DB)) {
					values = searchNow(params[1]);
					intAction = 2;
				}else if(params[0].equals(Utility.CONST_CHECK_VERSION)) {
					doCheckUpdate();
					intAction = 3;
				}
			}
			return values;
		}
		
		@Override
		protected void onPostExecute(WiGyo[] values) {
			super.onPostExecute(values);
			// The dialog is dismissed before the follow-up UI work, so prepareUI and result
			// display run with it closed.
			pDialog.dismiss();
			switch(intAction) {
				case 1:
					prepareUI();
					break;
				case 2:
					showDatabaseSearchResult(values);
					break;
				case 3:
					// A version check that failed or found no newer version shows the "not
					// updated" message instead of the download prompt.
					if(isToAskDownloadUpdate && ServiceUtility.lngUpdVersion > ServiceUtility.lngVersion){
						showAskDownloadDialog();
					}else {
						showMyCustomDialog(R.string.str_chk_not_updated);
					}
					break;
			}
		}		
	}
	
	/**
	 * Drives the two-level category picker: a button click marks that button and fills the grid
	 * with its string array, and a grid item click runs an index search for the item's text.
	 */
	private class MyCategoryListener implements OnClickListener, OnItemClickListener{
		Activity activity = null;
		
		public MyCategoryListener(Activity act) {
			activity = act;
		}
		@Override
		public void onClick(View v) {
			hideSoftKeyboard();
			// All seven buttons are reset to the unselected drawable and white text; then the
			// clicked button is given the selected look.
			Drawable drawable = getResources().getDrawable(R.drawable.borderframe_round_button);
			btnThYa.setBackgroundDrawable(drawable);
			btnThYa.setTextColor(Color.WHITE);
			btnKaWot.setBackgroundDrawable(drawable);
			btnKaWot.setTextColor(Color.WHITE);
			btnSaWot.setBackgroundDrawable(drawable);
			btnSaWot.setTextColor(Color.WHITE);
			btnTaTalinWot.setBackgroundDrawable(drawable);
			btnTaTalinWot.setTextColor(Color.WHITE);
			btnTaWot.setBackgroundDrawable(drawable);
			btnTaWot.setTextColor(Color.WHITE);
			btnPaWot.setBackgroundDrawable(drawable);
			btnPaWot.setTextColor(Color.WHITE);
			btnAaWot.setBackgroundDrawable(drawable);
			btnAaWot.setTextColor(Color.WHITE);
			
			Button btn = (Button)v;
			// Kept for the breadcrumb label built when a grid item is clicked.
			strWoteTextClicked = btn.getText().toString().trim();
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.borderframe_round));
			btn.setTextColor(Color.BLACK);
			String []strArr = null;
			switch(v.getId()) {
				case R.id.btnthaya:
					strArr = getResources().getStringArray(R.array.cat_level_2_thaya);
					break;
				case R.id.btnkawot:
					strArr = getResources().getStringArray(R.array.cat_level_2_ka);
					break;
				case R.id.btnsawot:
					strArr = getResources().getStringArray(R.array.cat_level_2_sa);
					break;
				case R.id.btntatalinwot:
					strArr = getResources().getStringArray(R.array.cat_level_2_tatalin);
					break;
				case R.id.btntawot:
					strArr = getResources().getStringArray(R.array.cat_level_2_ta);
					break;
				case R.id.btnpawot:
					strArr = getResources().getStringArray(R.array.cat_level_2_pa);
					break;
				case R.id.btnaawot:
					strArr = getResources().getStringArray(R.array.cat_level_2_ya);
					break;
			}
			gridAdapter = new MyGridViewAdapter(activity, customTypeFace,strArr);
			// Setting the column count to the number of entries puts the whole second level in one
			// row.
			gvCat2.setNumColumns(strArr.length);
			gvCat2.setAdapter(gridAdapter);
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			hideSoftKeyboard();
			ViewHolder holder = (ViewHolder)v.getTag();
			String strToSearch = holder.itemTextMain.getText().toString().trim();
			itemMain.setText(strWoteTextClicked +" > " + strToSearch);
			// Category search: up to 1000 rows on COL_INDEZ, which determineSearchValue matches
			// without wildcards.
			SearchSetting.intMaxResultShowCount = 1000;
			SearchSetting.isOnlyForStartPosition = true;
			SearchSetting.strSearchColumn = MySQLiteHelper.COL_INDEZ;
			searchButtonClick(strToSearch);
		}
	}
	
	/**
	 * Moves forward one entry if there is one. With 5 results at position 4, 4+1 >= 5, so it
	 * returns false and nothing changes; at position 2 it moves to 3 and redisplays.
	 */
	private boolean goNextItem() {
		boolean flag = false;
		if((itemClickedPosition + 1 ) >= adapter.getCount()) {
			flag = false;
		}else {
			itemClickedPosition++;
			WiGyo objWiGyo = adapter.getItem(itemClickedPosition);
			setValueInItemSub(objWiGyo);
			flag = true;
		}
		return flag;
	}

	/**
	 * Moves back one entry; at position 0 it returns false and leaves the display as it is.
	 */
	private boolean goPreviousItem() {
		boolean flag = false;
		if((itemClickedPosition - 1) < 0) {
			flag = false;
		}else {
			itemClickedPosition--;
			WiGyo objWiGyo = adapter.getItem(itemClickedPosition);
			setValueInItemSub(objWiGyo);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Shows the entry's three text fields after conversion and a 1-based index: position 2 of 5
	 * reads "3 / 5" in converted digits. Previous is hidden at 0 and next at the last entry;
	 * INVISIBLE keeps their layout space.
	 */
	private void setValueInItemSub(WiGyo objWiGyo) {
		itemTiPote.setText(Utility.getReplacedString(objWiGyo.strPali));
		itemMeaning.setText(Utility.getReplacedString(objWiGyo.strMyanmar));
		itemSub.setText(Utility.getReplacedStringLineFeed(objWiGyo.strWiGyo));
		itemSub.setSelected(true);
		int count = adapter.getCount();
		itemIndexText.setText(String.format(strIndexFormat, Utility.getTransformedToMyanmarDigit(String.valueOf(itemClickedPosition+1)),Utility.getTransformedToMyanmarDigit(String.valueOf(count))));
		btnGoPrevious.setVisibility(View.VISIBLE);
		btnGoNext.setVisibility(View.VISIBLE);
		if(itemClickedPosition == 0) {
			btnGoPrevious.setVisibility(View.INVISIBLE);
		}
		if((itemClickedPosition+1) >= count) {
			btnGoNext.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Starting from -1, the first call moves to 0; MyBkRefBtnClick relies on this to show the
	 * first entry.
	 */
	private boolean goBKNextItem() {
		boolean flag = false;
		if((intBKRefNowClicked + 1) >= this.strBookRef.length) {
			flag = false;
		}else {
			intBKRefNowClicked++;
			setBKTextShow();
			flag = true;
		}
		return flag;
	}

	/**
	 * Stops at 0; the -1 start state is never reached by going backwards.
	 */
	private boolean goBKPreviousItem() {
		boolean flag = false;
		if((intBKRefNowClicked - 1) < 0) {
			flag = false;
		}else {
			intBKRefNowClicked--;
			setBKTextShow();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * The "n / total" label appears only when the array has more than one entry, and the arrows
	 * hide at either end just as in setValueInItemSub.
	 */
	private void setBKTextShow() {
		txtBKDetails.setText(Utility.getReplacedString(strBookRef[intBKRefNowClicked]));
		if(this.strBookRef.length > 1) {
			txtBKIndexText.setVisibility(View.VISIBLE);
			txtBKIndexText.setText(String.format(strIndexFormat, Utility.getTransformedToMyanmarDigit(String.valueOf(intBKRefNowClicked+1)),Utility.getTransformedToMyanmarDigit(String.valueOf(this.strBookRef.length))));
		}else {
			txtBKIndexText.setVisibility(View.GONE);
		}
		btnBKGoPrevious.setVisibility(View.VISIBLE);
		btnBKGoNext.setVisibility(View.VISIBLE);
		if(intBKRefNowClicked == 0) {
			btnBKGoPrevious.setVisibility(View.INVISIBLE);
		}
		if((intBKRefNowClicked+1) >= this.strBookRef.length) {
			btnBKGoNext.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Resizes the detail text while the user pinches; only onScale changes anything.
	 */
	class simpleOnScaleGestureListener extends SimpleOnScaleGestureListener {
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// New size = current size in sp (getTextSize gives px) × pinch factor, kept between
			// MIN_TEXT_SIZE and MAX_TEXT_SIZE. For example, 20 × 1.1 = 22 if that lies within the limits.
			fltCurrentText = itemSub.getTextSize() / getResources().getDisplayMetrics().scaledDensity * detector.getScaleFactor();
			float myNewSize= Math.max(Math.min(fltCurrentText, Utility.MAX_TEXT_SIZE), Utility.MIN_TEXT_SIZE);
			// setTextSize with a bare float takes sp, which is why the pixel size above was
			// divided by scaledDensity.
			itemSub.setTextSize(myNewSize);
			super.onScaleEnd(detector);
			return true;
		}
	};
	
	/**
	 * Opens the book reference dialog. It shows six buttons first, and each one swaps in a detail
	 * panel paged through a resource string array. The views are stored in fields so
	 * MyBkRefBtnClick, MyBkRefTextShowClick and the paging methods can reach them.
	 */
	private void showReferencePopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
     	final AlertDialog dialog = builder.create();
     	dialog.setCancelable(true);
     	LayoutInflater inflater = getLayoutInflater();
     	View view = inflater.inflate(R.layout.book_reference_dialog, null);
     	ImageView imgClose = (ImageView)view.findViewById(R.id.imgAboutClose);
     	imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
     	
     	// Clearing the array and index each time means a reopened dialog does not page through the
     	// previous dialog's entries.
     	strBookRef = null;
     	intBKRefNowClicked = -1;
     	txtBtnRef = (TextView)view.findViewById(R.id.txtBtnRef);
     	pnlButt = (LinearLayout)view.findViewById(R.id.pnlBKButtons);
     	pnlBKDetail = (RelativeLayout)view.findViewById(R.id.pnlBKDetail);
     	Button btnBkRefAdmit = (Button)view.findViewById(R.id.btnbk_ref_admit);
     	Button btnBkRefExpl = (Button)view.findViewById(R.id.btnbk_ref_expl);
     	Button btnBkRefIntw = (Button)view.findViewById(R.id.btnbk_ref_intw);
     	Button btnBkRefMean = (Button)view.findViewById(R.id.btnbk_ref_mean);
     	Button btnBkRefSpecNote = (Button)view.findViewById(R.id.btnbk_ref_spec_note);
     	Button btnBkRefThz = (Button)view.findViewById(R.id.btnbk_ref_thz);
     	txtBtnRef.setTypeface(customTypeFace);
     	btnBkRefAdmit.setTypeface(customTypeFace);
     	btnBkRefExpl.setTypeface(customTypeFace);
     	btnBkRefIntw.setTypeface(customTypeFace);
     	btnBkRefMean.setTypeface(customTypeFace);
     	btnBkRefSpecNote.setTypeface(customTypeFace);
     	btnBkRefThz.setTypeface(customTypeFace);
     	MyBkRefBtnClick clickObj = new MyBkRefBtnClick();
     	btnBkRefAdmit.setOnClickListener(clickObj);
     	btnBkRefExpl.setOnClickListener(clickObj);
     	btnBkRefIntw.setOnClickListener(clickObj);
     	btnBkRefMean.setOnClickListener(clickObj);
     	btnBkRefSpecNote.setOnClickListener(clickObj);
     	btnBkRefThz.setOnClickListener(clickObj);
     	
     	txtBKIndexText = (TextView)view.findViewById(R.id.txtBKIndexText);
     	ImageView btnBKBack = (ImageView)view.findViewById(R.id.btnBKBack);
     	btnBKGoNext = (ImageView)view.findViewById(R.id.btnBKGoNext);
     	btnBKGoPrevious = (ImageView)view.findViewById(R.id.btnBKGoPrevious);
     	txtBKDetails = (EditText)view.findViewById(R.id.txtBKDetails);
     	txtBKIndexText.setTypeface(customTypeFace);
     	txtBKDetails.setTypeface(customTypeFace);
     	MyBkRefTextShowClick onTextClick = new MyBkRefTextShowClick();
     	btnBKBack.setOnClickListener(onTextClick);
     	btnBKGoNext.setOnClickListener(onTextClick);
     	btnBKGoPrevious.setOnClickListener(onTextClick);
     	
     	// Swipes on the detail text page through the references in the same directions as the main
     	// detail panel.
     	txtBKDetails.setOnTouchListener(new OnTouchMyListener() {
			@Override
			public boolean onLeftToRightSwipe() {
				goBKPreviousItem();
				return false;
			}

			@Override
			public boolean onRightToLeftSwipe() {
				goBKNextItem();
				return false;
			}

			@Override
			public boolean onTopToBottomSwipe() {
				return false;
			}

			@Override
			public boolean onBottomToTopSwipe() {
				return false;
			}
			
		});
     	
     	dialog.setView(view);
     	dialog.show();
	}
	
	/**
	 * Shows the about layout in a cancelable dialog that its close icon also dismisses.
	 */
	private void showAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
     	final AlertDialog dialog = builder.create();
     	dialog.setCancelable(true);
     	View abt = this.getLayoutInflater().inflate(R.layout.about_layout, null);
     	TextView lblAbout = (TextView)abt.findViewById(R.id.lblAbout);
     	lblAbout.setTypeface(customTypeFace);
     	TextView lblReference = (TextView)abt.findViewById(R.id.lblReference);
     	lblReference.setTypeface(customTypeFace);
     	ImageView imgAboutClose = (ImageView)abt.findViewById(R.id.imgAboutClose);
     	imgAboutClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
     	dialog.setView(abt);
     	dialog.show();
	}
	
	/**
	 * Builds a SENDTO intent with a mailto address and subject and opens a chooser; any exception
	 * while starting it becomes a toast asking the user to set up an email account.
	 */
	private void sendFeedbackEmail() {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		    emailIntent.setType("message/rfc822");
		    emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sending feedback about Viggaha Nirutti Application");
		    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(Intent.createChooser(emailIntent, "Send Feedback email..."));
		}catch(Exception e) {
			Toast.makeText(SearchActivity.this, "You should have set up email account in your device to send feedback.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks whether to download the new version: the close icon and No just dismiss, while Yes
	 * dismisses and then starts doDownloading.
	 */
	private void showAskDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
     	final AlertDialog dialog = builder.create();
     	dialog.setCancelable(true);
     	View downloadDialog = this.getLayoutInflater().inflate(R.layout.download_layout, null);
     	TextView lbldownload = (TextView)downloadDialog.findViewById(R.id.lbldownload);
     	lbldownload.setTypeface(customTypeFace);
     	ImageView imgAboutClose = (ImageView)downloadDialog.findViewById(R.id.imgAboutClose);
     	imgAboutClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
     	ImageView btnNo = (ImageView)downloadDialog.findViewById(R.id.btnNo);
     	btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
     	
     	ImageView btnYes = (ImageView)downloadDialog.findViewById(R.id.btnYes);
     	btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doDownloading();
			}
		});
     	dialog.setView(downloadDialog);
     	dialog.show();
	}
	
	/**
	 * Hands the progress dialog to DownloadTask and starts it on ServiceUtility.FILE_CONTENT_URL;
	 * cancelling the dialog cancels the task with interruption allowed.
	 */
	private void doDownloading() {
		final ProgressDialog mProgressDialog = new ProgressDialog(SearchActivity.this);
		mProgressDialog.setMessage("Downloading New Version ...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		final DownloadTask downloadTask = new DownloadTask(SearchActivity.this, mProgressDialog);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						downloadTask.cancel(true);
					}
		});
		
		// execute this when the downloader must be fired
		downloadTask.execute(ServiceUtility.FILE_CONTENT_URL);
	}
	
	/**
	 * Settings dialog for the auto update check. Closing with the icon saves the checkbox and
	 * interval, and "Check now" saves them too and then runs a version check in the background.
	 * The slider writes its value into txtCount, which is what gets saved.
	 */
	private void showUpdCheckSettingPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
     	final AlertDialog dialog = builder.create();
     	dialog.setCancelable(true);
     	
     	View view = getLayoutInflater().inflate(R.layout.setting_layout, null);
     	final CheckBox chkisToCheck = (CheckBox)view.findViewById(R.id.chkisToCheck);
     	final TextView txtCount = (TextView)view.findViewById(R.id.txtCount);
     	final SeekBar sBResultCount = (SeekBar)view.findViewById(R.id.sBResultCount);
     	Button btnCheckNow = (Button)view.findViewById(R.id.btnCheckNow);
     	final TextView lblResultCount = (TextView)view.findViewById(R.id.lblResultCount);
     	chkisToCheck.setTypeface(customTypeFace);
     	lblResultCount.setTypeface(customTypeFace);
     	btnCheckNow.setTypeface(customTypeFace);
     	
     	ImageView imgClose = (ImageView)view.findViewById(R.id.imgClose);
     	imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceUtility.isToAutoCheck = chkisToCheck.isChecked();
				ServiceUtility.intervalToCheckInDays = Integer.parseInt(txtCount.getText().toString());
				ServiceUtility.writeToSharedPrefAutoCheckAndIntervalOnly(getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE));
				dialog.dismiss();
			}
		});
     	
     	// The interval controls are enabled only while auto-check is ticked.
     	chkisToCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					lblResultCount.setEnabled(isChecked);
					sBResultCount.setEnabled(isChecked);
					txtCount.setEnabled(isChecked);
			}
		});
     	
     	btnCheckNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceUtility.isToAutoCheck = chkisToCheck.isChecked();
				ServiceUtility.intervalToCheckInDays = Integer.parseInt(txtCount.getText().toString());
				ServiceUtility.writeToSharedPrefAutoCheckAndIntervalOnly(getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE));
				(new MyShowProgressDialog("Checking...", false)).execute(Utility.CONST_CHECK_VERSION);
				dialog.dismiss();
			}
		});
     	
     	sBResultCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
     		int progressChanged = 0;

                     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                          progressChanged = progress;
                     }

                     public void onStartTrackingTouch(SeekBar seekBar) {
                     }

                     public void onStopTrackingTouch(SeekBar seekBar) {
                    	 // A slider value of 0 is stored as "1", so the saved interval is at least
                    	 // one day: 0 gives "1", 7 gives "7".
                    	 if(progressChanged == 0) {
                    		 txtCount.setText("1");
                    	 }else {
                    		 txtCount.setText(String.valueOf(progressChanged));
                    	 }
                     } 
                 });
     	
     	// Stored values are read again here so the dialog reflects any earlier save. The explicit
     	// enable calls below cover the case where setChecked does not change the state, because
     	// the change listener fires only on a real change.
     	ServiceUtility.readFromSharedPref(getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE));
     	chkisToCheck.setChecked(ServiceUtility.isToAutoCheck);
     	txtCount.setText(String.valueOf(ServiceUtility.intervalToCheckInDays));
     	sBResultCount.setProgress(ServiceUtility.intervalToCheckInDays);
     	lblResultCount.setEnabled(chkisToCheck.isChecked());
		sBResultCount.setEnabled(chkisToCheck.isChecked());
		txtCount.setEnabled(chkisToCheck.isChecked());
     	dialog.setView(view);
     	dialog.show();
	}
	
	/**
	 * Shows the given string resource in the custom message layout; the close icon dismisses it.
	 */
	public void showMyCustomDialog(int intResourceId) {
		String strMsg = this.getResources().getString(intResourceId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
     	final AlertDialog dialog = builder.create();
     	dialog.setCancelable(true);
     	View view = this.getLayoutInflater().inflate(R.layout.my_dialog_layout, null);
     	TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);
     	txtMessage.setTypeface(customTypeFace);
     	txtMessage.setText(strMsg);
     	
     	ImageView imgClose = (ImageView)view.findViewById(R.id.imgClose);
     	imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
     	dialog.setView(view);
     	dialog.show();
	}
	
	/**
	 * Does nothing when no view has focus, since the window token comes from the focused view.
	 */
	public void hideSoftKeyboard() {
		if(inputManager == null) {
			inputManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
	    if(getCurrentFocus()!=null) {
	    	inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	/**
	 * Switches the dialog from the button panel to the detail panel, shows the pressed button's
	 * text as the heading, and loads that button's array. It resets the index to -1, so
	 * goBKNextItem shows entry 0.
	 */
	class MyBkRefBtnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			pnlButt.setVisibility(View.GONE);
        	pnlBKDetail.setVisibility(View.VISIBLE);
        	Button btn = (Button)v;
        	txtBtnRef.setText(btn.getText());
        	strBookRef = null;
        	intBKRefNowClicked = -1;
			switch(v.getId()) {
			case R.id.btnbk_ref_admit:
				strBookRef = getResources().getStringArray(R.array.ar_bk_ref_note);
				break;
			case R.id.btnbk_ref_expl:
				strBookRef = getResources().getStringArray(R.array.ar_bk_ref_expl);
				break;
			case R.id.btnbk_ref_intw:
				strBookRef = getResources().getStringArray(R.array.ar_bk_ref_intw);
				break;
			case R.id.btnbk_ref_mean:
				strBookRef = getResources().getStringArray(R.array.ar_bk_ref_mean);
				break;
			case R.id.btnbk_ref_spec_note:
				strBookRef = getResources().getStringArray(R.array.ar_bk_ref_spec_note);
				break;
			case R.id.btnbk_ref_thz:
				strBookRef = getResources().getStringArray(R.array.ar_bk_ref_thz);
				break;
			}
			goBKNextItem();
		}
		
	}
	
	/**
	 * Next and previous page through strBookRef. Back returns to the button panel and resets the
	 * heading to the bk_ref_note string, leaving strBookRef as it is until another button replaces
	 * it.
	 */
	class MyBkRefTextShowClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnBKGoNext:
				goBKNextItem();
				break;
			case R.id.btnBKBack:
				pnlButt.setVisibility(View.VISIBLE);
            	pnlBKDetail.setVisibility(View.GONE);
            	txtBtnRef.setText(getResources().getString(R.string.bk_ref_note));
				break;
			case R.id.btnBKGoPrevious:
				goBKPreviousItem();
				break;
			}
		}
		
	}
}
