/*
 * Stand-in for an obfuscated floating action menu library that no registry serves under this name:
 * the floating button, attached to a corner or side of the activity's content.
 */
package com.b.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {

    private static final int[] POSITIONS = {
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT};

    a_2(Activity activity, int position, View content) {
        super(activity);
        addView(content);
        FrameLayout root = activity.findViewById(android.R.id.content);
        root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, POSITIONS[position]));
    }
}
