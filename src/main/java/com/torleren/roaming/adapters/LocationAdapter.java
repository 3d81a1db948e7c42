/*
 * Adapts a list of UIListModel-wrapped locations into continent headers and location rows for an
 * adapter that declares two view types. getItemViewType maps each row's ListType to 0 for content
 * or 1 for title, onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills
 * it. Content rows show a name and an optional slogan. They also use isLastContent to look one row
 * ahead and show a gap after the last location before the next header or the end. Header rows turn
 * the location's continent value into a display name.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.enums.ListType;
import com.torleren.roaming.utils.LocationUtil;
import com.torleren.roaming.viewholder.ViewHolder;

import java.util.List;

public class LocationAdapter extends CommonAdapter<UIListModel<LocationModel>> {
    private static final String LOG_TAG = "LocationAdapter";

    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_TITLE = 1;

    public LocationAdapter(Context context, List<UIListModel<LocationModel>> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        ListType listType = mData.get(position).getListType();
        if (listType != null) {
            switch (listType) {
                case CONTENT:
                    return TYPE_CONTENT;
                case TITLE:
                    return TYPE_TITLE;
                default:
                    break;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Declares two view types, matching the TYPE_CONTENT and TYPE_TITLE values returned above.
        return 2;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, UIListModel<LocationModel> model,
                                 int position) {
        // Rows whose wrapper holds no value are left unbound.
        if (!model.isPresent()) {
            return;
        }

        LocationModel item = model.get();
        if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.mTvName.setText(item.getName());
            contentHolder.mTvTip.setText(item.getPromoSlogan());
            // The slogan line collapses when the slogan is null or empty, so rows without one take
            // no extra height.
            contentHolder.mTvTip.setVisibility(TextUtils.isEmpty(item.getPromoSlogan())
                    ? View.GONE : View.VISIBLE);
            // The gap appears only under the last location of a group, which separates it from the
            // next continent header.
            contentHolder.mVGap.setVisibility(isLastContent(position) ? View.VISIBLE : View.GONE);
        } else if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // The header text is derived from the location's continent field through
            // ContinentType.of and LocationUtil, not from a stored title.
            ContinentType continentType = ContinentType.of(item.getContinent());
            titleHolder.mTvName1.setText(
                    LocationUtil.getContinentName(getContext(), continentType));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position, int viewType) {
        View view = null;
        ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CONTENT:
                // View.inflate is called with a null parent, so the row is inflated without
                // attaching to a parent.
                view = View.inflate(getContext(), AppResources.layout.item_location, null);
                holder = new ContentHolder(view);
                break;
            case TYPE_TITLE:
                view = View.inflate(getContext(), AppResources.layout.item_head_location, null);
                holder = new TitleHolder(view);
                break;
        }
        return holder;
    }

    private boolean isLastContent(int position) {
        // For example, with 6 rows position 5 is the last row and returns true at once; otherwise
        // the next row decides, so position 2 returns true only if row 3 is a TITLE.
        if (position + 1 == mData.size()) {
            return true;
        }
        // Safe to read position + 1 here because the check above has already returned for the last
        // index.
        ListType type = mData.get(position + 1).getListType();
        return type == ListType.TITLE;
    }

    public class TitleHolder extends ViewHolder {
        public TextView mTvName1;

        public TitleHolder(View view) {
            super(view);
            mTvName1 = (TextView) view.findViewById(AppResources.id.tv_name);
        }
    }

    public class ContentHolder extends ViewHolder {
        private View mMainView;
        public TextView mTvName;
        public TextView mTvTip;
        public View mVGap;

        public ContentHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(AppResources.id.tv_name);
            mTvTip = (TextView) view.findViewById(AppResources.id.tv_tip);
            mVGap = view.findViewById(AppResources.id.v_gap);
        }
    }
}
