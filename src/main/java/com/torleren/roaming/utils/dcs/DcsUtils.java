/*
 * Builds key/value maps for event reporting and stores the timestamps those events measure. The
 * get…Massage/Message methods return insertion-ordered maps for callers to send. The
 * push…DcsAction methods build their own map and pass it to DcsUserAction.addUserAction with a
 * fixed pair of event codes. Several SharedPreferences files hold state shared across calls: an
 * order id with a start time, a pilot start time, the activation type, a two-card flag, and banner
 * click, load and stay times. Elapsed-time fields only mean something when the matching setter ran
 * first, because an unset time reads as 0.
 */
package com.torleren.roaming.utils.dcs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.torleren.masterbase.core.util.EnablePrefSettings;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.services.DcsService;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.VersionUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DcsUtils {
  /**
   * Sent as ping_time when the ping failed, so failed connections stand apart from durations
   * measured in seconds.
   */
  private static final int NOT_CONNECT_DEFAULT = 9999;
  private static final String LOG_TAG = "DcsUtils";
  /**
   * Return codes for getNetWorkType; the values 1 and 7 are written there as literals instead.
   */
  private static final int TWO = 2;
  private static final int THREE = 3;
  private static final int FOUR = 4;
  private static final int FIVE = 5;
  private static final int SIX = 6;

  /**
   * Hands the order to DcsService as the dcs_order extra. Any exception from startService, such as
   * the platform refusing a background start, is logged and swallowed, so callers never see it.
   */
  public static void startDcsService(Context context, OrderModel orderModel) {
    LogUtil.i(LOG_TAG, "startDcsService");
    Intent intent = new Intent(context, DcsService.class);
    intent.putExtra("dcs_order", orderModel);
    try {
      context.startService(intent);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "startDcsService error", e);
    }
  }

  /**
   * Unlike startDcsService, exceptions from stopService are not caught here and reach the caller.
   */
  public static void stopDcsService(Context context) {
    LogUtil.i(LOG_TAG, "stopDcsService");
    Intent intent = new Intent(context, DcsService.class);
    context.stopService(intent);
  }

  // Main activity拨测数据
  public static LinkedHashMap<String, Object> getMainClickMassage(int fanzaiId, int chooseCountry,
                                                                  String key, int enterType) {
    // Each argument is optional: negative ids and an empty or null key are left out, so (-1, -1,
    // null, 0) returns an empty map. The key is chosen by the caller and maps to enterType; for
    // example (3, -1, "k", 2) yields {fanzai_id=3, k=2}.
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();
    if (fanzaiId >= 0) {
      message.put("fanzai_id", fanzaiId);
    }
    if (chooseCountry >= 0) {
      message.put("choose_country", chooseCountry);
    }
    if (!TextUtils.isEmpty(key)) {
      message.put(key, enterType);
    }
    return message;
  }

  // 商城页面来源拨测数据
  public static LinkedHashMap<String, Object> getStateSourceMassage(String from) {
    // Version, MCC and network fields are read through Global.sContext, so Global must be set up
    // before this runs; from is stored as given, even when null.
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();
    message.put("u_from", from);
    message.put("rom_version", VersionUtil.getFactoryVersion(Global.sContext));
    message.put("MCC", Global.getCurrentMcc());
    message.put("app_version", CommonUtil.getVersionName(Global.sContext));
    message.put("network_type",
            Utils.getCurrentNetWork(Global.sContext));
    return message;
  }

  // 点击购买之后拨测数据
  public static LinkedHashMap<String, Object> getBuyOrderSourceMassage(String orderNo) {
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();
    // buy_from comes from Global.getFrom() rather than from a parameter, so it reflects whatever
    // value Global holds at call time.
    message.put("buy_from", Global.getFrom().getValue());
    message.put("network_type",
            Utils.getCurrentNetWork(Global.sContext));
    message.put("order_no", orderNo);
    return message;
  }

  // 激活push拨测数据
  public static LinkedHashMap<String, Object> getActOrderDcsMessage(
          OrderModel order, boolean result, String failReason, String failState,
          Pair<String, String> detail, boolean isPilot) {
    // Returns null, meaning nothing should be sent, when the elapsed activation time is negative
    // or above 150 seconds, or when a non-pilot call has no order. pushActivatedDcsAction relies
    // on that null to skip the event.
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();

    // 激活slot
    EnablePrefSettings prefSetting = new EnablePrefSettings(Global.sContext);
    // The enabling slot drives the carrier and network type lookups below, so every per-slot field
    // describes the same SIM.
    int slotId = prefSetting.getEnablingSlotId();

    message.put("active_slot_id", String.valueOf(slotId));
    message.put("activate_type", DcsUtils.getOpenOrderType(Global.sContext));

    // 激活结果
    message.put("activate_result", result ? "1" : "0");

    message.put("is_plan_in_area", prefSetting.isCurrentPlanInArea());
    // A failed activation reports the carrier that PrefSettings stored at registration failure
    // instead of the slot's current operator name.
    if (!TextUtils.isEmpty(failReason)) {
      message.put("carrier",
              PrefSettings.getInstance(Global.sContext).getRegisterFailCarrier());
    } else {
      message.put("carrier",
              Global.getOperatorName(Global.sContext, slotId));
    }

    // Adds fail_* keys only for non-empty parts, so a successful call with null details adds
    // nothing.
    checkFailDetail(message, failReason, failState, detail);

    //网络类型
    message.put("network_type",
            TelephonyUtil.getNetWorkTypeBySlot(Global.sContext, slotId));

    if (isPilot) {// 试用Push特殊 不带订单数据 只带试用激活标识
      message.put("order_type", String.valueOf(999));
      // Elapsed whole seconds since the stored pilot start; for example 12,900 ms truncates to 12.
      // If no start was stored it reads 0, the difference becomes the whole epoch in seconds, and
      // the check below drops the message.
      long startTime = getPilotActiveTime(Global.sContext);
      // 计算差值
      long difference = (DateUtil.currentTimeMillis() - startTime) / 1000;

      // Outside 0 to 150 seconds the whole message is discarded; a start 200 seconds ago, or a
      // clock that moved backwards, returns null.
      if (difference < 0 || difference > 150) {
        //异常数据不做处理
        return null;
      } else {
        message.put("activate_time", String.valueOf(difference));
      }
    } else {
      // is_first is written before the null check, but a null order still returns null, so it is
      // never sent in that case.
      message.put("is_first", String.valueOf(prefSetting.isFirstEnable()));
      if (order == null) {
        return null;
      }
      PlanModel planModel = order.getDataPlan();

      // Plan fields, device id and event_time are only added when the order has a plan, while
      // order_no is added either way.
      if (planModel != null) {
        int type = planModel.getType();
        message.put("order_type", "" + type);
        message.put("data_plan_id", planModel.getId());
        String dataPlanName = planModel.getName();
        // Free orders never report data_plan_name, even when their plan has one.
        if (!OrderUtil.isFreeOrder(order) && !TextUtils.isEmpty(dataPlanName)) {
          message.put("data_plan_name", dataPlanName);
        }
        message.put("location_id", planModel.getLocationId());
        message.put("location_name", planModel.getLocationName());
        message.put("device_id", Global.getDeviceId());
        message.put("event_time", DateUtil.currentTimeMillis());
      }
      message.put("order_no", order.getOrderNo());

      // The start time comes from the dcs_active_time preferences. The 150-second window applies
      // even when that record belongs to a different order.
      long startTime = getActiveInfoCurrentTime(Global.sContext);

      // 计算差值
      long difference = (DateUtil.currentTimeMillis() - startTime) / 1000;

      if (difference < 0 || difference > 150) {
        //异常数据不做处理
        return null;
      }

      // activate_time is only attached when the stored record is for this same order id. Otherwise
      // the message is still returned, just without a duration.
      int orderId = getActiveInfoOrderId(Global.sContext);
      if (orderId == order.getOrderId()) {
        message.put("activate_time", String.valueOf(difference));
      }
    }
    return message;
  }

  public static LinkedHashMap<String, Object> getActPlanMessage(
          OrderModel order, boolean result, String failReason, String failState,
          Pair<String, String> detail, boolean isPilot) {
    // Builds a richer activation map than getActOrderDcsMessage: SIM roaming states, card
    // presence, HTTPS status, PLMN, Wi-Fi and ICCID, under the same 150-second window. Unlike that
    // method, a null non-pilot order does not cause a null return; the order fields and
    // activate_time are simply left out.
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();
    //Slots
    EnablePrefSettings prefSetting = new EnablePrefSettings(Global.sContext);
    int slotId = prefSetting.getEnablingSlotId();
    boolean isFirstEnable = prefSetting.isFirstEnable();
    // Indexes 0 and 1 are read unconditionally, so getDataRoamingState must return at least two
    // entries.
    String[] simDataRegStates = prefSetting.getDataRoamingState();
    String sim1State = simDataRegStates[0];
    String sim2State = simDataRegStates[1];
    message.put("sim1_roaming_status", sim1State);
    message.put("sim2_roaming_status", sim2State);
    //是否为第一次激活
    message.put("is_first", String.valueOf(isFirstEnable));

    //激活slot id
    message.put("active_slot_id", String.valueOf(slotId));
    //另外一个卡maybe空卡 有卡
    boolean hasAnotherSlot = TelephonyUtil.hasIccCard(Global.sContext, 1 - slotId);
    // 1 - slotId picks the other slot of a two-slot device: slot 0 checks slot 1, and slot 1
    // checks slot 0.
    message.put("another_has_slot", String.valueOf(hasAnotherSlot));
    //是否为双卡
    boolean hasTwoCard = getHasTwoCard(Global.sContext);
    // The value comes from the flag stored by setHasTwoCard, not from a live SIM check, so it
    // stays false until that setter has run.
    message.put("is_active_has_slot", String.valueOf(hasTwoCard));

    // 激活结果
    message.put("activate_result", result ? "1" : "0");

    message.put("is_plan_in_area", prefSetting.isCurrentPlanInArea());

    checkFailDetail(message, failReason, failState, detail);

    // https_ok is true only when the stored HTTPS status is exactly 0.
    message.put("https_ok", prefSetting.getHttpsStatus() == 0);
    //运营商
    message.put("carrier", Global.getOperatorName(Global.sContext, slotId));
    //数据注册运营商
    message.put("carrier_plmn", Global.getMccMnc(Global.sContext, slotId));

    // 网络状态（数据注册的网络）
    int netType = prefSetting.getDataRegisteringNetworkType();
    message.put("network_type", netType);
    message.put("wlan", NetworkUtil.isWifiConn(Global.sContext));

    // MCC
    message.put("MCC", Global.getCurrentMcc());

    // cid is added only when the engine's controller is an OprLiteController; other controller
    // types leave the key out.
    LiteController controller = LiteEngine.getInstance().getLiteController();
    if (controller instanceof OprLiteController) {
      message.put("cid",
              ((OprLiteController) controller).getIccidBySlot(Global.sContext, slotId));
    }
    // Same pilot tagging and 150-second window as getActOrderDcsMessage, with the duration also
    // logged.
    if (isPilot) {// 试用Push特殊 不带订单数据 只带试用激活标识
      message.put("order_type", String.valueOf(999));
      long startTime = getPilotActiveTime(Global.sContext);

      // 计算差值
      long difference = (DateUtil.currentTimeMillis() - startTime) / 1000;

      if (difference < 0 || difference > 150) {
        //异常数据不做处理
        return null;
      }
      String dateDifference = String.valueOf(difference);
      LogUtil.i(LOG_TAG, "pushPilotActivatedDcsAction time=  " + dateDifference);
      message.put("activate_time", dateDifference);
    } else {
      // A null order skips every order field and the duration, but the map is still returned.
      if (order != null) {
        PlanModel planModel = order.getDataPlan();
        if (planModel != null) {
          int type = planModel.getType();
          message.put("order_type", "" + type);
        }

        message.put("order_no", order.getOrderNo());

        long startTime = getActiveInfoCurrentTime(Global.sContext);

        // 计算差值
        long difference = (DateUtil.currentTimeMillis() - startTime) / 1000;
        if (difference < 0 || difference > 150) {
          //异常数据不做处理
          return null;
        }

        int orderId = getActiveInfoOrderId(Global.sContext);
        if (orderId == order.getOrderId()) {
          String dateDifference = String.valueOf(difference);
          LogUtil.i(LOG_TAG, "pushActivatedDcsAction time=" + dateDifference);
          message.put("activate_time", dateDifference);
        }
      }
    }
    //激活类型
    message.put("activate_type", getOpenOrderType(Global.sContext));
    return message;
  }

  // 启动页面公告
  public static LinkedHashMap<String, Object> getNotificationMassage(
          String notificationType) {
    // Pairs the announcement type with the current MCC taken from Global.
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();
    message.put("notification_type", notificationType);
    message.put("MCC", Global.getCurrentMcc());
    return message;
  }

  // 信号拨测数据
  public static LinkedHashMap<String, Object> getSimSignalQualityMassage(Context context,
                                                                         String test, boolean result) {
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();
    // Signal fields come from the slot Global reports as running the soft SIM. The quality array
    // is read positionally as dBm, ASU level and RSSNR strings.
    int slot = Global.getCurrentSoftSimEnabledSlot();
    String[] quality = TelephonyUtil.getSimSignalQuality(Global.sContext, slot);
    String signalRssiLevel = quality[0];
    String asuLevel = quality[1];
    String signalRssnr = quality[2];
    message.put("vsim_dbm", signalRssiLevel);
    message.put("vsim_asulevel", asuLevel);
    message.put("vsim_rssnr", signalRssnr);
    // order_no is omitted when no order is currently enabled.
    OrderModel enabledModel = OrderUtils.getEnabledOrder(context);
    if (enabledModel != null) {
      message.put("order_no", enabledModel.getOrderNo());
    }
    int netType = TelephonyUtil.getNetWorkTypeBySlot(Global.sContext, slot);
    message.put("net_type", netType);
    message.put("carrier", Global.getOperatorName(Global.sContext, slot));
    // result and test describe an access check done by the caller and are stored unchanged.
    message.put("access_network", result);
    message.put("access_network_test", test);
    return message;
  }

  // 商城页面点击拨测数据
  public static LinkedHashMap<String, Object> getBannerClickMassage(int bannerId) {
    LinkedHashMap<String, Object> message = new LinkedHashMap<>();
    message.put("banner_id", bannerId);
    return message;
  }

  // 当前网络类型: 1 WLAN, 2 移动网络无启用订单, 3-6 按启用订单类型, 7 其他
  public static int getNetWorkType() {
    // Wi-Fi wins over mobile, so with Wi-Fi up the result stays 1 even if an order is enabled. On
    // mobile with an enabled order, plan type 1 gives 4, type 2 gives 5, type 3 gives 6 and type
    // 99 gives 3. Any other plan type, or no connection at all, gives 7.
    boolean wifiConn = NetworkUtil.isWifiConn(Global.sContext);
    int type = 1;
    if (!wifiConn) {
      if (NetworkUtil.isMobileConn(Global.sContext)) {
        OrderModel enabledOrder = OrderUtils.getEnabledOrder(Global.sContext);
        if (enabledOrder == null) {
          type = TWO;
        } else {
          int orderType = enabledOrder.getDataPlan().getType();
          if (orderType == 1) {
            type = FOUR;
          } else if (orderType == 2) {
            type = FIVE;
          } else if (orderType == 3) {
            type = SIX;
          } else if (orderType == 99) {
            type = THREE;
          } else {
            type = 7;
          }
        }
      } else {
        type = 7;
      }
    }
    LogUtil.i(LOG_TAG, "getNetWorkType type=" + type);
    return type;
  }

  // 检测连接上网
  public static void pushInternetConnectedDcsAction(OrderModel order, boolean pingSuccess) {
    // A null order sends nothing.
    if (order == null) {
      return;
    }
    PlanModel planModel = order.getDataPlan();

    Map<String, Object> map = new HashMap<>();
    // 购买天数 流量
    putPurchase(map, order);
    // 金额
    if (99 == planModel.getType()) {
      // Plan type 99 always reports zero money, whatever amount the order holds.
      map.put("purchase_money", 0);
    } else {
      map.put("purchase_money", order.getAmount());
    }
    // 订单号
    map.put("order_no", order.getOrderNo());
    // 订单类型
    map.put("order_type", planModel.getType());
    // 流量包ID
    map.put("data_plan_id", planModel.getId());

    // Start time and order id come from dcs_success_time, which setOrderSuccessInfo writes;
    // without a prior write both read 0.
    long startTime = getOrderSuccessInfoTime(Global.sContext);

    int orderId = getOrderSuccessInfoOrderId(Global.sContext);

    // ping_time is added only when the stored record belongs to this order. A mismatched order
    // leaves the key out.
    if (orderId == order.getOrderId()) {
      if (pingSuccess) {
        // 计算差值
        long difference = (DateUtil.currentTimeMillis() - startTime) / 1000;

        // Whole seconds since the stored success time, for example 45,600 ms gives 45. No 0 to 150
        // window is applied here, unlike the activation builders.
        String dateDifference = String.valueOf(difference);
        LogUtil.i(LOG_TAG, "pushInternetConnectedDcsAction time=" + dateDifference);
        map.put("ping_time", dateDifference);
      } else {
        map.put("ping_time", NOT_CONNECT_DEFAULT);
      }

    }
    map.put("activate_type", getOpenOrderType(Global.sContext));

    // 发送
    DcsUserAction.addUserAction("2012803",
      "201280040", map);
  }
  /**
   * Keeps the numeric order id under the key order_no, together with the time that
   * pushInternetConnectedDcsAction measures ping_time from. apply writes to disk asynchronously,
   * but the getters see the new values right away.
   */
  public static void setOrderSuccessInfo(Context context, int orderId, long currentTime) {
    SharedPreferences orderInfo = context
            .getSharedPreferences("dcs_success_time", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = orderInfo.edit();
    editor.putInt("order_no", orderId);
    editor.putLong("activate_time", currentTime);
    editor.apply();
  }
  /**
   * Returns 0 when no success time was recorded.
   */
  public static long getOrderSuccessInfoTime(Context context) {
    SharedPreferences orderInfo = context
            .getSharedPreferences("dcs_success_time", Context.MODE_PRIVATE);
    return orderInfo.getLong("activate_time", 0);
  }

  /**
   * Returns 0 when unset, which only matches an order whose id is also 0.
   */
  public static int getOrderSuccessInfoOrderId(Context context) {
    SharedPreferences orderInfo = context
            .getSharedPreferences("dcs_success_time", Context.MODE_PRIVATE);
    return orderInfo.getInt("order_no", 0);
  }
  /**
   * Overwrites the single pilot start time read by both activation builders and
   * pushPilotDcsAction; only the latest value is kept.
   */
  @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
  public static void setPilotActiveTime(Context context, long time) {
    LogUtil.i(LOG_TAG, "setPilotActiveTime" + time);

    SharedPreferences sharedPreferences = context
            .getSharedPreferences("dcs_pilot_active_time",
                    Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong("activate_time", time);
    editor.apply();
  }
  /**
   * Returns 0 when never set, which makes the computed elapsed time huge and, in the activation
   * builders, discards the message.
   */
  public static long getPilotActiveTime(Context context) {
    SharedPreferences sharedPreferences =
            context.getSharedPreferences("dcs_pilot_active_time", Context.MODE_PRIVATE);
    return sharedPreferences.getLong("activate_time", 0);
  }
  /**
   * Stores the value that several events report as activate_type; it applies to every later event
   * until it is overwritten.
   */
  @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
  public static void setOpenOrderType(Context context, int type) {
    LogUtil.i(LOG_TAG, "setOpenOrderType type=" + type);
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("activate_type", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("activate_type", type);
    editor.apply();
  }

  /**
   * Defaults to 0 when never set, and logs every read.
   */
  public static int getOpenOrderType(Context context) {
    SharedPreferences sharedPreferences =
        context.getSharedPreferences("activate_type", Context.MODE_PRIVATE);
    int type = sharedPreferences.getInt("activate_type", 0);
    LogUtil.i(LOG_TAG, "getOpenOrderType type=" + type);
    return type;
  }

  /**
   * Sets the flag that getActPlanMessage reports as is_active_has_slot; it stays as last written
   * until set again.
   */
  @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
  public static void setHasTwoCard(Context context, boolean hasTwoCard) {
    SharedPreferences sharedPreferences = context
            .getSharedPreferences("has_two_card",
                    Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("is_active_has_slot", hasTwoCard);
    editor.apply();
  }

  /**
   * Returns false when unset.
   */
  public static boolean getHasTwoCard(Context context) {
    SharedPreferences sharedPreferences =
            context.getSharedPreferences("has_two_card", Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean("is_active_has_slot", false);
  }
  /**
   * Plan types 1 and 3 report the order's purchased days and no data field. Type 99 reports 0 days
   * plus the plan's data volume. Any other type reports the plan's duration and data volume. A
   * missing plan or map leaves the map unchanged.
   */
  private static void putPurchase(Map<String, Object> map, OrderModel order) {
    PlanModel planModel = order.getDataPlan();
    if (planModel == null || map == null) {
      return;
    }
    int orderType = planModel.getType();
    int purchaseDays;
    int purchaseData;
    switch (orderType) {
      case 1:
      case 3:
        purchaseDays = order.getPurchasedDays();
        map.put("purchase_day", purchaseDays);
        break;
      case 99:
        map.put("purchase_day", 0);
        purchaseData = planModel.getDataVolume();
        map.put("purchase_data", purchaseData);
        break;
      default:
        purchaseDays = planModel.getDuration();
        purchaseData = planModel.getDataVolume();
        map.put("purchase_day", purchaseDays);
        map.put("purchase_data", purchaseData);
        break;
    }
  }
  /**
   * Reads the start time used by the activation builders from dcs_active_time. It is 0 when unset,
   * which pushes the elapsed value past 150 seconds and drops the message.
   */
  public static long getActiveInfoCurrentTime(Context context) {
    SharedPreferences orderInfo = context
            .getSharedPreferences("dcs_active_time", Context.MODE_PRIVATE);
    long currentTime = orderInfo.getLong("activate_time", 0);
    return currentTime;
  }

  /**
   * Returns the order id stored beside that time. It is compared with order.getOrderId() to decide
   * whether activate_time is attached.
   */
  public static int getActiveInfoOrderId(Context context) {
    SharedPreferences orderInfo = context
            .getSharedPreferences("dcs_active_time", Context.MODE_PRIVATE);
    int orderId = orderInfo.getInt("order_no", 0);
    return orderId;
  }

  // 关闭时
  public static void pushCloseDcsAction(int activateType, OrderModel order) {
    // Builds the close event for one order. Plan type 99 reports zero money and no data_used.
    if (order == null) {
      return;
    }
    PlanModel planModel = order.getDataPlan();
    Map<String, Object> mapClose = new HashMap<>();

    // 购买天数 流量
    putPurchase(mapClose, order);
    // 订单号
    mapClose.put("order_no", order.getOrderNo());
    // 订单类型
    mapClose.put("order_type", planModel.getType());
    // 流量包ID
    mapClose.put("data_plan_id", planModel.getId());
    // 金额
    if (99 == planModel.getType()) {
      mapClose.put("purchase_money", 0);
    } else {
      mapClose.put("purchase_money", order.getAmount());
      // data_used is the negation of the remaining data reported by the order controller, so 300
      // remaining is sent as -300.0.
      float dataUsed = 0 - Global.getMasterConsole().getOrderController()
          .getRemainDataFromCos(order); //cos剩余的
      mapClose.put("data_used", dataUsed);
      LogUtil.i("DcsUtils", "pushCloseDcsAction DATA_USED=" + dataUsed);
    }

    // activateType 103 selects a different event id; any other value uses the default close event.
    if (activateType == 103) {
      //2012803 201280016
      DcsUserAction.addUserAction("2012803",
              "201280016", mapClose);
    } else {
      //2012803 201280015
      DcsUserAction.addUserAction("2012803",
              "201280015", mapClose);
    }
  }

  // 关闭时
  public static void pushCosCloseDcsAction(OrderModel order, String reason) {
    // Sends the same fields as pushCloseDcsAction plus a numeric reason, always under one event id
    // whatever the activation type.
    if (order == null) {
      return;
    }
    PlanModel planModel = order.getDataPlan();
    Map<String, Object> mapClose = new HashMap<>();

    // 购买天数 流量
    putPurchase(mapClose, order);
    // 订单号
    mapClose.put("order_no", order.getOrderNo());
    // 订单类型
    mapClose.put("order_type", planModel.getType());
    // 流量包ID
    mapClose.put("data_plan_id", planModel.getId());
    // 金额
    if (99 == planModel.getType()) {
      mapClose.put("purchase_money", 0);
    } else {
      mapClose.put("purchase_money", order.getAmount());
      float dataUsed = 0 - Global.getMasterConsole().getOrderController()
          .getRemainDataFromCos(order); //cos剩余的
      mapClose.put("data_used", dataUsed);
      LogUtil.i("DcsUtils", "pushCosCloseDcsAction DATA_USED=" + dataUsed);
    }
    // 原因  0 其他 1 时长到期 2 流量用完
    int closeReason;
    // Reason strings are compared case-sensitively with the literal first, so a null reason falls
    // through to 0 without throwing.
    if ("EXPIRE".equals(reason)) {
      closeReason = 1;
    } else if ("USE_UP".equals(reason)) {
      closeReason = 2;
    } else {
      closeReason = 0;
    }
    mapClose.put("reason", closeReason);
    //P 2012803 C 201280017
    DcsUserAction.addUserAction("2012803",
            "201280017", mapClose);
  }

  // 退款套餐
  public static void pushRefundDcsAction(OrderModel orderModel) {
    // The refund event carries no timing or data_used fields, but adds purchase_location from this
    // class's getCurrentMcc.
    if (orderModel == null) {
      return;
    }
    PlanModel planModel = orderModel.getDataPlan();
    Map<String, Object> map = new HashMap<>();

    // 购买天数 流量
    putPurchase(map, orderModel);
    // 国家或地区
    String localMCC = getCurrentMcc();

    // 订单号
    map.put("order_no", orderModel.getOrderNo());
    // 订单类型
    map.put("order_type", planModel.getType());
    // 流量包ID
    map.put("data_plan_id", planModel.getId());
    // 金额
    if (99 == planModel.getType()) {
      map.put("purchase_money", 0);
    } else {
      map.put("purchase_money", orderModel.getAmount());
    }
    // 国家或地区
    map.put("purchase_location", localMCC);

    // 2012802
    // 退款
    DcsUserAction.addUserAction("2012802", "201280009", map);
  }

  public static String getCurrentMcc() {
    OprLiteController controller =
        (OprLiteController) LiteEngine.getInstance().getLiteController();
    // Slot 0 takes priority: its MCC is used whenever Utils.isValidMcc accepts it, and slot 1 only
    // as a fallback. An empty string is returned when neither is valid.
    String result;
    String mccSim0 = controller.getCurrentMcc(Global.sContext, 0);
    String mccSim1 = controller.getCurrentMcc(Global.sContext, 1);
    if (Utils.isValidMcc(mccSim0)) {
      result = mccSim0;
    } else if (Utils.isValidMcc(mccSim1)) {
      result = mccSim1;
    } else {
      result = "";
    }
    return result;
  }

  /**
   * Sends an empty map, so the event carries only its two codes.
   */
  public static void pushFeedBackDcsAction() {
    // 发送
    DcsUserAction.addUserAction("2012804",
      "201280018", new HashMap<>());
  }

  /**
   * slotId is sent exactly as given, without any range check.
   */
  public static void pushRepSimDcsAction(int slotId) {
    Map<String, Object> map = new HashMap<>();
    map.put("replace_slot", slotId);

    // 2012803
    DcsUserAction.addUserAction("2012803", "201280022", map);
  }

  // 试用激活
  private static void pushPilotDcsAction(Map<String, Object> map, boolean isPilot, int reason) {
    // Fills the caller's map in place with pilot fields and sends it; a null map sends nothing. No
    // 0 to 150 window is applied, so an unset pilot time yields a very large activate_time.
    if (map == null) {
      return;
    }
    // order_type 999 is set only when isPilot is true, but purchase_money, reason, timing and
    // is_first are written either way.
    if (isPilot) {
      map.put("order_type", 999);
    }
    map.put("purchase_money", 0);
    map.put("reason", reason);
    long startTime = getPilotActiveTime(Global.sContext);
    String dateDifference = String.valueOf((DateUtil.currentTimeMillis() - startTime) / 1000);
    LogUtil.i(LOG_TAG, "pushPilotActivatedDcsAction time=" + dateDifference);
    map.put("activate_time", dateDifference);
    int slot = Global.getCurrentSoftSimEnabledSlot();
    // Checks the other slot of a two-slot device; any slot other than 0 checks slot 0.
    boolean hasAnotherSlot = TelephonyUtil.hasIccCard(Global.sContext, slot == 0 ? 1 : 0);
    map.put("active_slot_id", slot);
    map.put("another_has_slot", hasAnotherSlot);
    map.put("is_first", 1);
    DcsUserAction.addUserAction("2012803", "201280014", map);
  }

  /**
   * Only actionType 2 adds timing; any other type sends just the page type and URL.
   */
  public static void pushBannerDcsAction(int actionType, String webUrl) {
    Map<String, Object> map = new HashMap<>();
    map.put("page_type", actionType);
    map.put("page_url", webUrl);
    if (actionType == 2) {
      long bannerClickTime = getBannerClickTime(Global.sContext);
      long bannerLoadTime = getBannerLoadTime(Global.sContext);
      long bannerFinishTime = getBannerFinishTime(Global.sContext);
      // Both durations are whole seconds measured from the stored click time. A click at 10,000
      // ms, a load at 12,500 and a stay end at 70,000 give load_time 2 and stay_time 60.
      String loadedTime = String.valueOf((bannerLoadTime - bannerClickTime) / 1000);
      String finishedTime = String.valueOf((bannerFinishTime - bannerClickTime) / 1000);

      // A negative stored load time forces load_time to "0", while stay_time is still sent as
      // computed.
      if (bannerLoadTime < 0) {
        loadedTime = "0";
      }
      LogUtil.i(LOG_TAG, "pushBannerDcsAction loadedTime=" + loadedTime
        + "," + "finishedTime=" + finishedTime);
      map.put("load_time", loadedTime);
      map.put("stay_time", finishedTime);
    }
    DcsUserAction.addUserAction("2012801",
      "201280027", map);
  }
  /**
   * Sends the same order fields as pushSpeedDcsAction; maxSpeed is stored as given, with no unit
   * conversion.
   */
  public static void pushMaxSpeedDcsAction(OrderModel order, long maxSpeed) {
    if (order == null) {
      return;
    }

    PlanModel planModel = order.getDataPlan();

    Map<String, Object> map = new HashMap<>();
    // 购买天数 流量
    putPurchase(map, order);
    if (99 == planModel.getType()) {
      map.put("purchase_money", 0);
    } else {
      map.put("purchase_money", order.getAmount());
    }

    // 订单号
    map.put("order_no", order.getOrderNo());
    // 流量包ID
    map.put("data_plan_id", planModel.getId());
    // 订单类型
    map.put("order_type", planModel.getType());
    map.put("max_speed", maxSpeed);

    map.put("activate_type", getOpenOrderType(Global.sContext));

    // 发送 //2012803  42
    DcsUserAction.addUserAction("2012803", "201280042", map);
  }

  /**
   * installCosSuc is passed through as an int, and byMasterOS is stored under from_sau.
   */
  public static void pushInstallCosDcsAction(int installCosSuc, boolean byMasterOS) {
    Map<String, Object> map = new HashMap<>();
    String key = "install_cos_success";
    map.put(key, installCosSuc);
    String fromSauKey = "from_sau";
    map.put(fromSauKey, byMasterOS);
    // 发送 //2012801 40
    DcsUserAction.addUserAction("2012801",
            "201280040", map);
  }

  /**
   * speed is sent as a raw long alongside the order fields and the current activation type.
   */
  public static void pushSpeedDcsAction(OrderModel order, long speed) {
    if (order == null) {
      return;
    }
    PlanModel planModel = order.getDataPlan();

    Map<String, Object> map = new HashMap<>();
    // 购买天数 流量
    putPurchase(map, order);

    if (99 == planModel.getType()) {
      map.put("purchase_money", 0);
    } else {
      map.put("purchase_money", order.getAmount());
    }

    // 订单号
    map.put("order_no", order.getOrderNo());
    // 流量包ID
    map.put("data_plan_id", planModel.getId());
    // 订单类型
    map.put("order_type", planModel.getType());
    map.put("speed", speed);

    map.put("activate_type", getOpenOrderType(Global.sContext));

    // 发送 //2012803  41
    DcsUserAction.addUserAction("2012803", "201280041", map);
  }

  /**
   * Use this form when there are no failure details. With null reason, state and detail,
   * checkFailDetail adds nothing and the carrier comes from the slot's operator name.
   */
  public static void pushActivatedDcsAction(
          OrderModel order, boolean result, boolean isPilot) {
    pushActivatedDcsAction(order, result, null, null, null, isPilot);
  }

  public static void pushActivatedDcsAction(OrderModel order, boolean result, String failReason,
                                            String failState, Pair<String, String> detail,
                                            boolean isPilot) {
    // Sends only when the builder returns a map. A null from an out-of-window time or a missing
    // order means no event is sent.
    LinkedHashMap<String, Object> message = DcsUtils.getActOrderDcsMessage(order, result,
            failReason, failState, detail, isPilot);
    if (message == null) {
      return;
    }
    DcsUserAction.addUserAction("2012803",
      "201280012", message);
  }

  /**
   * Each of the four fail fields is handled on its own, and an empty or null part is skipped, so
   * detail ("x", "") adds only fail_detail.
   */
  private static void checkFailDetail(LinkedHashMap<String, Object> message,
                                      String failReason, String failState, Pair<String, String> detail) {
    if (!TextUtils.isEmpty(failReason)) {
      message.put("fail_reason", failReason);
    }
    if (!TextUtils.isEmpty(failState)) {
      message.put("fail_state", failState);
    }
    if (detail != null) {
      if (!TextUtils.isEmpty(detail.first)) {
        message.put("fail_detail", detail.first);
      }
      if (!TextUtils.isEmpty(detail.second)) {
        message.put("fail_sub_detail", detail.second);
      }
    }
  }

  //导量页面点击时间
  @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
  public static void setBannerClickTime(Context context, long time) {
    // Click, load and stay times share the banner_click_time file under separate keys.
    // pushBannerDcsAction subtracts the click time from the other two, so the click must be
    // recorded first for the durations to mean anything.
    LogUtil.i(LOG_TAG, "setBannerClickTime" + time);
    SharedPreferences sharedPreferences = context
            .getSharedPreferences("banner_click_time", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong("click_time", time);
    editor.apply();
  }
  @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
  public static void setBannerLoadTime(Context context, long time) {
    // Records when the banner page loaded; getBannerLoadTime reads it back.
    LogUtil.i(LOG_TAG, "setBannerLoadTime" + time);
    SharedPreferences sharedPreferences = context
            .getSharedPreferences("banner_click_time", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong("load_time", time);
    editor.apply();
  }

  //导量页面停留结束时间
  @SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
  public static void setBannerFinishTime(Context context, long time) {
    // Stored under stay_time although it is an end timestamp; pushBannerDcsAction turns it into a
    // duration.
    LogUtil.i(LOG_TAG, "setBannerFinishTime" + time);
    SharedPreferences sharedPreferences = context
            .getSharedPreferences("banner_click_time", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong("stay_time", time);
    editor.apply();
  }

  /**
   * Returns 0 when no click was recorded.
   */
  public static long getBannerClickTime(Context context) {
    SharedPreferences sharedPreferences =
            context.getSharedPreferences("banner_click_time", Context.MODE_PRIVATE);
    return sharedPreferences.getLong("click_time", 0);
  }

  /**
   * Returns 0 when no load was recorded.
   */
  public static long getBannerLoadTime(Context context) {
    SharedPreferences sharedPreferences =
            context.getSharedPreferences("banner_click_time", Context.MODE_PRIVATE);
    return sharedPreferences.getLong("load_time", 0);
  }

  /**
   * Returns 0 when no stay end was recorded.
   */
  public static long getBannerFinishTime(Context context) {
    SharedPreferences sharedPreferences =
            context.getSharedPreferences("banner_click_time", Context.MODE_PRIVATE);
    return sharedPreferences.getLong("stay_time", 0);
  }

}
