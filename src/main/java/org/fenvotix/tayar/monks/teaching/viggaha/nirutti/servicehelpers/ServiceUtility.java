/*
 * Decides when to check for a newer database and applies a downloaded one, keeping all state in
 * static fields shared by every caller. readFromSharedPref loads the stored version, last-check
 * time, interval and auto-check flag, and isDueForCheckUpdates compares that check time plus the
 * interval with now. doDownloadVersionFile saves the remote version text to a cache file,
 * readUpdateVersion parses it into lngUpdVersion, and validateAndCopyDB copies the cached database
 * over the live one. It then persists the new version and check time. validateAndCopyDB expects a
 * database file to sit at CONTENT_FILE_LOCATION_PATH already.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.servicehelpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility.DBHelper;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DBUtility.MySQLiteHelper;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.UIHelpers.Utility;

/**
 * Suppresses the lint warning raised by the literal /data/data paths below.
 */
@SuppressLint("SdCardPath")
public class ServiceUtility {

    public static String FILE_CONTENT_URL = "https://files.example/MSK_DB.sqlite?dl=1";

    public static String FILE_VERSION_URL = "https://files.example/MSK_VERSION.txt?dl=1";

    private static String myPackage = "org.fenvotix.tayar.monks.teaching.viggaha.nirutti";

    public static String CONTENT_FILE_LOCATION_PATH = "/data/data/" + myPackage + "/cache/TMP_MSK_DB.sqlite";

    public static String VERSION_FILE_LOCATION_PATH = "/data/data/" + myPackage + "/cache/TMP_MSK_VERSION.txt";

    public static String CONST_VERSION = "CONST_VERSION";

    public static String CONST_CHECKED = "CONST_CHECKED";

    public static String CONST_INTERVAL = "CONST_INTERVAL";

    public static String CONST_AUTO_CHK = "CONST_AUTO_CHK";

    public static int intervalToCheckInDays = 7;

    public static Boolean isToAutoCheck = true;

    public static long lngVersion = 1;

    public static long lngCheckedTimestamp = 1;

    /**
     * The Upd pair holds values waiting to be saved; writeToSharedPref stores these, not
     * lngVersion or lngCheckedTimestamp.
     */
    public static long lngUpdVersion = 1;

    public static long lngUpdCheckedTimestamp = 1;

    /**
     * With a last check at day 0 and a 7-day interval the due point is day 7, and the result is
     * true only strictly after that instant; Calendar.add carries across month ends.
     */
    public static Boolean isDueForCheckUpdates()
    {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(lngCheckedTimestamp));
        calendar.add(Calendar.DATE, intervalToCheckInDays);
        long shouldDwnlTimeStamp = calendar.getTime().getTime();
        long currentTimeStamp = new Date().getTime();

        return shouldDwnlTimeStamp < currentTimeStamp;
    }

    public static void readFromSharedPref(SharedPreferences pref)
    {
        lngVersion = pref.getLong(CONST_VERSION, 1);
        // With no stored value the check time defaults to now, so a first run is not due until a
        // full interval has passed.
        lngCheckedTimestamp = pref.getLong(CONST_CHECKED, new Date().getTime());
        intervalToCheckInDays = pref.getInt(CONST_INTERVAL, 7);
        isToAutoCheck = pref.getBoolean(CONST_AUTO_CHK, true);
    }

    /**
     * Stores only the interval and auto-check flag, leaving the saved version and check time as
     * they were.
     */
    public static void writeToSharedPrefAutoCheckAndIntervalOnly(SharedPreferences pref)
    {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(CONST_INTERVAL, intervalToCheckInDays);
        editor.putBoolean(CONST_AUTO_CHK, isToAutoCheck);
        // commit writes the changes synchronously before returning.
        editor.commit();
    }

    public static void writeToSharedPref(SharedPreferences pref)
    {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(CONST_VERSION, lngUpdVersion);
        editor.putLong(CONST_CHECKED, lngUpdCheckedTimestamp);
        editor.putInt(CONST_INTERVAL, intervalToCheckInDays);
        editor.putBoolean(CONST_AUTO_CHK, isToAutoCheck);
        editor.commit();
    }

    /**
     * Returns false when there is no connection or on any exception from the URL, connection or
     * file. It returns true only after the whole response has been written to
     * VERSION_FILE_LOCATION_PATH.
     */
    public static Boolean doDownloadVersionFile(Activity activity, String urlToDownload) {
        try {

            ConnectionDetector cd = new ConnectionDetector(activity.getApplicationContext());

            // continue if there is net connection
            if (cd.isConnectingToInternet()) {
                URL url = new URL(urlToDownload);

                URLConnection connection = url.openConnection();
                connection.connect();

                // download the file over the connection just opened; both streams close on every path
                try (InputStream input = new BufferedInputStream(connection.getInputStream());
                     OutputStream output = new FileOutputStream(VERSION_FILE_LOCATION_PATH)) {

                    // Copies in 1024-byte chunks, writing only count bytes each pass so a short
                    // final read is not padded; read gives -1 only at end of stream.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }
            }
            else {
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Joins all lines with newlines and then trims, so "5\n" parses as 5, while "1\n2", blank or
     * non-numeric text returns false and leaves lngUpdVersion unchanged. A failure to close the
     * reader also returns false.
     */
    public static Boolean readUpdateVersion() {
        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(VERSION_FILE_LOCATION_PATH));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        String strVer = text.toString().trim();

        try
        {
            // Only sets lngUpdVersion; no comparison with lngVersion happens here.
            lngUpdVersion = Long.parseLong(strVer);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Replaces the live database only if checkDBExistence accepts the downloaded file; returns
     * false when the file is rejected or the copy fails.
     */
    public static Boolean validateAndCopyDB(Context context) {
        try
        {
            if (DBHelper.checkDBExistence(CONTENT_FILE_LOCATION_PATH))
            {
                String outFileName = MySQLiteHelper.DB_PATH + MySQLiteHelper.DB_NAME;
                copy(new File(CONTENT_FILE_LOCATION_PATH), new File(outFileName));
                // The check time is set only after the copy succeeds; if copy throws, nothing is
                // saved and false is returned.
                lngUpdCheckedTimestamp = new Date().getTime();
                // This also saves lngUpdVersion, so readUpdateVersion must run first or the stored
                // version becomes whatever lngUpdVersion holds, initially 1.
                writeToSharedPref(context.getSharedPreferences(Utility.CONST_SP_SETTING, Context.MODE_PRIVATE));
            }
            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Opening the output stream truncates any existing destination, and the whole source is handed
     * to one transferTo call; both channels close with their streams.
     */
    public static void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }
}
