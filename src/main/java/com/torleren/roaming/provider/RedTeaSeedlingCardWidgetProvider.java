/*
 * Fills system seedling cards with JSON data, splitting by service id: the long card matching
 * KEY_XYY_SEEDLING_CARD_SERVICEID is saved to preferences and built from the bundle's mcc and
 * country, while other cards are built from a policy name plus a cover image copied into app
 * storage and shared by URI. onUpdateData starts the flow through updateCardMessage, and each card
 * push runs inside ThreadManager.runOnOriginalThread. onCardCreate and onDestroy keep a created
 * flag and the saved card JSON, stored under "longSeedlingCardJsonSubscribeRecommend", in step
 * with the launcher card's lifetime.
 */
package com.torleren.roaming.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider;
import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum;
import com.oplus.pantanal.seedling.file.FileShareHelper;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.controller.LocationController;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LongSeedlingCardUtil;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonUtil;

public class RedTeaSeedlingCardWidgetProvider extends SeedlingCardWidgetProvider {

    private static final String TAG = "RedTeaSeedlingCardWidgetProvider";

    /**
     * Returned by getLimitDataOrTimeNumber when there is no enabled order or the order has no data
     * plan.
     */
    private static final int DEFAULT_TIME_VALUE = 0;
    private static final String KEY_POLICY_NAME = "policy_name";

    /**
     * JSON key for the card's jump link, which is either the main page URI or the location list
     * URI.
     */
    private static final String KEY_LOCATION_LIST_URI = "location_list_uri";
    private static final String XYY_MAIN_URI = "redtearoaming://home/mainPage?import_s=SEEDLING_CARD";
    private static final String KEY_IS_FREE_DATA = "isFreeData";
    private static final String KEY_IS_TIME_NOT_ENOUGH = "isTimeNotEnough";
    private static final String KEY_IS_DATA_NOT_ENOUGH = "isDataNotEnough";
    private static final String KEY_LIMIT_TIME = "limitTime";
    private static final String KEY_LIMIT_DATA = "limitData";
    /**
     * Ends in "locationId=" so the plan's location id is appended directly, e.g. location id 12
     * gives "...&locationId=12".
     */
    private static final String BASE_LOCATION_LIST_URI = "redtearoaming://dataplan/list?import_s=SEEDLING_CARD&locationId=";
    private static final String KEY_LAUNCHER_ICON = "launcher_icon";
    private static final String KEY_CARD_BG = "card_bg";
    private static final String KEY_COUNTRY = "country";
    public static final String KEY_MCC = "mcc";
    public static final String KEY_RATE = "rate";
    public static final String TAG_SEEDLING_CARD = "tag_seedling_card_for_all";
    /**
     * Compared with getServiceId() as a string to tell the long card apart from every other card.
     */
    private static final String KEY_XYY_SEEDLING_CARD_SERVICEID = "536878367";

    @Override
    public void onCardCreate(Context context, SeedlingCard card) {

        Log.d(TAG_SEEDLING_CARD, " provider onCardCreate card= " + card);
        SeedlingHostEnum host = card.getHost();

        // The created flag is set only for this service id on the Launcher host; other hosts leave
        // it unchanged.
        if (card.getServiceId().equals(KEY_XYY_SEEDLING_CARD_SERVICEID) && host
                .equals(SeedlingHostEnum.Launcher)){

            PrefSettings.getInstance(context).setIsSeedlingCardCreate(true);
        }
    }

    @Override
    public void onUpdateData(Context context, SeedlingCard card, Bundle bundle) {
        LogUtil.d(TAG, "onUpdateData card= " + card);

        updateCardMessage(context, card, bundle);
    }

    @Override
    public void onShow(Context context, SeedlingCard card) {
        LogUtil.d(TAG, "onShow card= " + card);
    }

    @Override
    public void onHide(Context context, SeedlingCard card) {
        LogUtil.d(TAG, "onHide card= " + card);
    }

