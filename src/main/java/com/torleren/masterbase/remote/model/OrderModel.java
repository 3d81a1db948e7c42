/*
 * Models one order (amount, currency, PlanModel, dates, payment details and a state string) as
 * read by Gson. It also holds display fields, such as titles and an action URI, that are filled
 * only through setters. Equality and hashing both key on the order id, and equals also compares
 * plan types. getStartDate is the one getter that computes a value: for a purchased order with no
 * start date yet, it reports the current time instead.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.remote.model.enums.OrderState;

public class OrderModel extends BaseModel {
    /**
     * Three negative id constants. An order carrying one of them hashes to that value, and under
     * equals it can match only orders with the same id.
     */
    public static final int ORDER_ID_FAKE_1 = -1;
    public static final int ORDER_ID_FAKE_2 = -2;
    public static final int ORDER_ID_FAKE_3 = -3;

    @SerializedName("amount")
    private int mAmount;

    @SerializedName("currencySymbol")
    private String mCurrencySymbol;

    @SerializedName("dataPlan")
    private PlanModel mDataPlan;

    @SerializedName("endDate")
    private long mEndDate;

    @SerializedName("orderId")
    private int mOrderId;

    @SerializedName("orderNo")
    private String mOrderNo;

    @SerializedName("orderState")
    private String mOrderState;

    @SerializedName("paymentDate")
    private long mPaymentDate;

    @SerializedName("paymentMethod")
    private int mPaymentMethod;

    @SerializedName("startDate")
    private long mStartDate;

    @SerializedName("updateDate")
    private long mUpdateDate;

    @SerializedName("zukAccount")
    private String mZukAccount;

    @SerializedName("purchasedDays")
    private int mPurchasedDays;

    private String mActionUri;

    private boolean mIsFirstEnable;

    private String mPlanDetail;

    private String mPlanSubTitle;

    private String mPlanTitle;

    public OrderModel() {
    }
    /**
     * Sets only the state string, which getStartDate compares with OrderState.PURCHASED.
     */
    public OrderModel(String orderState) {
        this.mOrderState = orderState;
    }

    @Override
    public boolean equals(Object obj) {
        // Same order id and both plans present; plan types must match,
        // except that any two types other than 99 are also treated as equal
        if (obj == null) {
            return false;
        }
        // instanceof also admits subclasses, whose getOrderId and getDataPlan results are what get
        // compared.
        if (obj instanceof OrderModel) {
            OrderModel order = (OrderModel) obj;
            if (mOrderId != order.getOrderId()) {
                return false;
            }

            if (mDataPlan == null) {
                return false;
            }
            PlanModel dataPlan = order.getDataPlan();
            if (dataPlan == null) {
                return false;
            }
            int type = dataPlan.getType();
            int curType = mDataPlan.getType();
            // Worked cases for equal ids: types 1 and 2 give true, 1 and 99 give false, and 99 and
            // 99 give true.
            return curType == type || curType != 99 && type != 99;
        }
        return false;
    }


    public String getActionUri() {
        return mActionUri;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public PlanModel getDataPlan() {
        return mDataPlan;
    }

    /**
     * Returned as stored, unlike getStartDate, with no fallback when it is 0.
     */
    public long getEndDate() {
        return mEndDate;
    }

    public boolean getIsFirstEnable() {
        return mIsFirstEnable;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public String getOrderState() {
        return mOrderState;
    }

    public long getPaymentDate() {
        return mPaymentDate;
    }

    public int getPaymentMethod() {
        return mPaymentMethod;
    }

    public String getPlanDetail() {
        return mPlanDetail;
    }

    public String getPlanSubTitle() {
        return mPlanSubTitle;
    }

    public String getPlanTitle() {
        return mPlanTitle;
    }

    public int getPurchasedDays() {
        return mPurchasedDays;
    }

    public long getStartDate() {
        // A start date below 1, such as the 0 left when JSON lacks startDate, counts as unset. A
        // purchased order then reports DateUtil.currentTimeMillis(), a new value on each call that
        // is never stored, while an order in any other state returns the raw 0.
        if (OrderState.PURCHASED.getState().equals(mOrderState) && mStartDate < 1) {
            return DateUtil.currentTimeMillis();
        }
        return mStartDate;
    }

    public long getUpdateDate() {
        return mUpdateDate;
    }

    public String getZukAccount() {
        return mZukAccount;
    }

    /**
     * Hashes on the order id, which equals also requires to match, so equal orders land in the
     * same hash bucket.
     */
    @Override
    public int hashCode() {
        return mOrderId;
    }

    public void setActionUri(String actionUri) {
        this.mActionUri = actionUri;
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }

    /**
     * Replacing the plan changes the outcome of equals, which needs a non-null plan on both sides
     * and compares their types. hashCode stays the same because it uses only the id.
     */
    public void setDataPlan(PlanModel dataPlan) {
        this.mDataPlan = dataPlan;
    }

    public void setEndDate(long endDate) {
        this.mEndDate = endDate;
    }

    public void setIsFirstEnable(boolean enable) {
        this.mIsFirstEnable = enable;
    }

    /**
     * Changing the id changes hashCode, so an order should not be given a new id while it sits in
     * a hash-based set or map.
     */
    public void setOrderId(int orderId) {
        this.mOrderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.mOrderNo = orderNo;
    }

    public void setOrderState(String orderState) {
        this.mOrderState = orderState;
    }

    public void setPaymentDate(long paymentDate) {
        this.mPaymentDate = paymentDate;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.mPaymentMethod = paymentMethod;
    }

    public void setPlanDetail(String detail) {
        this.mPlanDetail = detail;
    }

    public void setPlanSubTitle(String subTitle) {
        this.mPlanSubTitle = subTitle;
    }

    public void setPlanTitle(String title) {
        this.mPlanTitle = title;
    }

    public void setPurchasedDays(int days) {
        this.mPurchasedDays = days;
    }

    public void setStartDate(long startDate) {
        this.mStartDate = startDate;
    }

    public void setUpdateDate(long updateDate) {
        this.mUpdateDate = updateDate;
    }

    public void setZukAccount(String zukAccount) {
        this.mZukAccount = zukAccount;
    }
}
