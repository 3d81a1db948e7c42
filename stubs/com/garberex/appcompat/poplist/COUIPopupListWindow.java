package com.garberex.appcompat.poplist;

// Stand-in for the vendor UI kit's popup menu: a PopupWindow listing PopupListItems (checked ones
// marked) below its anchor, reporting clicks to an AdapterView.OnItemClickListener.

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class COUIPopupListWindow extends PopupWindow {
    private static final int BLUR_RADIUS = 40;

    private final Context mContext;
    private final ListView mListView;
    private final List<PopupListItem> mItemList = new ArrayList<>();
    private boolean mUseBackgroundBlur;

    public COUIPopupListWindow(Context context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(mListView);
        setWidth((int) (context.getResources().getDisplayMetrics().density * 200));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }

    public void setItemList(List<PopupListItem> items) {
        mItemList.clear();
        if (items != null) {
            mItemList.addAll(items);
        }
    }

    public List<PopupListItem> getItemList() {
        return mItemList;
    }

    public void setDismissTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }

    /** Blurs the screen behind the popup while it shows, where the platform supports it. */
    public void setUseBackgroundBlur(boolean useBackgroundBlur) {
        mUseBackgroundBlur = useBackgroundBlur;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void show(View anchor) {
        List<String> titles = new ArrayList<>();
        for (PopupListItem item : mItemList) {
            titles.add(item.getTitle());
        }
        mListView.setAdapter(new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_single_choice, titles) {
            @Override
            public boolean isEnabled(int position) {
                return mItemList.get(position).isEnable();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PopupListItem item = mItemList.get(position);
                if (view instanceof CheckedTextView) {
                    ((CheckedTextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(
                            item.getIcon(), null, null, null);
                }
                return view;
            }
        });
        for (int i = 0; i < mItemList.size(); i++) {
            mListView.setItemChecked(i, mItemList.get(i).isCheckable()
                    && mItemList.get(i).isChecked());
        }
        showAsDropDown(anchor);
        if (mUseBackgroundBlur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            View root = getContentView().getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                lp.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                lp.setBlurBehindRadius(BLUR_RADIUS);
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .updateViewLayout(root, lp);
            }
        }
    }
}
