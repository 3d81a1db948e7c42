package com.garberex.appcompat.list;

// Stand-in for the vendor UI kit's list view: a plain android.widget.ListView.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class COUIListView extends ListView {
    public COUIListView(Context context) {
        super(context);
    }

    public COUIListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
