/*
 * Plan helpers: byte/MB conversion, price calculation with promo and bulk discounts, plan-type
 * checks, and package lists for app-restricted plans. Plan type numbers drive most checks. Type 99
 * counts as free and needs both volume and directed control; type 2 needs volume control only if
 * the plan's flag says so; type 3 needs directed control. calculatePrice writes the charged price
 * and the undiscounted price into a two-element array.
 */
package com.torleren.masterbase.core.util;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.DirectedAppModel;
import com.torleren.masterbase.remote.model.DiscountModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.List;

public class PlanUtil {

    private static final String LOG_TAG = "PlanUtil";
    /**
     * Bytes in one MB, so 5,242,880 bytes converts to 5.0.
     */
    private static final long MB = 1024L * 1024L;
    private static final String PACKAGE_NAME_JOIN_KEY = ";";

    public static float convertByte2Mb(long byteValue) {
        return ((float) byteValue) / MB;
    }

    public static long convertMb2Byte(long mbValue) {
        return mbValue * MB;
    }

    /**
     * True when the count reaches the purchasedDays threshold of any tier; the tiers need not be
     * sorted.
     */
    public static boolean isBulkDiscount(PlanModel plan, int count) {
        if (plan == null) {
            return false;
        }
        List<DiscountModel> discountModels = plan.getBulkDiscount();
        if (discountModels != null && discountModels.size() > 0) {
            for (int i = 0; i < discountModels.size(); i++) {
                DiscountModel discountModel = discountModels.get(i);
                if (count >= discountModel.getPurchasedDays()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the largest reducedPrice among the tiers the count reaches. With tiers (5, 100) and
     * (10, 300), a count of 12 gives 300 and a count of 7 gives 100.
     */
    private static int getBulkDiscount(PlanModel plan, int count) {
        if (plan == null) {
            return 0;
        }
        if (!isBulkDiscount(plan, count)) {
            return 0;
        }
        int discount = 0;
        List<DiscountModel> discountModels = plan.getBulkDiscount();
        if (discountModels != null && discountModels.size() > 0) {
            for (int i = 0; i < discountModels.size(); i++) {
                DiscountModel discountModel = discountModels.get(i);
                if (count >= discountModel.getPurchasedDays()) {
                    discount = Math.max(discount, discountModel.getReducedPrice());
                }
            }
        }
        return discount;
    }

    /**
     * prices[0] gets the charged price and prices[1] the list price. Types 1 and 3 multiply the
     * promo or normal unit price by the quantity, then may subtract one bulk discount. Example:
     * price 1000, promo 800, quantity 10, discount 300 gives prices[0] = 7700 and prices[1] =
     * 10000. Other types ignore the quantity. A null plan or an array whose length is not 2 leaves
     * the array unchanged.
     */
    public static void calculatePrice(PlanModel plan, int quantity, int[] prices, boolean considerBulkDiscount) {
        if (prices == null || prices.length != 2) {
            return;
        }
        if (plan == null) {
            return;
        }

        boolean promo = isPromo(plan);
        boolean bulk = isBulkDiscount(plan, quantity);
        int planType = plan.getType();
        if (planType == 1 || planType == 3) {
            if (promo) {
                prices[0] = plan.getPromoPrice() * quantity;
            } else {
                prices[0] = plan.getPrice() * quantity;
            }
            if (bulk && considerBulkDiscount) {
                int bulkDiscount = getBulkDiscount(plan, quantity);
                prices[0] -= bulkDiscount;
            }
            prices[1] = quantity * plan.getPrice();
        } else {
            if (promo) {
                prices[0] = plan.getPromoPrice();
            } else {
                prices[0] = plan.getPrice();
            }
            prices[1] = plan.getPrice();
        }
    }

    // 是否有促销价
    public static boolean isPromo(PlanModel plan) {
        if (plan == null) {
            return false;
        }
        return plan.hasPromo();
    }

    /**
     * 是否需要流量控制或定向控制
     */
    public static boolean isNeededEquipment(PlanModel plan) {
        return plan != null && (isNeedVolumeControl(plan) || isNeedDirectedControl(plan));
    }

    public static boolean isFreePlan(PlanModel plan) {
        return plan != null && 99 == plan.getType();
    }

    /**
     * Any non-positive id counts as fake; isFakeOrder2 and isFakeOrder3 match only -2 and -3.
     */
    public static boolean isFakeOrder(int orderId) {
        return orderId <= 0;
    }

    public static boolean isFakeOrder2(int orderId) {
        return orderId == -2;
    }

    public static boolean isFakeOrder3(int orderId) {
        return orderId == -3;
    }

    /**
     * Matches shipping-activate value 1; isShippingActivatePlanWithoutPilot below matches value 2.
     */
    public static boolean isShippingActivatePlan(PlanModel planModel) {
        return planModel != null && 1 == planModel.isShippingActivate();
    }

    public static boolean isShippingActivatePlanWithoutPilot(PlanModel planModel) {
        return planModel != null
                && 2 == planModel.isShippingActivate();
    }

    public static boolean isNeedVolumeControl(PlanModel plan) {
        if (plan == null) {
            return false;
        }
        if (plan.getType() == 99) {
            return true;
        }
        if (plan.getType() != 2) {
            return false;
        }
        return plan.isNeedVolumeControl();
    }

    public static boolean isNeedDirectedControl(PlanModel plan) {
        return plan != null
                && (plan.getType() == 3 || plan.getType() == 99);
    }

    /**
     * Turns the profile into type 3 (directed) and permits only the packages of the pilot apps
     * from WhiteList.
     */
    public static void updatePilotProfile(ProfileInfo profileInfo) {
        profileInfo.setPlanType(3);
        List<DirectedAppModel> pilotDirectedApps = WhiteList.getPilotDirectedApps();
        ArrayList<String> whitePackages = WhiteList.getWhitePackages(pilotDirectedApps);
        profileInfo.setPermitPackages(whitePackages);
    }

    /**
     * Merges the non-empty lists in order and joins the package names with ";", so [a, b] and [c]
     * give "a;b;c". Null entries are skipped, and no lists or only empty ones give "".
     */
    public static String joinPackageName(List<DirectedAppModel>... lists) {
        if (lists == null || lists.length == 0) {
            return "";
        }
        List<DirectedAppModel> result = new ArrayList<>();
        for (List<DirectedAppModel> list : lists) {
            if (list == null || list.size() == 0) {
                continue;
            }
            result.addAll(list);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            DirectedAppModel directedAppModel = result.get(i);
            if (directedAppModel != null) {
                sb.append(directedAppModel.getAppPackageName());
                if (i != result.size() - 1) {
                    sb.append(PACKAGE_NAME_JOIN_KEY);
                } else {
                    break;
                }
            }
        }
        LogUtil.d(LOG_TAG, String.format("joinPackageName() return %s", sb.toString()));
        return sb.toString();
    }
}
