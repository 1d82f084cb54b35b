/*
 * Stand-in for an obfuscated floating action menu library that no registry serves under this name:
 * a sub-button of the menu.
 */
package com.b.a.a;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class m extends FrameLayout {

    m(Context context, View content) {
        super(context);
        addView(content);
    }
}
