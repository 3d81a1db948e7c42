/*
 * Lists payment options held as PaymentItemBean objects and tracks one checked position. setData
 * fills the shared item list, creates or refreshes the inner PaymentAdapter, and checks row 0 in a
 * posted runnable. Row clicks, and enabling or disabling rows, move the check through setChecked,
 * which updates both the visible radio buttons and the beans. bindDone wires a confirm view that
 * runs the checked item's action and dismisses a dialog. The adapter reads the same list through
 * the static accessors, so the view and adapter share one data source.
 */
package com.torleren.roaming.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.ImageUtils;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentView extends ListView {

    private List<PaymentItemBean> mPaymentItems;
    private PaymentAdapter mAdapter;

    /**
     * Stays -1 until something is checked; getAction returns null while it is negative.
     */
    private int mCheckedPosition = -1;

    public PaymentView(Context context) {
        super(context);
        init();
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The adapter and posted runnables reach shared state through these accessors.
     * getPaymentItemsOf returns a raw List, so callers cast its elements back to PaymentItemBean.
     */
    public static PaymentAdapter getAdapterOf(PaymentView paymentView) {
        return paymentView.mAdapter;
    }

    public static List getPaymentItemsOf(PaymentView paymentView) {
        return paymentView.mPaymentItems;
    }

    private void init() {
        initView();
        initEvent();
    }

    private void initEvent() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getAdapterOf(PaymentView.this) == null ||
                        getAdapterOf(PaymentView.this).getCount() == 0) {
                    return;
                }
                // Click positions include header views, so the header count is subtracted to get
                // the data index that setChecked and the adapter use.
                PaymentView.this.setChecked(position - PaymentView.this.getHeaderViewsCount());
            }
        });
    }

    private void initView() {
        // List dividers are turned off because each row draws its own divider view, hidden for the
        // last row in getView.
        setDivider(null);
        setDividerHeight(0);
    }

    /**
     * The work is posted, so it runs later on the UI thread rather than during the call. Each
     * given index has its enable flag set, and an index outside the list throws from get. After
     * the adapter refreshes, the check moves to the first enabled item; if none is enabled, the
     * previous check stays.
     */
    private void setIsEnableItem(final boolean isEnable, final int... positions) {
        post(new Runnable() {
            @Override
            public void run() {
                if (getPaymentItemsOf(PaymentView.this) == null ||
                        getPaymentItemsOf(PaymentView.this).size() == 0) {
                    return;
                }

                for (int position : positions) {
                    PaymentItemBean paymentItem = (PaymentItemBean) getPaymentItemsOf(PaymentView.this).get(position);
                    if (paymentItem != null) {
                        paymentItem.setEnable(isEnable);
                    }
                }

                PaymentView.this.refresh();

                // Check the first enabled item
                for (int i = 0; i < getPaymentItemsOf(PaymentView.this).size(); i++) {
                    PaymentItemBean paymentItem = (PaymentItemBean) getPaymentItemsOf(PaymentView.this).get(i);
                    if (paymentItem != null && PaymentItemBean.enableOf(paymentItem)) {
                        PaymentView.this.setChecked(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Treats position as an adapter position and subtracts the first visible position to find the
     * child. Positions above the first visible one, or without a child, are skipped. Sets both the
     * row's radio button and the bean's checked flag, which getView reads back when rows are
     * rebound.
     */
    private void updateCheckBox(int position, boolean isChecked) {
        int firstVisiblePosition = getFirstVisiblePosition();
        if (position >= firstVisiblePosition) {
            View childView = getChildAt(position - firstVisiblePosition);
            if (childView == null) {
                return;
            }
            PaymentAdapter.ViewHolder holder = (PaymentAdapter.ViewHolder) childView.getTag();
            if (holder != null) {
                holder.mRadioButton.setChecked(isChecked);
            }
            PaymentItemBean paymentItem = mAdapter.getItem(position);
            if (paymentItem != null) {
                paymentItem.setChecked(isChecked);
            }
        }
    }

    /**
     * A null done view leaves nothing bound. With no network, a toast is shown and the dialog
     * stays open. Otherwise the checked item's action, if any, runs synchronously before the
     * dialog is dismissed, and the dismiss happens only if the dialog is still showing.
     */
    public void bindDone(View doneView, final AppCompatDialog finalDialog) {
        if (doneView == null) {
            return;
        }
        doneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Utils.showToast(AppResources.string.tip_network_err);
                    return;
                }
                Runnable runnable = PaymentView.this.getAction();
                if (runnable != null) {
                    runnable.run();
                }
                Dialog dialog = finalDialog;
                if (dialog != null && dialog.isShowing()) {
                    finalDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns null when there is no adapter, nothing is checked yet, or the checked bean is null.
     * Otherwise it returns the bean's action, which may itself be null.
     */
    public Runnable getAction() {
        if (mAdapter != null &&
                mCheckedPosition >= 0) {
            PaymentItemBean paymentItem = mAdapter.getItem(mCheckedPosition);
            if (paymentItem == null) {
                return null;
            }

            return paymentItem.getAction();
        }

        return null;
    }

    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    // The list handles all touches itself; item views never receive them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    // Measure with an unbounded height so every item is laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded entirely; only the width spec passes through.
        int expandHeight = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandHeight);
    }

    /**
     * Does nothing until setData has created the adapter.
     */
    public void refresh() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Before setData no position is recorded, and repeating the current position does nothing.
     * Otherwise the position is stored and each child index goes to updateCheckBox, checking the
     * matching row and clearing the others.
     */
    public void setChecked(int position) {
        if (mAdapter == null) {
            return;
        }

        if (mCheckedPosition == position) {
            return;
        }

        mCheckedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            updateCheckBox(i, i == position);
        }
    }

    /**
     * A null or empty argument leaves the previous items and adapter untouched. Otherwise the list
     * is refilled in place, keeping the same List object the adapter reads. The first call creates
     * and attaches the adapter; later calls only notify it. For example, setData(a, b, c) then
     * checks row 0 once the posted runnable runs, moving the position from -1 to 0 and clearing
     * rows 1 and 2. setChecked(0) does nothing when 0 is already stored.
     */
    public void setData(PaymentItemBean... paymentItemBeans) {
        if (paymentItemBeans == null ||
                paymentItemBeans.length == 0) {
            return;
        }

        if (mPaymentItems == null) {
            mPaymentItems = new ArrayList<>();
        } else {
            mPaymentItems.clear();
        }
        mPaymentItems.addAll(Arrays.asList(paymentItemBeans));

        if (mAdapter == null) {
            mAdapter = new PaymentAdapter(this.getContext());
            setAdapter(mAdapter);
        } else {
            refresh();
        }

        post(new Runnable() {
            @Override
            public void run() {
                PaymentView.this.setChecked(0);
            }
        });
    }

    /**
     * Both enable setters delegate to the posted setIsEnableItem, so the change and any re-check
     * happen later.
     */
    public void setDisableItem(int... positions) {
        setIsEnableItem(false, positions);
    }

    public void setEnableItem(int... positions) {
        setIsEnableItem(true, positions);
    }

    /**
     * An inner adapter that reads the enclosing view's item list on every call, so
     * notifyDataSetChanged is enough after the list changes.
     */
    public class PaymentAdapter extends BaseAdapter {
        private static final String LOG_TAG = "PaymentAdapter";

        private Context mContext;

        public PaymentAdapter(Context context) {
            this.mContext = context;
        }


        @Override
        public int getCount() {
            // Returns zero before any data and logs the count on each call.
            int count = 0;
            if (PaymentView.getPaymentItemsOf(PaymentView.this) != null) {
                count = getPaymentItemsOf(PaymentView.this).size();
                Log.i("PaymentAdapter", "item count is " + count);
            }

            return count;
        }

        @Override
        public PaymentItemBean getItem(int position) {
            // Null only before setData; an out-of-range position throws from List.get.
            return (PaymentItemBean) (getPaymentItemsOf(PaymentView.this) == null ? null : getPaymentItemsOf(PaymentView.this).get(position));
        }

        @Override
        public long getItemId(int position) {
            return getPaymentItemsOf(PaymentView.this) == null ? 0L : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through a ViewHolder stored as the view tag. Every shown field is
            // rebound on each call, so no state carries over from the row the view showed before.
            if (convertView == null) {
                convertView = View.inflate(mContext, AppResources.layout.item_payment, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (PaymentView.getPaymentItemsOf(PaymentView.this) != null) {
                PaymentItemBean paymentItem = (PaymentItemBean) PaymentView.getPaymentItemsOf(PaymentView.this).get(position);

                String tag = PaymentItemBean.tagOf(paymentItem);
                String name = PaymentItemBean.nameOf(paymentItem);
                // A non-empty tag is appended after two spaces in parentheses; name "Card" with
                // tag "Default" becomes "Card  (Default)".
                if (!TextUtils.isEmpty(tag)) {
                    name += String.format("  (%s)", new Object[]{tag});
                }

                // The secondary icon shows only for a positive resource id; the constructors
                // default it to -1, which hides it.
                if (PaymentItemBean.subResIdOf(paymentItem) > 0) {
                    viewHolder.mIconUnionPay.setVisibility(View.VISIBLE);
                    viewHolder.mIconUnionPay
                            .setImageResource(PaymentItemBean.subResIdOf(paymentItem));
                } else {
                    viewHolder.mIconUnionPay.setVisibility(View.GONE);
                }

                // Loads the icon from the bean's res string with 8 dp rounded corners and a
                // placeholder drawable.
                ImageUtils.showRoundCornersImage(
                        PaymentItemBean.resOf(paymentItem),
                        AppResources.drawable.bg_location_placeholder_hot,
                        CommonUtil.dp2px(PaymentView.this.getContext(), 8.0f),
                        viewHolder.mIconImageView);

                // Disabled beans draw their icon and texts in the disabled state, while isEnabled
                // below also keeps the list from treating the row as clickable.
                viewHolder.mIconImageView.setEnabled(paymentItem.isEnable());

                viewHolder.mNameTextView.setText(name);
                viewHolder.mNameTextView.setEnabled(paymentItem.isEnable());
                // The radio button mirrors the bean's stored flag, which updateCheckBox keeps in
                // step.
                viewHolder.mRadioButton.setChecked(PaymentItemBean.checkedOf(paymentItem));
                viewHolder.mSubTextView.setEnabled(paymentItem.isEnable());

                String sub = PaymentItemBean.subOf(paymentItem);
                if (TextUtils.isEmpty(sub)) {
                    viewHolder.mSubTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.mSubTextView.setText(sub);
                    viewHolder.mSubTextView.setVisibility(View.VISIBLE);
                }

                // The last row hides its divider, so dividers appear only between rows.
                if (position == getPaymentItemsOf(PaymentView.this).size() - 1) {
                    viewHolder.mViewDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.mViewDivider.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // False for empty data or a null bean; otherwise the bean's enable flag, which
            // ListView uses to decide whether the row accepts clicks.
            if (PaymentView.getPaymentItemsOf(PaymentView.this) != null &&
                    PaymentView.getPaymentItemsOf(PaymentView.this).size() != 0) {
                PaymentItemBean paymentItem = (PaymentItemBean) PaymentView.getPaymentItemsOf(PaymentView.this).get(position);
                if (paymentItem == null) {
                    return false;
                }
                return paymentItem.isEnable();
            }

            return false;
        }

        /**
         * Looks up each row's child views once, at inflation.
         */
        public class ViewHolder {
            public View mItemView;
            public ImageView mIconImageView;
            public ImageView mIconUnionPay;
            public RadioButton mRadioButton;
            public TextView mNameTextView;
            public TextView mSubTextView;
            public View mViewDivider;

            public ViewHolder(View view) {
                mItemView = view.findViewById(AppResources.id.group_item);
                mIconImageView = (ImageView) view.findViewById(AppResources.id.iv_icon_item_payment);
                mIconUnionPay = (ImageView) view.findViewById(AppResources.id.iv_icon_item_union);
                mRadioButton = (RadioButton) view.findViewById(AppResources.id.rb_item_payment);
                mNameTextView = (TextView) view.findViewById(AppResources.id.tv_name_item_payment);
                mSubTextView = (TextView) view.findViewById(AppResources.id.tv_sub_item_payment);
                mViewDivider = view.findViewById(AppResources.id.view_divider);

                UIUtil.G2(mNameTextView,
                                            mSubTextView);
            }

            public void setItemBackgroundRes(int resId) {
                mItemView.setBackgroundResource(resId);
            }
        }
    }

    /**
     * A mutable model for one row. The shorter constructors chain to the seven-argument one and
     * fill in defaults: enabled true, sub and tag null, secondary icon id -1. The checked flag
     * starts false and is changed by the view through setChecked. The static readers and the
     * instance getters return the same fields.
     */
    public static class PaymentItemBean {
        private String mRes;
        private String mName;
        private String mSub;
        private int mSubResId;
        private String mTag;
        private Runnable mAction;
        private boolean mIsChecked;
        private Boolean mIsEnable;

        public PaymentItemBean(String mRes, String mName, Runnable action) {
            this(mRes, mName, action, true);
        }

        public PaymentItemBean(String mRes, String mName, String mSub, Runnable action) {
            this(mRes, mName, mSub, action, true);
        }

        public PaymentItemBean(String mRes, String mName, Runnable action, boolean isEnable) {
            this(mRes, mName, null, action, isEnable);
        }

        public PaymentItemBean(String mRes, String mName, String mSub, Runnable action, boolean isEnable) {
            this(mRes, mName, mSub, -1, action, isEnable);
        }

        public PaymentItemBean(String mRes, String mName, String mSub, int subResId, Runnable action, boolean isEnable) {
            this(mRes, mName, mSub, null, subResId, action, isEnable);
        }

        public PaymentItemBean(String mRes, String mName, String mSub, String tag, int subResId, Runnable action, boolean isEnable) {
            this.mRes = mRes;
            this.mName = mName;
            this.mSub = mSub;
            this.mSubResId = subResId;
            this.mTag = tag;
            this.mAction = action;
            this.mIsEnable = isEnable;
        }

        public static boolean checkedOf(PaymentItemBean paymentItemBean) {
            return paymentItemBean.mIsChecked;
        }

        public static Boolean enableOf(PaymentItemBean paymentItemBean) {
            return paymentItemBean.mIsEnable;
        }

        public static String nameOf(PaymentItemBean paymentItemBean) {
            return paymentItemBean.mName;
        }

        public static String resOf(PaymentItemBean paymentItemBean) {
            return paymentItemBean.mRes;
        }

        public static String subOf(PaymentItemBean paymentItemBean) {
            return paymentItemBean.mSub;
        }

        public static int subResIdOf(PaymentItemBean paymentItemBean) {
            return paymentItemBean.mSubResId;
        }

        public static String tagOf(PaymentItemBean paymentItemBean) {
            return paymentItemBean.mTag;
        }

        public Runnable getAction() {
            return mAction;
        }

        public boolean isChecked() {
            return mIsChecked;
        }

        public Boolean isEnable() {
            return mIsEnable;
        }

        public void setAction(Runnable action) {
            mAction = action;
        }

        public void setChecked(boolean isChecked) {
            mIsChecked = isChecked;
        }

        public void setEnable(Boolean isEnable) {
            mIsEnable = isEnable;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setRes(String res) {
            mRes = res;
        }

        public void setSub(String sub) {
            mSub = sub;
        }

        public void setSubResId(int subResId) {
            mSubResId = subResId;
        }

        public void setTag(String tag) {
            mTag = tag;
        }
    }
}
