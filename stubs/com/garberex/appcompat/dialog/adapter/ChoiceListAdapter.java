package com.garberex.appcompat.dialog.adapter;

// Stand-in for the vendor UI kit's choice list adapter: a BaseAdapter that shows each item (and
// its summary, if any) in the given item layout (android.R.id.text1 / text2).

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ChoiceListAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutRes;
    private final CharSequence[] mItems;
    private final CharSequence[] mSummaries;
    private final boolean[] mChecked;
    private final boolean[] mDisabled;
    private final boolean mIsMultiChoice;

    public ChoiceListAdapter(Context context, int layoutRes, CharSequence[] items,
            CharSequence[] summaries, boolean[] checked, boolean[] disabled,
            boolean isMultiChoice) {
        mContext = context;
        mLayoutRes = layoutRes;
        mItems = items == null ? new CharSequence[0] : items;
        mSummaries = summaries;
        mChecked = checked;
        mDisabled = disabled;
        mIsMultiChoice = isMultiChoice;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return mDisabled == null || position >= mDisabled.length || !mDisabled[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        TextView title = view instanceof TextView ? (TextView) view
                : view.findViewById(android.R.id.text1);
        if (title != null) {
            title.setText(mItems[position]);
        }
        TextView summary = view.findViewById(android.R.id.text2);
        if (summary != null) {
            boolean has = mSummaries != null && position < mSummaries.length
                    && mSummaries[position] != null;
            summary.setVisibility(has ? View.VISIBLE : View.GONE);
            if (has) {
                summary.setText(mSummaries[position]);
            }
        }
        if (mIsMultiChoice && mChecked != null && position < mChecked.length
                && view instanceof android.widget.Checkable) {
            ((android.widget.Checkable) view).setChecked(mChecked[position]);
        }
        view.setEnabled(isEnabled(position));
        return view;
    }
}
