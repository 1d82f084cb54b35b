/*
 * Mutable progress record; CacheScanner keeps one instance that the walker updates in place and
 * publishes repeatedly.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

public class ScanProgress {

    public String currentPath;
    public int filesScanned, matchesFound;

    public ScanProgress(String currentPath, int filesScanned, int matchesFound) {
        this.currentPath = currentPath;
        this.filesScanned = filesScanned;
        this.matchesFound = matchesFound;
    }
}
