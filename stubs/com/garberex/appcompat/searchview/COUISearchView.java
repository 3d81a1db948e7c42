// Stand-in for the vendor UI kit's search view: an AndroidX SearchView that hands out its text field.
package com.garberex.appcompat.searchview;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

public class COUISearchView extends SearchView {

    public COUISearchView(Context context) {
        super(context);
    }

    /**
     * The text field the search view types into.
     */
    public SearchAutoComplete getSearchAutoComplete() {
        return findViewById(androidx.appcompat.R.id.search_src_text);
    }
}
