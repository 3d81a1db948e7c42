/*
 * Lists day-count options for one plan, each row holding a radio button, a pluralised day label, a
 * price text and a gap view. For each row, onBindViewHolder asks PlanUtil.calculatePrice for that
 * day count's two prices. getPriceText then turns the pair into either a plain price or a spanned
 * string with a struck-through earlier price appended. The plan given to the constructor supplies
 * both the pricing input and the currency symbol for every row. Each radio button shows its
 * SelectDayModule's isCheck value at bind time.
 */
package com.torleren.roaming.adapters;

import res.IconResIds;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.SelectDayModule;
import com.torleren.roaming.utils.SuTextUtils;

import java.util.List;
import java.util.Locale;

public class SelectDaysAdapter extends BaseRecyclerAdapter<SelectDayModule> {

    private PlanModel mPlanModel;

    public SelectDaysAdapter(Context context, List<SelectDayModule> datas, PlanModel planModel) {
        super(context, datas);
        this.mPlanModel = planModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent and stores the holder as the view's tag, so the holder can be
        // read back from the view itself.
        View view = View.inflate(getContext(), AppResources.layout.item_location, null);
        DaysHolder daysHolder = new DaysHolder(view);
        view.setTag(daysHolder);
        return daysHolder;
    }

    /**
     * Passes the plan's currency symbol and the given amount to SuTextUtils.getPrice.
     */
    private String getPrice(int day) {

        return SuTextUtils.getPrice(mPlanModel.getCurrencySymbol(),
                day);
    }

    private CharSequence getPriceText(int newPrice, int oldPrice) {

        String newPriceString = getPrice(newPrice);
        // When the earlier amount is not larger than the new one, only the new price is shown and
        // no spans are built.
        if (oldPrice <= newPrice) {
            return newPriceString;
        }

        String oldPriceString = getPrice(oldPrice);
        // The text becomes the new price, two spaces, then the old price, so the old part always
        // sits at the end.
        SpannableStringBuilder spannableString =
                new SpannableStringBuilder().append(newPriceString)
                        .append("  ")
                        .append(oldPriceString);

        // The span covers the last oldPriceString.length() characters. For a 4-character new price
        // and a 5-character old price, the text is 11 long, the strike-through runs from 6 to 11,
        // and the colour span below runs from 0 to 4.
        spannableString.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                // setFlags replaces all paint flags, which is why anti-aliasing is set again after
                // it. The colour is read from resources each time the span is drawn.
                tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tp.setColor(getContext().getResources().getColor(AppResources.color.colorTintSub));
                tp.setAntiAlias(true);
            }
        }, spannableString.length() - oldPriceString.length(),
                spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);



        // Gives the new price part the same colorTintSub colour as the struck-through part.
        spannableString.setSpan(new ForegroundColorSpan(IconResIds.getColor(getContext(), AppResources.color
                        .colorTintSub)),
                0, newPriceString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof DaysHolder)) {
            return;
        }
        DaysHolder selDaysHolder = (DaysHolder) holder;
        if (mData != null) {
            SelectDayModule dayModule = mData.get(position);
            DaysHolder.getRadioButton(selDaysHolder).setChecked(dayModule.isCheck());
            int day = dayModule.getDay();
            // day picks the plural form and is also formatted with the default locale's digits.
            DaysHolder.getDayTextView(selDaysHolder).setText(getContext().getResources()
                    .getQuantityString(AppResources.plurals.tip_day_ex, day,
                            String.format(Locale.getDefault(), "%d", day)));
            int[] priceInfo = new int[2];
            // Passes true as the last argument, unlike the list adapters. Index 0 is shown first,
            // and index 1 appears struck through only when it is larger.
            PlanUtil.calculatePrice(mPlanModel, dayModule.getDay(), priceInfo, true);
            DaysHolder.getDiscountPriceView(selDaysHolder).setText(getPriceText(priceInfo[0],
                    priceInfo[1]));

            // GONE removes the last row's gap entirely. Every other row sets it visible again,
            // because holders are reused.
            if (position == mData.size() - 1) {
                DaysHolder.getGapView(selDaysHolder).setVisibility(View.GONE);
            } else {
                DaysHolder.getGapView(selDaysHolder).setVisibility(View.VISIBLE);
            }
        }
    }

    public class DaysHolder extends ViewHolder {

        private RadioButton mRadioButton;
        private TextView mDayText;
        private TextView mTvDiscountPrice;
        private View mViewGap;

        public DaysHolder(View itemView) {
            super(itemView);
            mDayText = (TextView) itemView.findViewById(AppResources.id.tv_name);
            mTvDiscountPrice = (TextView) itemView.findViewById(AppResources.id.tv_tip);
            mRadioButton = (RadioButton) itemView.findViewById(AppResources.id.rb_item_payment);
            mViewGap = itemView.findViewById(AppResources.id.v_gap);
        }

        public static TextView getDayTextView(DaysHolder holder) {
            return holder.mDayText;
        }

        public static RadioButton getRadioButton(DaysHolder holder) {
            return holder.mRadioButton;
        }

        public static TextView getDiscountPriceView(DaysHolder holder) {
            return holder.mTvDiscountPrice;
        }

        public static View getGapView(DaysHolder holder) {
            return holder.mViewGap;
        }
    }
}