    @Override
    public void onDestroy(Context context, SeedlingCard card) {
        Log.d(TAG_SEEDLING_CARD, "provider onDestroy card= " + card);

        //判断是不是自己的卡片
        if (card.getServiceId().equals(KEY_XYY_SEEDLING_CARD_SERVICEID) && card.getSubscribeType() == SeedlingSubscribeTypeEnum.Recommend) {
            //获得下标
            int cardIndex = card.getCardIndex();
            // Uses Global.sContext, the same preference store that saveSeedlingCardObj writes to.
            PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
            String longSeedlingCardJsonSubscribeRecommend = prefSettings
                    .getLongSeedlingCardObj("longSeedlingCardJsonSubscribeRecommend");
            // Nothing stored means updateCardMessage never saved a long card, so there is nothing
            // to clear.
            if (TextUtils.isEmpty(longSeedlingCardJsonSubscribeRecommend)) {
                return;
            }
            // The stored card is parsed back only to read the index it had when it was saved.
            SeedlingCard seedlingCard = (SeedlingCard) JsonUtil.fromJson(longSeedlingCardJsonSubscribeRecommend, SeedlingCard.class);
            if (seedlingCard == null) {
                return;
            }
            //拿到当前卡片的HOST枚举
            SeedlingHostEnum host = card.getHost();

            //获得存储卡片的下标
            int CardIndexOld = seedlingCard.getCardIndex();
            LogUtil.i(TAG_SEEDLING_CARD, " cardIndexOld " + CardIndexOld + " cardIndex " + cardIndex);
            // State is cleared only when the destroyed launcher card has the saved index, e.g.
            // saved index 2 and destroyed index 3 keeps everything.
            if (cardIndex == CardIndexOld && host.equals(SeedlingHostEnum.Launcher)) {
                prefSettings.setIsSeedlingCardCreate(false);
                prefSettings.remove("longSeedlingCardJsonSubscribeRecommend");
                // Also resets the stored mcc and country to empty strings, undoing what
                // updateLongCardMessage stored.
                prefSettings.setLongSeedlingCardJson("", "");
            }

        }
    }

    @Override
    public void onSubscribed(Context context, SeedlingCard card) {
        LogUtil.d(TAG, "onSubscribed card= " + card);
    }

    @Override
    public void onUnSubscribed(Context context, SeedlingCard card) {
        LogUtil.d(TAG, "onUnSubscribed card= " + card);
    }

    @Override
    public void onCardObserve(Context context, String widgetCode, List<SeedlingCard> cards) {
        LogUtil.d(TAG, "onCardObserve card= ");
    }

