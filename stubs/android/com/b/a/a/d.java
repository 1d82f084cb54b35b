/*
 * Stand-in for an obfuscated floating action menu library that no registry serves under this name:
 * the menu. A click on the floating button opens it, laying the sub-buttons out on an arc around
 * the button, from the start angle to the end angle (degrees, clockwise from the right); a second
 * click closes it.
 */
package com.b.a.a;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class d {

    private final View mainButton;
    private final List<View> buttons;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private boolean open;

    d(View mainButton, List<View> buttons, int startAngle, int endAngle, int radius) {
        this.mainButton = mainButton;
        this.buttons = buttons;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        mainButton.setOnClickListener(v -> {
            if (open) a(true);
            else open();
        });
    }

    private void open() {
        FrameLayout root = (FrameLayout) mainButton.getParent();
        float centerX = mainButton.getX() + mainButton.getWidth() / 2f;
        float centerY = mainButton.getY() + mainButton.getHeight() / 2f;
        for (int i = 0; i < buttons.size(); i++) {
            View button = buttons.get(i);
            double angle = Math.toRadians(startAngle + (endAngle - startAngle) * i / Math.max(buttons.size() - 1, 1));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
            params.leftMargin = (int) (centerX + radius * Math.cos(angle) - params.width / 2f);
            params.topMargin = (int) (centerY + radius * Math.sin(angle) - params.height / 2f);
            root.addView(button, params);
        }
        open = true;
    }

    /** Closes the menu. */
    public void a(boolean animated) {
        for (View button : buttons) {
            ((FrameLayout) mainButton.getParent()).removeView(button);
        }
        open = false;
    }
}
