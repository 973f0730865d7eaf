/*
 * Holds the table and column names and the on-disk location of the dictionary database used by
 * DBHelper, plus a simple file-existence check on that location.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility;

import android.annotation.SuppressLint;

import java.io.File;

@SuppressLint("SdCardPath")
public class MySQLiteHelper {

	  public final static String TABLE_NAME = "MSK_DICT";
	  public static final String COL_INDEZ = "INDEZ";
	  public static final String COL_SUBJ = "SUBJ";
	  public static final String COL_MM = "MM";
	  public static final String COL_WIGYO = "WIGYO";  
	  public static final String[] allColumns = {COL_SUBJ,COL_MM,COL_WIGYO};
	  public static String myPackage = "org.fenvotix.tayar.monks.teaching.viggaha.nirutti";
	  /**
	   * DB_PATH ends in a slash so DB_NAME can be appended directly; it is built once from
	   * myPackage at class load.
	   */
	  public static String DB_PATH = "/data/data/" + myPackage + "/databases/" ; 
	  public static String DB_NAME = "MSK_DB.sqlite";
	  
	  public static boolean checkDBFileExist() { 
		  String outFileName = DB_PATH+DB_NAME;
		  File f=new File(outFileName);
	       // isFile returns false for a missing path or a directory and does not inspect size or
	       // content.
	       return f.isFile();
	    }
}
