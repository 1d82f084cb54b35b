/*
 * Holds one installed app as the package scan found it: names, sizes, version and two flags, all
 * fixed at construction. ScanActivity reads only the names and the blacklisted flag to build its
 * threat list.
 */
package com.obdavan.maxsecurityr.security.septmax2019.adapter;

/**
 * An installed app as the package scan found it
 */
public class AppsListItem {

    private final String packageName;
    private final String applicationName;
    private final long cacheSize;
    private final long totalSize;
    private final String version;
    private final boolean systemApp;
    /**
     * Decided when the item is built; ScanActivity filters on it so only matched apps get a row.
     */
    private final boolean blacklisted;

    public AppsListItem(String packageName, String applicationName, long cacheSize, long totalSize,
                        String version, boolean systemApp, boolean blacklisted) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.cacheSize = cacheSize;
        this.totalSize = totalSize;
        this.version = version;
        this.systemApp = systemApp;
        this.blacklisted = blacklisted;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean isBlacklisted() {
        return blacklisted;
    }
}
