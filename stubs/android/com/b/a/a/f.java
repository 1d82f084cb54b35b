/*
 * Stand-in for an obfuscated floating action menu library that no registry serves under this name:
 * the builder of the menu.
 */
package com.b.a.a;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class f {

    private final List<View> buttons = new ArrayList<>();
    private int startAngle;
    private int endAngle;
    private int radius;
    private View mainButton;

    public f(Activity activity) {
    }

    public f a(View subButton) {
        buttons.add(subButton);
        return this;
    }

    public f a(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public f b(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    public f c(int radius) {
        this.radius = radius;
        return this;
    }

    public f b(View mainButton) {
        this.mainButton = mainButton;
        return this;
    }

    public d a() {
        return new d(mainButton, buttons, startAngle, endAngle, radius);
    }
}
