/*
 * Carries a finished SD card scan to the listener: a success flag, a message shown when it failed,
 * the matched files and the count of files scanned. All fields are set once, and the list is
 * stored as passed.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import java.io.File;
import java.util.List;

/**
 * Outcome of an SD card scan
 */
public class ScanResult {

    private final boolean success;
    private final String message;
    private final List<File> files;
    private final int filesScanned;

    public ScanResult(boolean success, String message, List<File> files, int filesScanned) {
        this.success = success;
        this.message = message;
        this.files = files;
        this.filesScanned = filesScanned;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return the blacklisted files found
     */
    public List<File> getFiles() {
        return files;
    }

    /**
     * ScanFilesActivity shows this only on success, as the number of files scanned.
     */
    public int getFilesScanned() {
        return filesScanned;
    }
}