    /**
     * Routes by service id: the long card goes to updateLongCardMessage, and any other card gets
     * JSON built from the bundle's policy name.
     */
    public void updateCardMessage(Context context, SeedlingCard seedlingCard, Bundle bundle) {

        Log.d(TAG_SEEDLING_CARD, "provider  serviceId  " + seedlingCard.getServiceId());

        //  当前长卡的serviceID判断区分
        if (seedlingCard.getServiceId().equals(KEY_XYY_SEEDLING_CARD_SERVICEID)) {

            // Saved before building the data so that onDestroy can later match the card index.
            saveSeedlingCardObj(seedlingCard);

            updateLongCardMessage(context, seedlingCard, bundle);
        } else {


            // 获取policyName，后续通过policyName去转换
            String policyName = bundle.getString(KEY_POLICY_NAME);

            Log.i(TAG, "policyName= " + policyName);

            // Only the two known policy names set flags and a link; any other name leaves just the
            // launcher icon before the background is added.
            JSONObject jsonObject = null;
            String mcc = "";
            try {
                jsonObject = new JSONObject();
                jsonObject.put(KEY_LAUNCHER_ICON, "@drawable/icon_fanzai");
                // Free-data policy: both shortage flags are false and the link opens the main
                // page.
                if (policyName.equals("FREE_NETWORK_TRAFFIC")) {
                    // 免流套餐，跳转到主界面
                    jsonObject.put(KEY_IS_FREE_DATA, true);
                    jsonObject.put(KEY_IS_DATA_NOT_ENOUGH, false);
                    jsonObject.put(KEY_IS_TIME_NOT_ENOUGH, false);
                    jsonObject.put(KEY_LOCATION_LIST_URI, XYY_MAIN_URI);
                } else if (policyName.equals("OUTBOUND_NETWORK_RECOMMEND_NEED_RECHARGE")) {
                    // 需要充值，跳转到当前地区的套餐列表
                    String enabledOrderLimitType = SystemProp.getSettingsString(context, "enabled_order_limit_type");
                    // The limit type comes from system settings and decides whether time or data
                    // fields are written below.
                    LogUtil.i(TAG, "enabledOrderLimitType== " + enabledOrderLimitType);
                    jsonObject.put(KEY_IS_FREE_DATA, false);

                    OrderModel enabledOrder = OrderUtils.getEnabledOrder(context);
                    // With no enabled order or no plan, the method returns before pushing, so the
                    // card keeps its previous content.
                    if (enabledOrder == null) {
                        return;
                    }
                    PlanModel dataPlanModel = enabledOrder.getDataPlan();
                    if (dataPlanModel == null) {
                        return;
                    }
                    List<String> mccList = dataPlanModel.getMcc();
                    // Only the plan's first MCC is used for the background; if the list is empty,
                    // mcc stays "" and getLocationByMcc falls back to the current MCC.
                    if (mccList != null && !mccList.isEmpty()) {
                        //获取mcc
                        mcc = mccList.get(0);
                    }
                    String locationId = "" + dataPlanModel.getLocationId();
                    jsonObject.put(KEY_LOCATION_LIST_URI, BASE_LOCATION_LIST_URI + locationId);
                    // getLimitDataOrTimeNumber treats any value other than "time_limit" as a data
                    // limit.
                    int limitNumber = getLimitDataOrTimeNumber(context, enabledOrderLimitType);
                    if (enabledOrderLimitType.equals("time_limit")) {
                        jsonObject.put(KEY_IS_DATA_NOT_ENOUGH, false);
                        jsonObject.put(KEY_IS_TIME_NOT_ENOUGH, true);
                        jsonObject.put(KEY_LIMIT_TIME, limitNumber);
                    } else if (enabledOrderLimitType.equals("data_limit")) {
                        jsonObject.put(KEY_IS_DATA_NOT_ENOUGH, true);
                        jsonObject.put(KEY_IS_TIME_NOT_ENOUGH, false);
                        jsonObject.put(KEY_LIMIT_DATA, limitNumber);
                    }
                }
            } catch (JSONException e) {
                LogUtil.d(TAG, e.getMessage());
            }
            // Copies into effectively final locals so the Runnable below can capture them.
            JSONObject finalJsonObject = jsonObject;
            String finalCurrentMcc = mcc;
            // The background lookup and the push both happen inside this runnable, so the card
            // receives data only after the image step ends.
            ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                @Override
                public void run() {

                    //根据mcc,获取背景图
                    String backGroundUrl = getBackGroundUrl(context, finalCurrentMcc);
                    try {
                        // If the download failed, backGroundUrl is null, and org.json's put with a
                        // null value removes the key, so the card gets no card_bg.
                        finalJsonObject.put(KEY_CARD_BG, backGroundUrl);
                    } catch (JSONException e) {
                        LogUtil.d(TAG, e.getMessage());
                    }
                    LogUtil.d(TAG, " onUpdateData " + new Gson().toJson(finalJsonObject));
                    // Pushes to this one card, while the long card path uses updateAllCardData.
                    updateData(seedlingCard, finalJsonObject, null);
                }
            });
        }
    }

    /**
     * The order is looked up by the MCC from the bundle, not by the enabled order used for other
     * cards.
     */
    private void updateLongCardMessage(Context context, SeedlingCard seedlingCard, String mcc, String country) {

        if (context == null) {
            return;
        }

        OrderModel currentMccSeedlingOrder = OrderUtils.getCurrentMccSeedlingOrder(mcc);

        //制造JsonObject
        JSONObject jsonObject = LongSeedlingCardUtil.getLongCardMessage(context, mcc, country, currentMccSeedlingOrder);

        PrefSettings prefSettings = PrefSettings.getInstance(context);

        // Runs on the same JSON object that is pushed below.
        LongSeedlingCardUtil.judgeState(jsonObject, currentMccSeedlingOrder, mcc);

        ThreadManager.getInstance().runOnOriginalThread(() -> {
            Log.d(TAG_SEEDLING_CARD, "provider updateLongCardMessage " + new Gson().toJson(jsonObject));
            updateAllCardData(seedlingCard, jsonObject, null);

            // mcc and country are stored only after the push, inside the same runnable.
            prefSettings.setLongSeedlingCardJson(mcc, country);
        });

    }

    /**
     * Reads the mcc and country keys from the bundle; a missing key yields null.
     */
    public void updateLongCardMessage(Context context, SeedlingCard seedlingCard, Bundle bundle) {

        Log.i(TAG_SEEDLING_CARD, "provider  updateLongCardMessage");

        updateLongCardMessage(context, seedlingCard, bundle.getString(KEY_MCC), bundle.getString(KEY_COUNTRY));
    }

    /**
     * Returns a shareable content URI string for the location's cover image, or null when no
     * location is found or any step fails.
     */
    private String getBackGroundUrl(Context context, String mcc) {
        String backGroundUrl = null;
        try {
            //根据mcc，获取背景图
            LocationModel locationByMcc = getLocationByMcc(mcc);
            if (locationByMcc == null) {
                LogUtil.d(TAG, "location is empty");
                return backGroundUrl;
            }
            String coverUrl = locationByMcc.getCoverUrl();
            //使用glide下载封面文件
            File cover = Glide.with(context)
                    .asFile()
                    .load(coverUrl)
                    .submit()
                    .get();
            //生成文件名
            String backGroundName = coverUrl.substring(coverUrl.lastIndexOf("/"));
            //生成缓存路径
            String dirPath = context.getFilesDir().getAbsoluteFile() + File.separator + "netaccess";
            File file = new File(dirPath);
            // mkdir creates only the last directory level; the app files directory is its parent.
            if (!file.exists()) {
                file.mkdir();
            }
            //开始写入缓存
            try (FileOutputStream fos = new FileOutputStream(new File(dirPath, backGroundName));){
                try(FileInputStream fis = new FileInputStream(cover);){
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // Copies the Glide cache file in 1024-byte chunks until read returns 0 or -1.
                    while ((length = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    // The URI is made only after the copy loop has finished, while both streams
                    // are still open.
                    backGroundUrl = FileShareHelper.INSTANCE.getShareFileUri(dirPath + backGroundName, context).toString();
                }
            }
        } catch (Exception e) {

            // Any download, file or URI error is logged and turns into a null background.
            Log.e(TAG, "getBackGroundUrl() " + e.getMessage());
            return null;
        }
        return backGroundUrl;
    }

    private LocationModel getLocationByMcc(String mcc) {

        // An empty or null mcc falls back to Global.getCurrentMcc(); an empty fallback gives up
        // with null.
        if (TextUtils.isEmpty(mcc)) {
            mcc = Global.getCurrentMcc();
            if (mcc.isEmpty()) {
                LogUtil.d(TAG, "mcc is empty");
                return null;
            }
        }

        // A missing console or location controller also yields null, so the card gets no
        // background.
        MasterConsole masterConsole = Global.getMasterConsole();

        if (masterConsole == null) {
            return null;
        }
        LocationController locationController = masterConsole.getLocationController();
        if (locationController == null) {
            return null;
        }
        return locationController.getLocationByMcc(mcc);
    }

    private void saveSeedlingCardObj(SeedlingCard seedlingCard) {

        Log.i(TAG_SEEDLING_CARD, "  provider saveSeedlingCardObj ");

        // Written under the same key that onDestroy reads back and removes.
        PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
        prefSettings.saveLongSeedlingCardObj(seedlingCard, "longSeedlingCardJsonSubscribeRecommend");

    }

    /**
     * Returns the enabled order's remaining time for "time_limit" and its remaining data for any
     * other type, or 0 when there is no order or plan.
     */
    public int getLimitDataOrTimeNumber(Context context, String limitType) {
        // 获取当前订单剩余的时间或流量
        OrderModel orderModel = OrderUtils.getEnabledOrder(context);
        if (orderModel == null) {
            return DEFAULT_TIME_VALUE;
        }
        if (orderModel.getDataPlan() == null) {
            return DEFAULT_TIME_VALUE;
        }
        if (limitType.equals("time_limit")) {
            return Utils.getRemainTimeForLimitTips(orderModel);
        } else {
            return Utils.getRemainDataForLimitTips(orderModel);
        }
    }
}
