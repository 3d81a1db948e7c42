package com.garberex.appcompat.button;

// Stand-in for the vendor UI kit's button group helper: registered buttons share the widest width.

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SimpleButtonGroupCtrl {
    private final List<COUIButton> mButtons = new ArrayList<>();
    private final View.OnLayoutChangeListener mListener =
            (v, l, t, r, b, ol, ot, or, ob) -> equalizeWidths();

    public void registerButton(COUIButton button) {
        if (button == null || mButtons.contains(button)) {
            return;
        }
        mButtons.add(button);
        button.addOnLayoutChangeListener(mListener);
    }

    /** Gives every registered button the minimum width of the widest one. */
    private void equalizeWidths() {
        int max = 0;
        for (COUIButton button : mButtons) {
            max = Math.max(max, button.getWidth());
        }
        for (COUIButton button : mButtons) {
            if (button.getMinimumWidth() < max) {
                button.setMinWidth(max);
                button.setMinimumWidth(max);
            }
        }
    }

    public void release() {
        for (COUIButton button : mButtons) {
            button.removeOnLayoutChangeListener(mListener);
        }
        mButtons.clear();
    }
}
