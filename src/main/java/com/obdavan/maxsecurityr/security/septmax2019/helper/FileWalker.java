/*
 * Walks a directory tree with Commons IO DirectoryWalker on behalf of an SdCardScanTask,
 * collecting files whose names are in the file blacklist. Each visited file updates the owner's
 * shared ScanProgress and is published through the task, and a cancelled task ends the walk early.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

import com.obdavan.maxsecurityr.security.septmax2019.blacklist.FileBlacklist;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.DirectoryWalker.CancelException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileWalker extends DirectoryWalker<File> {

    final SdCardScanTask task;

    public FileWalker(SdCardScanTask task)
    {
        this.task = task;
    }

    public List<File> collectFiles(File startDir) {
        ArrayList<File> results = new ArrayList<File>();

        try {
            this.walk(startDir, results);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    protected void handleFile(File file, int depth, Collection<File> results) throws CancelException {
        // Throwing CancelException stops walk at this file.
        if(task.isCancelled()) throw new CancelException(file, depth);

        if(FileBlacklist.isBlacklisted(CacheScanner.context, file))
        {
            results.add(file);
            task.owner.progress.matchesFound++;
        }

        try {
            // Pauses 10 ms per file, so 1,000 files add at least ten seconds.
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }



        task.owner.progress.filesScanned++;
        task.owner.progress.currentPath = file.toString();
        task.reportProgress(task.owner.progress);


    }

    /**
     * Empty so a cancelled walk returns normally instead of rethrowing, and collectFiles hands
     * back the matches found so far.
     */
    @Override
    protected void handleCancelled(File startDirectory, Collection results, CancelException cancel) {
    }



}
