/*
 * Matches a file by its bare name, ignoring its directory, against blacklist_files.xml, which is
 * reread from storage on every call.
 */
package com.obdavan.maxsecurityr.security.septmax2019.blacklist;

import android.content.Context;

import java.io.File;
import java.util.List;

public class FileBlacklist {

    public static boolean isBlacklisted(Context context, File file)
    {
        List<String> blacklistedNames = BlacklistStorage.readList(context,
                "blacklist_files.xml");

        return blacklistedNames.contains(file.getName());



    }

}
