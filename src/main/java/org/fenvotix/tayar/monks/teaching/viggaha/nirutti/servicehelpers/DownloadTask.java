/*
 * Streams the file at the first URL argument to ServiceUtility.CONTENT_FILE_LOCATION_PATH on a
 * background thread, while the progress dialog shown in onPreExecute tracks percent done. Any
 * non-null result is an error text, either the HTTP status or the caught exception. onPostExecute
 * always closes the dialog, then either confirms a validated copy through the activity's dialog or
 * toasts the error.
 */
package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.servicehelpers;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.R;
import org.fenvotix.tayar.monks.teaching.viggaha.nirutti.SearchActivity;

/**
 * Downloads the new database into CONTENT_FILE_LOCATION_PATH behind the given progress dialog,
 * then hands it to ServiceUtility.validateAndCopyDB. doInBackground returns null on success, else
 * the error.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private SearchActivity activity;

    private ProgressDialog progressDialog;

    public DownloadTask(SearchActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... sUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
            connection.connect();
            // Any status but 200 ends the task with a text such as "HTTP 404", which becomes part
            // of the toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + connection.getResponseCode();
            }
            // The content length is -1 when the server sends none; progress is then never
            // published, so the dialog keeps its initial look.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(ServiceUtility.CONTENT_FILE_LOCATION_PATH);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (isCancelled()) {
                    return null;
                }
                total += count;
                if (fileLength > 0) {
                    // The percentage uses long arithmetic, so large files cannot overflow: 2048 of
                    // 8192 bytes gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
            // Close errors are swallowed so that an exception here cannot replace the result
            // already returned.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
            if (connection != null) connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        // Because of the short-circuit, validateAndCopyDB is consulted only after a clean
        // download. A null result whose validation fails is reported as "invalid database".
        if (result == null && ServiceUtility.validateAndCopyDB(activity)) {
            activity.showMyCustomDialog(R.string.str_chk_updated);
        } else {
            Toast.makeText(activity, "Download error: " + (result != null ? result : "invalid database"), Toast.LENGTH_LONG).show();
        }
    }
}
