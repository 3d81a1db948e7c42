/*
 * A compound item that inflates either a default layout or the one given by its layout attribute.
 * It then looks up an icon, a name and a price view by id, and offers null-checked setters for the
 * two texts.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.UIUtil;

public class MainLocationElementItem extends LinearLayout {

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvPrice;

    public MainLocationElementItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.styleable.MainLocationElementItem);
        int layoutId = AppResources.layout.item_main_location;
        // A missing attribute yields 0, which keeps the default layout; any positive resource id
        // replaces it.
        int customId = a.getResourceId(
                AppResources.styleable.MainLocationElementItem_layout,
                0
        );
        if (customId > 0) {
            layoutId = customId;
        }
        // Recycled before inflation because only the resolved layout id is needed afterwards.
        a.recycle();

        View.inflate(getContext(), layoutId, this);
        mIvIcon = (ImageView) findViewById(AppResources.id.iv_item_main_location);
        mTvName = (TextView) findViewById(AppResources.id.tv_name_item_main_location);
        mTvPrice = (TextView) findViewById(AppResources.id.tv_money_item_main_location);

        UIUtil.G2(mTvName,
                                    mTvPrice);
    }

    public ImageView getIconView() {
        return mIvIcon;
    }

    public void setName(CharSequence name) {
        // findViewById gives null when the inflated layout lacks that id, so the text setters skip
        // such views instead of failing.
        if (mTvName != null) {
            mTvName.setText(name);
        }
    }

    public void setPrice(CharSequence price) {
        if (mTvPrice != null) {
            mTvPrice.setText(price);
        }
    }
}
