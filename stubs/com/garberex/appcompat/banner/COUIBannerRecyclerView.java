package com.garberex.appcompat.banner;

// Stand-in for the vendor UI kit's banner list: the RecyclerView that pages a COUIBanner.

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class COUIBannerRecyclerView extends RecyclerView {
    public COUIBannerRecyclerView(Context context) {
        super(context);
    }

    public COUIBannerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
