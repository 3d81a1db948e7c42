/*
 * Single callback that receives a View through onViewCreate.
 */
package com.torleren.roaming.interfaces;

import android.view.View;

public interface OnEditTextListener {
    void onViewCreate(View v);
}
