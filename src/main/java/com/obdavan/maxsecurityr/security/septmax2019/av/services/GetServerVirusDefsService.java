/*
 * Runs on the IntentService worker thread. Each start request fetches a version string from the
 * definitions host and compares it with the version stored in AppPrefs. Only when they differ does
 * it download two blacklist XML files into app-private storage. Each file is written under a .part
 * name and renamed into place once fully read. The new version is saved only after both files
 * succeed, so a failed run is retried on the next start.
 */
package com.obdavan.maxsecurityr.security.septmax2019.av.services;

import android.app.IntentService;
import android.content.Intent;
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

public class GetServerVirusDefsService extends IntentService {

	private static String logTag = "DB_DOWNLOAD";
	/**
	 * Path appended to the host URL for the version check; the query parameter carries the package
	 * name.
	 */
	private String versionPath = "version.html?ref=com.obdavan.maxsecurityr.security.septmax2019";
	
	
	public GetServerVirusDefsService() {
		super(GetServerVirusDefsService.class.getName());
	}
	
	private void checkVersion(){
		
		URL url = null;
		try {
			url = new URL("http://antivirus.defs-host.example:80/" + versionPath);
			URLConnection connection = url.openConnection();
			// Both timeouts are two seconds; a slow server raises an IOException, which is logged
			// below, and no download happens.
			connection.setReadTimeout(2000);
			connection.setConnectTimeout(2000);
			InputStream stream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String version;
			try {
				// Only the first line of the response is taken as the version; an empty body gives
				// null and skips the download.
				version = reader.readLine();
			} finally {
				reader.close();
			}
			
			Log.d(logTag, "Version in server: " + version);
			// Any difference from the stored value, not only a higher one, triggers a download.
			if(version != null && !version.equals(AppPrefs.getVersion(getApplicationContext()))){
				downloadDefinitions(version);
			}
			
			
		} catch (MalformedURLException e) {
			Log.d(logTag, "Malformed URL: " + url);
		} catch (IOException e) {
			Log.d(logTag, "Error connecting: " + url);
		}
	}
	
	private void downloadDefinitions(String version) {
		
		try {
			
			URL url = new URL("http://antivirus.defs-host.example:80/blacklist_apps.xml?ref=com.obdavan.maxsecurityr.security.septmax2019");
			Log.d(logTag, "Downloading DBGetServerVirusDef: " + url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(2000);
			connection.setConnectTimeout(2000);
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();
			// MODE_PRIVATE writes the partial file into the app's own files directory, replacing
			// any earlier partial file.
			FileOutputStream fileOutputStream = openFileOutput("blacklist_apps.xml.part", MODE_PRIVATE);
			InputStream inputStream = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			// read returns -1 at end of stream; the > 0 test ends the loop there.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, bufferLength);
			}
			fileOutputStream.close();
			// Because the rename comes only after the full copy, a failure mid-download leaves the
			// previous blacklist_apps.xml in place.
			getFileStreamPath("blacklist_apps.xml.part").renameTo(getFileStreamPath("blacklist_apps.xml"));
			connection.disconnect();
			
			Log.d(logTag, "Apps file saved: " + "blacklist_apps.xml");
			
			url = new URL("http://antivirus.defs-host.example:80/blacklist_files.xml?ref=com.obdavan.maxsecurityr.security.septmax2019");
			connection = (HttpURLConnection) url.openConnection();
			
			connection.setReadTimeout(2000);
			connection.setConnectTimeout(2000);
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();
			fileOutputStream = openFileOutput("blacklist_files.xml.part", MODE_PRIVATE);
			inputStream = connection.getInputStream();
			buffer = new byte[1024];
			bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, bufferLength);
			}
			fileOutputStream.close();
			getFileStreamPath("blacklist_files.xml.part").renameTo(getFileStreamPath("blacklist_files.xml"));
			connection.disconnect();
			
			Log.d(logTag, "Files file saved: " + "blacklist_files.xml");
			
			
			// Saved last, so if the second download fails the stored version stays old and both
			// files are fetched again next time, even though blacklist_apps.xml may already be
			// updated.
			AppPrefs.saveVersion(getApplicationContext(), version);
			
		} catch (IOException e) {
			Log.d(logTag, "Error:" + e);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		checkVersion();
		
	}
}
