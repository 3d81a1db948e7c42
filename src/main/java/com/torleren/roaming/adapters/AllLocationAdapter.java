/*
 * Shows a RecyclerView list of UIListModel-wrapped locations that mixes section headers with
 * location rows. getItemViewType maps each row's ListType to a content or title view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder unwraps the LocationModel
 * and passes it to that holder's bind. The click and touch listeners live on the adapter and are
 * read by content rows. The click listener is looked up when a tap happens, while the touch
 * listener is only attached if it was already set when the row was bound. The source string given
 * at construction decides whether content rows fill in a price.
 */
package com.torleren.roaming.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.enums.ListType;

import java.util.List;

public class AllLocationAdapter extends BaseRecyclerAdapter<UIListModel<LocationModel>> {
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_TITLE = 1;

    private OnItemClickListener mOnItemClickListener;
    private OnTouchListener mOnTouchListener;

    private String mSource;

    public AllLocationAdapter(Context context, String source) {
        super(context);
        mSource = source;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with a null ListType, or a type with no case here, fall through to the base class
        // view type.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(getContext()).inflate(AppResources.layout.item_all_location, parent, false);
                holder = new ContentHolder(view);
                break;
            case TYPE_TITLE:
                view = LayoutInflater.from(getContext()).inflate(AppResources.layout.item_head_location, parent, false);
                holder = new TitleHolder(view);
                break;
            default:
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The row is unwrapped once here, and the same LocationModel is handed to whichever holder
        // type was created.
        LocationModel model = mData.get(position).get();
        if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).bind(position, model);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(position, model);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(LocationModel model);
    }

    public interface OnTouchListener {
        void onTouch(MotionEvent event);
    }

    public class ContentHolder extends ViewHolder {
        private TextView mTvName;
        private TextView mTvPrice;
        private View mViewDivider;

        public ContentHolder(View itemView) {
            super(itemView);

            mTvName = itemView.findViewById(AppResources.id.tv_name);
            mTvPrice = itemView.findViewById(AppResources.id.tv_price);
            mViewDivider = itemView.findViewById(AppResources.id.view_divider);
        }

        public void bind(int position, LocationModel model) {
            mTvName.setText(model.getName());
            // Only the "main" source makes the price visible and sets its text; for any other
            // source this method leaves the price view as it is.
            if (mSource != null && mSource.equals("main")) {
                mTvPrice.setVisibility(View.VISIBLE);
                // getLocationTariff() is trimmed before the empty check; a null tariff shows
                // blank.
                String price = model.getLocationTariff() == null ? "" : CommonUtil.replaceLocaleNumber(model.getLocationTariff().trim());
                // An empty result is written as an empty string; otherwise the text is trimmed
                // once more before display.
                mTvPrice.setText(TextUtils.isEmpty(price) ? "" : price.trim());
            }

            // The divider is hidden on the final row only; for example, with 5 rows position 4 is
            // INVISIBLE, which keeps its space. The else branch resets recycled holders that once
            // sat at the end.
            if (mData != null && position == mData.size()-1){
                mViewDivider.setVisibility(View.INVISIBLE);
            }else {
                mViewDivider.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind so it captures this row's model;
            // mOnItemClickListener is read at tap time, so a listener set after binding still gets
            // taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(model);
                    }
                }
            });

            // Only ACTION_DOWN is forwarded, and returning false leaves the event unconsumed, so
            // the click listener above still fires.
            if (mOnTouchListener != null) {
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mOnTouchListener.onTouch(event);
                        }
                        return false;
                    }
                });
            }
        }
    }

    public class TitleHolder extends ViewHolder {
        private TextView mTvName;
        private View mViewSpace;

        public TitleHolder(View itemView) {
            super(itemView, false);

            mTvName = itemView.findViewById(AppResources.id.tv_name);
            mViewSpace = itemView.findViewById(AppResources.id.view_location_title_space);
        }

        public void bind(int position, LocationModel model) {
            // The spacer above a header is removed only when the header is the first row, so the
            // list does not start with a gap.
            mViewSpace.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            mTvName.setText(model.getSection());
        }
    }
}
