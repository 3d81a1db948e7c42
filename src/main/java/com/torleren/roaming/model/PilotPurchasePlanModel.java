/*
 * Describes a fixed plan as a PlanModel whose values come from overrides. Its id is -99999, the
 * same as FreePlanModel, so type 100 is what tells them apart; the data volume is 30, rat 3 and
 * volume control on. Texts are read from resources through Global.sContext. The MCC list and
 * descriptions are built from the free-order white list exactly as in FreePlanModel.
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
import com.torleren.roaming.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PilotPurchasePlanModel extends PlanModel {
    private static final int PLAN_ID = -99999;
    private static final int RAT = 3;

    @Override
    public int getId() {
        return PLAN_ID;
    }

    @Override
    public int getType() {
        return 100;
    }

    /**
     * Returns an empty string with no context, while getShortDescription and getMiniDescription
     * return null.
     */
    @Override
    public String getName() {
        Context context = Global.sContext;
        if (context == null)
            return "";

        return context.getString(R.string.xyy_enable_no_net_card_tip);
    }

    /**
     * Builds a new one-element list with the recommend label on every call, or returns null with
     * no context.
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
    public int getDataVolume() {
        return 30;
    }

    @Override
    public int getRat() {
        return RAT;
    }

    @Override
    public boolean isNeedVolumeControl() {
        return true;
    }

    /**
     * Gives the same text as getMiniDescription.
     */
    @Override
    public String getShortDescription() {
        Context context = Global.sContext;
        if (context == null)
            return null;
        return context.getString(R.string.mini_desc_free_plan);
    }

    @Override
    public List<PlanDescModel> getDataPlanDescriptions() {
        return createDescriptions();
    }

    @Override
    public List<String> getMcc() {
        return Utils.getFreeOrderWhiteList();
    }


    public String getMiniDescription() {
        Context context = Global.sContext;
        if (context == null)
            return null;
        return context.getString(R.string.mini_desc_free_plan);
    }

    private static List<DirectedAppModel> createDirectedApps() {
        return null;
    }

    /**
     * Needs Global.sContext to be set, as resources are read without a null check. The fixed type
     * 4 entry always comes last. A type 3 entry precedes it only if the white list holds a
     * non-domestic MCC.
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

                // Duplicate names are skipped, so MCCs sharing a location count once; for example,
                // three non-domestic MCCs naming two places give a count of 2.
                String location = LocationUtil.getLocationNameByMccWithCacheLocations(mcc);
                if (locations.contains(location))
                    continue;
                locations.add(location);
            }

            if (!locations.isEmpty()) {
                Object[] objects = locations.toArray();
                String pin = PinYinUtil.getBlockName(context, objects);

                String title = context.getString(R.string.title_free_plan_2);
                // Formats the distinct-location count as text and the name joined by PinYinUtil
                // into the summary.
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
