/*
 * Describes the free data plan as a PlanModel whose values come from overrides rather than stored
 * fields: id -99999, type 99, data volume 50, rat 3 and volume control on. Texts are read from
 * resources through Global.sContext. The name and short description switch wording on
 * SoftSimUtil.canUsedFreeOrderAgain().
 */
package com.torleren.roaming.model;

import android.content.Context;

import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.model.DirectedAppModel;
import com.torleren.masterbase.remote.model.PlanDescModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LocationUtil;
import com.torleren.roaming.utils.PinYinUtil;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FreePlanModel extends PlanModel {
    private static final int PLAN_ID = -99999;
    private static final int RAT = 3;
    public static final String VOLUME_50_MB = "50MB";
    private static final int VOLUME_50 = 50;
    private static final int VOLUME_30 = 30;

    /**
     * Wraps the current MCC from Global in a one-element list; FreeOrderModel uses this instead of
     * the white list.
     */
    public static List<String> getMccList() {
        String currentMcc = Global.getCurrentMcc();
        return Collections.singletonList(currentMcc);
    }

    private static List<DirectedAppModel> createDirectedApps() {
        return null;
    }

    @Override
    public int getId() {
        return PLAN_ID;
    }

    @Override
    public int getType() {
        return 99;
    }

    /**
     * Returns an empty string, not null, when Global.sContext is unset, unlike getNameStr, which
     * returns null for a null context.
     */
    @Override
    public String getName() {
        Context context = Global.sContext;
        if (context == null)
            return "";
        return getNameStr(context);
    }

    /**
     * Picks xyy_receive_and_buy when SoftSimUtil.canUsedFreeOrderAgain() is true, otherwise
     * xyy_recive_free_plan.
     */
    public static String getNameStr(Context context) {
        if (context == null)
            return null;

        return context.getString(SoftSimUtil.canUsedFreeOrderAgain() ?
                R.string.xyy_receive_and_buy : R.string.xyy_recive_free_plan);
    }

    /**
     * Yields a new one-element list holding the recommend label on each call, or null with no
     * context.
     */
    @Override
    public List<String> getTag() {
        Context context = Global.sContext;
        if (context == null)
            return null;

        ArrayList<String> tags = new ArrayList<>();
        tags.add(context.getString(R.string.recommend));
        return tags;
    }

    @Override
    public List<String> getMcc() {
        return Utils.getFreeOrderWhiteList();
    }

    @Override
    public int getDataVolume() {
        return VOLUME_50;
    }

    @Override
    public int getRat() {
        return RAT;
    }
    
    @Override
    public boolean isNeedVolumeControl() {
        return true;
    }

    @Override
    public String getShortDescription() {
        Context context = Global.sContext;
        if (context == null)
            return "";

        return getDataPlanDescription(context);
    }

    /**
     * Has no null check, so the given context must be set; the wording switches on the same
     * condition as getNameStr.
     */
    public static String getDataPlanDescription(Context context) {
        return context.getString(SoftSimUtil.canUsedFreeOrderAgain() ?
                R.string.xyy_free_plan_twice_tips : R.string.xyy_recive_free_plan_tip);
    }

    @Override
    public List<PlanDescModel> getDataPlanDescriptions() {
        return createDescriptions();
    }

    public String getMiniDescription() {
        Context context = Global.sContext;
        if (context == null)
            return null;
        return context.getString(R.string.mini_desc_free_plan);
    }

    /**
     * Needs Global.sContext to be set, since it reads string resources without a null check. It
     * always ends with the fixed description of type 4. A type 3 entry is put before it only when
     * the white list has at least one non-domestic MCC.
     */
    public static List<PlanDescModel> createDescriptions() {
        Context context = Global.sContext;
        ArrayList<PlanDescModel> planDescModels = new ArrayList<>();

        List<String> mccList = Utils.getFreeOrderWhiteList();
        if (mccList != null && !mccList.isEmpty()) {
            // distinct names of the non-domestic locations in the white list
            List<String> locations = new ArrayList<>();
            for (String mcc : mccList) {
                if (MccUtil.isDomestic(mcc))
                    continue;

                String location = LocationUtil.getLocationNameByMccWithCacheLocations(mcc);
                // Several MCCs can map to one location name. For example, a white list of one
                // domestic MCC and two that both resolve to the same name leaves one entry, so the
                // count passed below is 1.
                if (locations.contains(location))
                    continue;
                locations.add(location);
            }

            if (!locations.isEmpty()) {
                Object[] objects = locations.toArray();
                String pin = PinYinUtil.getBlockName(context, objects);

                String title = context.getString(R.string.title_free_plan_2);
                // The first format argument is the count of distinct location names as text; the
                // second is the combined name from PinYinUtil.
                String content = context.getString(R.string.content_free_plan_3, String.valueOf(objects.length), pin);
                planDescModels.add(new PlanDescModel(3,
                        "plan_description_icon_2", title, content));
            }
        }

        String title = context.getString(R.string.title_free_plan_1);
        String content = context.getString(R.string.content_free_plan_desc);
        planDescModels.add(new PlanDescModel(4,
                "plan_description_icon_1", title, content));

        return planDescModels;
    }
}
