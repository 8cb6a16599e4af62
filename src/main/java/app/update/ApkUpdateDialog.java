/*
 * An update prompt whose positive button downloads a new APK and opens the system installer.
 * startDownload reads the URL from remote config and, if one is present, runs ApkDownloadTask. The
 * task shows a blocking spinner, streams the file into the app's private files directory, and
 * returns its path or null. It then either launches the installer or shows an error, and in both
 * cases dismisses the spinner and finishes the activity.
 */
package app.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.resources.Strings;
import es.zaltaren.sdk.model.configuration.RemoteConfig;

public class ApkUpdateDialog extends UpdateDialog {
    private static final String TAG = "ApkUpdateDialog";

    public ApkUpdateDialog(Activity activity, RemoteConfig remoteConfig) {
        super(activity, remoteConfig, Strings.download);
    }

    /**
     * The file is exposed through a FileProvider whose authority is the package name plus
     * ".provider". The provider must be declared with that authority and must cover the files
     * directory, or getUriForFile throws. The read grant lets the installer open the content URI.
     */
    private void installApk(String filePath) {
        File file = new File(filePath);
        Uri apkURI = FileProvider.getUriForFile(
                activity.getApplicationContext(),
                activity.getApplicationContext()
                        .getPackageName() + ".provider", file);

        Log.i(TAG, "startInstallerActivity: " + apkURI);
        Intent updateIntent = new Intent();
        updateIntent.setAction(Intent.ACTION_VIEW);
        updateIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
        updateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(updateIntent);
    }

    @Override
    protected void startDownload() {
        String urlString = remoteConfig.getString("last_apk_url");

        // An empty URL means there is nothing to download, so only an error toast is shown and the
        // activity stays open.
        if (urlString.isEmpty()) {
            Log.e(TAG, "onClick: error getting download apk url");
            Toast.makeText(activity, Strings.downloadError, Toast.LENGTH_LONG).show();
        } else {
            new ApkDownloadTask().execute(urlString);
        }
    }

    private class ApkDownloadTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            String urlString = strings[0];
            Log.d(TAG, "doInBackground: " + urlString);

            // The file name is fixed, so each download overwrites the previous file.
            final File file = new File(activity.getFilesDir().getAbsoluteFile(), "app-update.apk");

            try {
                URL url = new URL(urlString);

                url.openConnection().connect();

                InputStream inputStream = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                int count;
                // Copies the stream in 1 024-byte chunks until read returns -1 at the end of the
                // stream.
                while ((count = inputStream.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                Log.d(TAG, "doInBackground: correctly downloaded file");

                output.flush();
                output.close();
                inputStream.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return null;
            }

            return file.getPath();
        }

        @Override
        protected void onPostExecute(String path) {
            if (path == null) {
                Toast.makeText(activity, Strings.downloadError, Toast.LENGTH_LONG).show();
            } else {
                installApk(path);
            }

            // The activity finishes whether or not the installer was started.
            progressDialog.dismiss();
            activity.finish();
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onPreExecute: before execution");
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(Strings.downloadingTitle);
            progressDialog.setMessage(activity.getString(Strings.downloadingMessage));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
