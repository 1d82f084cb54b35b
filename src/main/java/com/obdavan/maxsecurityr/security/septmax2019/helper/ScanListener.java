/*
 * Events from SdCardScanTask: start, each file update, and the final result.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

public interface ScanListener {

   void onScanStarted();
   void onScanFinished(ScanResult result);
   void onScanUpdate(ScanProgress values);
}
