/*
 * Provides read access to a prebuilt SQLite dictionary that ships as an app asset and is copied
 * into the app's databases folder. createDataBase checks the copy on disk against the asset, first
 * by size and then by a trial open, and copies the asset over when either check fails.
 * openDataBase then sets the shared myDataBase handle that getAllValues, getDictionaryValues and
 * getPaliValues query, so callers need createDataBase and then openDataBase before any query. Each
 * query walks its cursor into an array of WiGyo records or strings, while checkDBExistence
 * separately probes any path for readable rows.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO.WiGyo;

@SuppressLint("DefaultLocale")
public class DBHelper extends SQLiteOpenHelper{

	/**
	 * Handle used by every query method; it is null until openDataBase runs and is released by
	 * close.
	 */
	private SQLiteDatabase myDataBase; 

	private final Context myContext;

	public DBHelper(Context context) {

		// Version 1 with empty onCreate and onUpgrade, so the schema and rows come only from the
		// copied asset, never from this helper.
		super(context, MySQLiteHelper.DB_NAME, null, 1);
		this.myContext = context;
	}	

	public void createDataBase() throws IOException{

		boolean dbExist = checkDataBase();
		if(!dbExist){
			// Opening through the helper creates the databases directory and an empty file as the
			// copy target; closing it first releases that file before it is overwritten.
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase();

			} catch (IOException e) {
				// An IOException from the copy surfaces as an unchecked Error rather than the
				// declared IOException.
				throw new Error("Error copying database");
			}
		}

	}

	private boolean checkDataBase() {

		boolean result = false;
		SQLiteDatabase checkDB = null;
		try {
			File fCopied = new File(MySQLiteHelper.DB_PATH + MySQLiteHelper.DB_NAME);
			if (fCopied.exists()) {
				AssetFileDescriptor afdResource = myContext.getAssets().openFd(MySQLiteHelper.DB_NAME);
				long lengthResource = afdResource.getLength();
				afdResource.close();
				// A size mismatch with the asset counts as a stale or partial copy, so the file is
				// deleted and result stays false, making createDataBase copy again.
				if (fCopied.length() == lengthResource) {
					try {
						checkDB = SQLiteDatabase.openDatabase(MySQLiteHelper.DB_PATH + MySQLiteHelper.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);

					} catch (SQLiteException e) {}

					if(checkDB != null){
						checkDB.close();
					}
					// True only if the file also opened read-write; any exception above leaves
					// result false.
					result = checkDB != null;
				} else {
					// Copied file differs in size from the bundled asset
					fCopied.delete();					
				}
			}           
		} catch (Exception e) {}
		return result;
	}


	private void copyDataBase() throws IOException{

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(MySQLiteHelper.DB_NAME);

		// Path to the just created empty db
		String outFileName = MySQLiteHelper.DB_PATH + MySQLiteHelper.DB_NAME;

		//Open the empty db as the output stream; both streams are closed on every path
		try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1048576];
			int length;
			// Copies in chunks of up to 1 MiB until read signals the end of the asset with -1.
			while ((length = myInput.read(buffer))>0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		}

	}

	public void openDataBase() throws SQLException{

		//Open the database
		String myPath = MySQLiteHelper.DB_PATH + MySQLiteHelper.DB_NAME;
		// Throws SQLException if the file is missing or unreadable, in which case the assignment
		// never happens and myDataBase keeps its old value.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// myDataBase was opened directly rather than through the helper, so super.close alone
		// would not close it.
		if(myDataBase != null)
			myDataBase.close();

		super.close();

	}


	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public WiGyo[] getAllValues(String filterString, String[] filterArgs)
	{
		ArrayList<WiGyo> arrInstance = new ArrayList<WiGyo> ();
		// filterString is a WHERE clause whose ? marks are filled from filterArgs, or null for all
		// rows; results are sorted by SUBJ.
		Cursor cursor = myDataBase.query(MySQLiteHelper.TABLE_NAME, MySQLiteHelper.allColumns, 
				filterString, filterArgs, null, null, MySQLiteHelper.COL_SUBJ);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WiGyo obj = new WiGyo();
			// Indexes 0 to 2 follow the allColumns order: SUBJ, MM, WIGYO.
			obj.strPali = cursor.getString(0);
			obj.strMyanmar = cursor.getString(1);
			obj.strWiGyo = cursor.getString(2);
			arrInstance.add(obj);
			cursor.moveToNext();
		}
		cursor.close();
		WiGyo[] result = new WiGyo[arrInstance.size()];
		return arrInstance.toArray(result);
	}

	@SuppressLint("DefaultLocale")
	public WiGyo[] getDictionaryValues(String filterColumn, String filterValue, int noOfMaxRow){
		ArrayList<WiGyo> arrInstance = new ArrayList<WiGyo> ();
		// Only filterValue is bound; filterColumn goes into the SQL text as is. Rows come in ROWID
		// order.
		String strQuery = String.format("SELECT  %s,%s,%s FROM %s WHERE %s LIKE ? ORDER BY %s LIMIT %d", MySQLiteHelper.COL_SUBJ,MySQLiteHelper.COL_MM,MySQLiteHelper.COL_WIGYO,MySQLiteHelper.TABLE_NAME,
				filterColumn,"ROWID", noOfMaxRow);
		Log.d("Query", strQuery);
		Cursor cursor = myDataBase.rawQuery(strQuery, new String[]{filterValue});
		cursor.moveToFirst();
		// filterValue supplies its own LIKE wildcards; with noOfMaxRow 10, for example, at most 10
		// rows are mapped the same way as in getAllValues.
		if (cursor.getCount()<=noOfMaxRow ){
			while (!cursor.isAfterLast()) {
				WiGyo obj = new WiGyo();
				obj.strPali = cursor.getString(0);
				obj.strMyanmar = cursor.getString(1);
				obj.strWiGyo = cursor.getString(2);
				arrInstance.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
			WiGyo[] result = new WiGyo[arrInstance.size()];
			return arrInstance.toArray(result);
		}else{
			cursor.close();
			return null;
		}
	}

	@SuppressLint("DefaultLocale")
	public String[] getPaliValues()
	{
		ArrayList<String> arrInstance = new ArrayList<String> ();

		// Returns only the SUBJ column, sorted, one string per row with no de-duplication.
		Cursor cursor = myDataBase.query(MySQLiteHelper.TABLE_NAME, new String[]{MySQLiteHelper.COL_SUBJ}, 
				null, null, null, null, MySQLiteHelper.COL_SUBJ);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			arrInstance.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		String[] result = new String[arrInstance.size()];
		return arrInstance.toArray(result);
	}

	public static Boolean checkDBExistence(String myPath){
		SQLiteDatabase checkDB = null;
		Cursor cursor = null;
		try{
			// Opening with OPEN_READWRITE and no create flag throws SQLiteException for a missing
			// file, which the catch turns into false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			String strQuery = String.format("SELECT  %s,%s,%s FROM %s ORDER BY %s LIMIT %d", MySQLiteHelper.COL_SUBJ,MySQLiteHelper.COL_MM,MySQLiteHelper.COL_WIGYO,MySQLiteHelper.TABLE_NAME,
					"ROWID", 5);
			cursor = checkDB.rawQuery(strQuery, null);
			cursor.moveToFirst();
			if (cursor.getCount()>0 ){
				return true;
			}
		}catch(SQLiteException e){
			//database doesn't exist yet.
			return false;
		}finally {
			if (cursor!=null){
				cursor.close();
			}
			if (checkDB!=null){
				checkDB.close();
			}

		}
		// Reached when the table opens but yields no rows; checkDB is non-null then, so the result
		// is still true.
		return checkDB != null;
	}
}
