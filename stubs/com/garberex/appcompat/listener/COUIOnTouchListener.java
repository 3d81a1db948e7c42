package com.garberex.appcompat.listener;

// Stand-in for the vendor UI kit's touch listener: turns a touch that ends on the view into a
// click, so subclasses that consume touches keep the view's click behaviour.

import android.view.MotionEvent;
import android.view.View;

public class COUIOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= v.getWidth()
                && event.getY() >= 0 && event.getY() <= v.getHeight()) {
            v.performClick();
        }
        return false;
    }
}
