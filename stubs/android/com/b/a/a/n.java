/*
 * Stand-in for an obfuscated floating action menu library that no registry serves under this name:
 * the builder of the sub-buttons.
 */
package com.b.a.a;

import android.app.Activity;
import android.view.View;

public class n {

    private final Activity activity;
    private View content;

    public n(Activity activity) {
        this.activity = activity;
    }

    public n a(View content) {
        this.content = content;
        return this;
    }

    public m a() {
        return new m(activity, content);
    }
}
