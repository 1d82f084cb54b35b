/*
 * Stand-in for an obfuscated floating action menu library that no registry serves under this name:
 * the builder of the floating button.
 */
package com.b.a.a;

import android.app.Activity;
import android.view.View;

public class b {

    private final Activity activity;
    private int position;
    private View content;

    public b(Activity activity) {
        this.activity = activity;
    }

    /** @param position 0 top left, then clockwise: 2 top right, 4 bottom right, 6 bottom left */
    public b b(int position) {
        this.position = position;
        return this;
    }

    public b a(View content) {
        this.content = content;
        return this;
    }

    public a_2 a() {
        return new a_2(activity, position, content);
    }
}
