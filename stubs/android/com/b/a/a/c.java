/*
 * Stand-in for an obfuscated floating action menu library that no registry serves under this name:
 * the size of a sub-button.
 */
package com.b.a.a;

import android.view.Gravity;
import android.widget.FrameLayout;

public class c extends FrameLayout.LayoutParams {

    public c(int width, int height) {
        super(width, height, Gravity.TOP | Gravity.LEFT);
    }
}
