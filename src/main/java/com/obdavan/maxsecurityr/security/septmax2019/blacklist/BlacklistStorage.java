/*
 * Loads name lists and entry lists from the app's private files directory, and seeds that
 * directory from the bundled blacklist assets. copyAssets writes each asset under its bare file
 * name, which is the same name readList and readItems later pass to openFileInput. Every read
 * failure is logged and turned into an empty list, so these readers never hand null to callers.
 */
package com.obdavan.maxsecurityr.security.septmax2019.blacklist;

import android.content.Context;
import android.content.res.AssetManager;

import com.obdavan.maxsecurityr.security.septmax2019.helper.ItemListReader;
import com.obdavan.maxsecurityr.security.septmax2019.helper.StringListReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BlacklistStorage {

    public static List<String> readList(Context context, String filename)
    {
        // Returned as is when opening or parsing throws, so a missing file reads as an empty list.
        List<String> list = new ArrayList<String>();
        FileInputStream fIn;
        try {
            fIn = context.openFileInput(filename);
            StringListReader reader = new StringListReader();
            list = reader.read(fIn);
        } catch (Exception e1) {
            e1.printStackTrace();
            return list;
        }

        // Close errors are only logged; the parsed list is still returned.
        try {
            fIn.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Same flow as readList, but parses entries with ItemListReader and forwards count to it
     * unchanged.
     */
    public static List<BlacklistEntry> readItems(Context context, String filename, int count)
    {
        List<BlacklistEntry> list = new ArrayList<>();
        FileInputStream fIn;
        try {
            fIn = context.openFileInput(filename);
            ItemListReader reader = new ItemListReader();
            list = reader.read(fIn, count);

        } catch (Exception e1) {
            e1.printStackTrace();
            return list;
        }

        try {
            fIn.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    public static void copyAssets(Context ctx) {

        AssetManager assetManager = ctx.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("blacklist");
        } catch (IOException e) {
        }

        // Each asset blacklist/name becomes a private file called name; MODE_PRIVATE replaces any
        // existing file of that name, and an IOException skips only that file.
        for (String filename : files) {
            String assetFilename = "blacklist" + File.separator + filename;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(assetFilename);
                out = ctx.openFileOutput(filename,  Context.MODE_PRIVATE);

                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch(IOException e) {
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }




}
