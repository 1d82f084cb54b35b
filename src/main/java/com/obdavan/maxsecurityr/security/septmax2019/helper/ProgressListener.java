/*
 * Callback for a single fractional progress value.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

public interface ProgressListener {

    void onProgress(float progress);
}
