/*
 * Runs the installed-app scan through the CacheCleaner from getInstance and shows its progress.
 * When the scan ends it lists the blacklisted apps with the total cache size and stores the
 * outcome in AppPrefs. onCreate registers this screen as the cleaner's callback before it starts
 * the scan, so the first events reach it. The clean button passes the cleaning to CleanerService.
 * scanFinished decides whether leaving the screen stops the cleaner.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavan.maxsecurityr.security.septmax2019.adapter.AppsListItem;
import com.obdavan.maxsecurityr.security.septmax2019.helper.CacheCleaner;
import com.obdavan.maxsecurityr.security.septmax2019.helper.CleanerCallback;
import com.obdavan.maxsecurityr.security.septmax2019.helper.CleanerService;
import com.obdavan.maxsecurityr.security.septmax2019.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed apps against the app blacklist and sums their cache
 */
public class ScanActivity extends Activity implements CleanerCallback {

    public static final String EXTRA_SCAN_TYPE = "EXTRA_SCAN_TYPE";
    /**
     * Scan opened from the notification of a newly installed app
     */
    public static final int TYPE_INSTALL = 1;
    /**
     * Scan opened from the scan reminder
     */
    public static final int TYPE_NOTIFICATION = 2;

    private CacheCleaner cacheCleaner;
    private TextView progressText;
    private ListView threatList;
    private Button cleanButton;
    /**
     * Set only in onScanCompleted; while it is false, onDestroy stops the cleaner's work.
     */
    private boolean scanFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        progressText = findViewById(R.id.tv_progress);
        threatList = findViewById(R.id.lv_results);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service scans and cleans on its own, so it outlives this screen
                startService(new Intent(ScanActivity.this, CleanerService.class));
                cleanButton.setEnabled(false);
            }
        });

        cacheCleaner = CacheCleaner.getInstance(getPackageManager(), getApplicationContext());
        cacheCleaner.setCallback(this);
        cacheCleaner.startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a completed scan nothing is stopped here, so a clean already started from the
        // button is not interrupted by this screen.
        if (!scanFinished) {
            cacheCleaner.stopAll();
        }
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onAppsCounted(int count) {
        // Shows 0 of count with an empty package name until the first progress event arrives.
        progressText.setText(getString(R.string.scan_progress, 0, count, ""));
    }

    @Override
    public void onScanProgress(int count, int total, String currentPackage, long totalCacheSize, int matchedCount) {
        // Cache size and matched count are not shown while the scan runs; they appear only in the
        // final result.
        progressText.setText(getString(R.string.scan_progress, count, total, currentPackage));
    }

    @Override
    public void onScanCompleted(ArrayList<AppsListItem> packages, long totalCacheSize, int matchedCount) {
        scanFinished = true;
        List<String> threats = new ArrayList<>();
        // Each row is the app name, a line break, then the package, e.g. "Demo\ncom.example.demo".
        for (AppsListItem item : packages) {
            if (item.isBlacklisted()) {
                threats.add(item.getApplicationName() + "\n" + item.getPackageName());
            }
        }
        threatList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, threats));
        // The count shown is the cleaner's matchedCount, not the size of the row list built above.
        progressText.setText(getString(R.string.scan_result, matchedCount, Formatter.formatShortFileSize(this, totalCacheSize)));
        // The clean button is made visible only once results exist.
        cleanButton.setVisibility(View.VISIBLE);

        AppPrefs prefs = AppPrefs.getInstance(this);
        // Before the first scan, AppPrefs reports STATUS_WARNING; from here on it holds STATUS_OK
        // or STATUS_ERROR.
        prefs.setStatus(matchedCount == 0 ? "STATUS_OK" : "STATUS_ERROR");
        // This time feeds AppPrefs.shouldScan, so a completed scan restarts the three-day overdue
        // period.
        prefs.setLastScanTime(System.currentTimeMillis());
    }

    @Override
    public void onCleanFinished(long totalSaved) {
    }
}
