/*
 * Answers whether a package name appears in the stored app list, rereading blacklist_apps.xml
 * through BlacklistStorage on every call.
 */
package com.obdavan.maxsecurityr.security.septmax2019.blacklist;

import android.content.Context;

import java.util.List;

/**
 * Checks for blacklisted package names
 */
public class AppBlacklist {

    public static boolean isBlacklisted(Context context, String pkgName)
    {
        List<String> blacklistedNames = BlacklistStorage.readList(context,
             "blacklist_apps.xml");

        return blacklistedNames.contains(pkgName);
    }
}
