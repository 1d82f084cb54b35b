/*
 * Runs the SD card file scan from CacheScanner with this screen as listener. It reuses the
 * activity_scan layout's progress text and result list. Progress shows files scanned, matches
 * found and the current path. The final result replaces that with either an error message or the
 * matched paths and the scanned count. Unlike ScanActivity, leaving this screen always stops the
 * scan.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavan.maxsecurityr.security.septmax2019.helper.CacheScanner;
import com.obdavan.maxsecurityr.security.septmax2019.helper.ScanListener;
import com.obdavan.maxsecurityr.security.septmax2019.helper.ScanProgress;
import com.obdavan.maxsecurityr.security.septmax2019.helper.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the files on the SD card against the file blacklist
 */
public class ScanFilesActivity extends Activity implements ScanListener {

    private CacheScanner scanner;
    private TextView progressText;
    private ListView matchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        progressText = findViewById(R.id.tv_progress);
        matchList = findViewById(R.id.lv_results);

        scanner = CacheScanner.getInstance(getApplicationContext());
        // The listener is set before startScan so the earliest callbacks reach this screen.
        scanner.setListener(this);
        scanner.startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanner.stop();
    }

    @Override
    public void onScanStarted() {
        // Shows zero files and zero matches with an empty path until the first update.
        progressText.setText(getString(R.string.files_scan_progress, 0, 0, ""));
    }

    @Override
    public void onScanUpdate(ScanProgress values) {
        progressText.setText(getString(R.string.files_scan_progress, values.filesScanned, values.matchesFound, values.currentPath));
    }

    @Override
    public void onScanFinished(ScanResult result) {
        // A failed scan shows only its message and leaves the list empty.
        if (!result.isSuccess()) {
            progressText.setText(result.getMessage());
            return;
        }
        List<String> paths = new ArrayList<>();
        for (File file : result.getFiles()) {
            // Absolute paths show where each matched file lies on storage, not just its name.
            paths.add(file.getAbsolutePath());
        }
        matchList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        // On success the scanned count replaces the last progress line.
        progressText.setText(getString(R.string.files_scanned, result.getFilesScanned()));
    }
}
