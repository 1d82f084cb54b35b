/*
 * Fetches a version line from the update server. When it differs from the stored version, it
 * downloads the app and file blacklists into app-private storage. Both methods block on the
 * network, so checkForUpdate must run off the main thread. The version is saved only after both
 * lists are written, so a failure in between keeps the old version and the next check tries both
 * downloads again. The result is a byte count, 0 when nothing was fetched, or -1 when a download
 * failed.
 */
package com.obdavan.maxsecurityr.security.septmax2019.blacklist;

import android.content.Context;
import android.util.Log;

import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DatabaseUpdater {

    /**
     * Used for the stored version and for openFileOutput.
     */
    private Context context;

    public DatabaseUpdater(Context context) {
        this.context = context;
    }

    /**
     * Returns a positive byte count after a download, and 0 when the server version is missing or
     * equals the stored one. It also returns 0 when the version request fails, because that
     * IOException is caught here; only downloadDatabase yields -1. Example: stored 1 and server 7
     * downloads; stored 7 and server 7 returns 0.
     */
    public Long checkForUpdate() {

        Long filesLength = 0L;
        URL url = null;

        try {
            String serverVersion;

            url = new URL("http://updates.example:80/version.html?ref=com.obdavan.maxsecurityr.security.septmax2019");
            URLConnection urlConnection = url.openConnection();
            // Each limit is 2000 ms; a slower server ends in the IOException branch and a result
            // of 0.
            urlConnection.setReadTimeout(2000);
            urlConnection.setConnectTimeout(2000);

            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            urlConnection.setRequestProperty("Accept", "*/*");

            // For an http URL this throws on an error status (404 as FileNotFoundException), which
            // also lands in the IOException branch.
            InputStream is = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            try {
                // Only the first line counts; readLine drops the line break, so a body of "7\n"
                // gives "7" and an empty body gives null.
                serverVersion = reader.readLine();
            } finally {
                reader.close();
            }

            Log.d("DB_DOWNLOAD", "Version in server: " + serverVersion);

            String currentVersion = AppPrefs.getVersion(context);

            // The comparison is exact, so "7 " with a trailing space counts as a new version,
            // while a null line never starts a download.
            if(serverVersion != null && !serverVersion.equals(currentVersion))
            {
                // download new database
                filesLength = downloadDatabase(serverVersion);

            }

        } catch (MalformedURLException e) {
            Log.d("DB_DOWNLOAD", "Malformed URL: "+url);
        }
        catch (IOException e)
        {
            Log.d("DB_DOWNLOAD", "Error connecting: "+url);
        }

        return filesLength;
    }

    /**
     * Downloads the apps list and then the files list with the same steps, and adds up the bytes
     * of both. Example: 47 and 33 bytes return 80. Any IOException returns -1, even when the first
     * list was already saved.
     */
    private long downloadDatabase(String serverVersion) {


        long filesLength = 0;

        try {
            URL url = new URL("http://updates.example:80/blacklist_apps.xml?ref=com.obdavan.maxsecurityr.security.septmax2019");
            Log.d("DB_DOWNLOAD", "Downloading DB:Downloader "+url);


            HttpURLConnection uconn = (HttpURLConnection) url.openConnection();
            uconn.setReadTimeout(2000);
            uconn.setConnectTimeout(2000);

            uconn.setRequestMethod("GET");
            uconn.setRequestProperty("User-Agent","Mozilla/5.0 ( compatible ) ");
            uconn.setRequestProperty("Accept","*/*");
            uconn.setDoOutput(false);

            uconn.connect();

            String fileName = "blacklist_apps.xml";
            Log.d("DB_DOWNLOAD", "Downloading FILENAME " + fileName);

            // Writing into a .part file means the real name is replaced only after the whole body
            // has been read. A failed download therefore leaves the previous list in place.
            // MODE_PRIVATE overwrites any .part left from before.
            FileOutputStream os = context.openFileOutput(fileName + ".part", Context.MODE_PRIVATE);
            Log.d("DB_DOWNLOAD", "Before Opening downloaded files " + fileName);
            Log.d("DB_DOWNLOAD", "uconn.getResponseCode(); " + uconn.getResponseCode());
            // An error status throws here, before anything is renamed, so the old apps list stays.
            InputStream is = uconn.getInputStream();
            Log.d("DB_DOWNLOAD", "After Opening downloaded files " + fileName);
            byte data[] = new byte[1024];
            int count;
            // read returns -1 at the end of the stream; each chunk's size is added so the total
            // equals the bytes written.
            while ((count = is.read(data)) > 0) {
                os.write(data, 0, count);
                filesLength += count;
            }

            os.close();
            context.getFileStreamPath(fileName + ".part").renameTo(context.getFileStreamPath(fileName));

            uconn.disconnect();

            Log.d("DB_DOWNLOAD", "Apps file saved: " + fileName);

            // saving files database

            url = new URL("http://updates.example:80/blacklist_files.xml?ref=com.obdavan.maxsecurityr.security.septmax2019");

            Log.d("DB_DOWNLOAD", "Downloading DB: " + url);

            // Repeats the same steps for the files list; an exception from here on leaves the new
            // apps list in place while the old version stays stored.
            uconn = (HttpURLConnection) url.openConnection();
            uconn.setReadTimeout(2000);
            uconn.setConnectTimeout(2000);
            uconn.setRequestMethod("GET");
            uconn.setDoOutput(false);

            uconn.connect();

            fileName = "blacklist_files.xml";

            os = context.openFileOutput(fileName + ".part", Context.MODE_PRIVATE);
            is = uconn.getInputStream();

            data = new byte[1024];

            while ((count = is.read(data)) > 0) {
                os.write(data, 0, count);
                filesLength += count;
            }

            os.close();
            // After this rename both lists are in place, and the version is saved next; that save
            // is skipped if either download threw.
            context.getFileStreamPath(fileName + ".part").renameTo(context.getFileStreamPath(fileName));

            uconn.disconnect();

            Log.d("DB_DOWNLOAD", "Files file saved: " + fileName);

            // save new version

            AppPrefs.saveVersion(context, serverVersion);

        } catch (IOException e) {
            Log.d("DB_DOWNLOAD", "Error:"+e);
            // -1 makes MainDbUpdateClickListener show db_update_failed.
            return -1;
        }

        // If the server sends two empty bodies, this returns 0 and the button reports no update,
        // even though the new version was saved.
        return filesLength;
    }


}
