/*
 * Client for a backend API. Each public method builds a JSON request body, sends it through one
 * shared post pipeline and parses the reply into a response model with RemoteUtil. init must run
 * first: it picks the init token and server endpoints, reads the country code and the stored
 * registration (device id, token, uid), and setRegisterInfo replaces those values after
 * registering. getBaseJson supplies the common fields and returns null for calls that need
 * registration when none is stored. postStart checks the network and pilot mode, gets or reuses an
 * RSA-negotiated session held in mSysResponse, AES-encrypts the body unless noEncryptUrl lists the
 * URL, and decrypts the reply.
 */
package com.torleren.masterbase.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.exception.HttpException;
import com.torleren.masterbase.lite.exception.HttpTimeOutException;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.HttpUtil;
import com.torleren.masterbase.lite.util.IdentifierManager;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.RTLocale;
import com.torleren.masterbase.lite.util.StatisticsUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.encrypt.AESUtil;
import com.torleren.masterbase.remote.encrypt.HttpEncryptUtil;
import com.torleren.masterbase.remote.encrypt.RSAUtil;
import com.torleren.masterbase.remote.model.ActivateResponse;
import com.torleren.masterbase.remote.model.AdvertisementResponse;
import com.torleren.masterbase.remote.model.AnalyticsOrderModel;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.CreatePaymentResponse;
import com.torleren.masterbase.remote.model.DeviceInfoResponse;
import com.torleren.masterbase.remote.model.EventDataModel;
import com.torleren.masterbase.remote.model.EventModel;
import com.torleren.masterbase.remote.model.EventStatSource;
import com.torleren.masterbase.remote.model.ExecutePaymentResponse;
import com.torleren.masterbase.remote.model.FreeDataPlanResponse;
import com.torleren.masterbase.remote.model.FreeOrderResponse;
import com.torleren.masterbase.remote.model.GetProfileResponse;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.NeighborCountriesResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrderStatusResponse;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PayStatusResponse;
import com.torleren.masterbase.remote.model.PaymentMethodsResponse;
import com.torleren.masterbase.remote.model.PhonePayQueryResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.PlansResponse;
import com.torleren.masterbase.remote.model.PromotionActivityInfoResponse;
import com.torleren.masterbase.remote.model.PromotionInfoResponse;
import com.torleren.masterbase.remote.model.PromotionsResponse;
import com.torleren.masterbase.remote.model.ReceiveOrderResponse;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;
import com.torleren.masterbase.remote.model.SetPilotUsageResponse;
import com.torleren.masterbase.remote.model.SetResidenceResponse;
import com.torleren.masterbase.remote.model.SplashPageResponse;
import com.torleren.masterbase.remote.model.SysResponse;
import com.torleren.masterbase.remote.model.UpdatePilotPlmnResponse;
import com.torleren.masterbase.remote.model.UpdatePilotProfileResponse;
import com.torleren.masterbase.remote.model.UpdateVersionResponse;
import com.torleren.masterbase.remote.model.UsageModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.masterbase.remote.model.enums.PayMethod;
import com.torleren.masterbase.remote.model.enums.ServerType;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business interface.
 */
public class RemoteConsole {
  private static final String LOG_TAG = "RemoteConsole";
  /**
   * Lint is silenced because the singleton keeps the Context handed to init for its whole life.
   * mContext stores that object as given, so what the singleton retains depends on what the caller
   * passes.
   */
  @SuppressLint("StaticFieldLeak")
  private static volatile RemoteConsole sRemoteConsole = null;
  private Context mContext;
  private String mCountryCode;
  private int mAgentId;
  private String mDeviceId;
  private String mToken;
  private String mUid;
  /**
   * Fallback handshake URL, copied from NetworkConstants during init and read through the
   * synchronized getSysUpdateV2. sysUpdate switches to it when the V1 handshake fails.
   */
  private String sUpdateSysV2;
  /**
   * Current session from the handshake, holding client id, AES key, salt and expiry. sysUpdate
   * reuses it while it is successful and unexpired, and sysUpdateReal sends its client id and key
   * hash to renew it.
   */
  private SysResponse mSysResponse;
  /**
   * Init token sent in place of registration credentials. init fills it from the server type or
   * from the caller's value.
   */
  private String mRedteaToken;
  /**
   * True for every country other than CN, including a null code. It selects the global URLs for
   * orders and locations.
   */
  private boolean mIsGlobal;

  /**
   * Values sent as encryptionMode. getFreeOrder and getProfile send TEE_ENCRYPTION with a keyId
   * when one is given and RKB_ENCRYPTION otherwise. feedback and registration always send
   * TEE_ENCRYPTION along with an ak field.
   */
  private static final int TEE_ENCRYPTION = 2;
  private static final int RKB_ENCRYPTION = 5;

  private RemoteConsole() {

  }

  /**
   * Double-checked locking. The volatile field lets the unlocked first check see a fully built
   * instance, and the second check inside the lock stops two threads that both saw null from each
   * creating one. The instance stays empty until init runs.
   */
  public static RemoteConsole getInstance() {
    if (sRemoteConsole == null) {
      synchronized (RemoteConsole.class) {
        if (sRemoteConsole == null) {
          sRemoteConsole = new RemoteConsole();
        }
      }
    }
    return sRemoteConsole;
  }

  public Context getContext() {
    return mContext;
  }

  /**
   * Resolves the code lazily on first use. It depends on mContext, so init must have run. A null
   * from the lookup is not kept, so the lookup repeats on the next call.
   */
  public String getCountryCode() {
    if (mCountryCode == null) {
      mCountryCode = getCountryCode(mContext);
    }
    return mCountryCode;
  }

  /**
   * Must run before any request. Order matters here: NetworkConstants.init has to run before
   * sUpdateSysV2 is copied, and the country code must be read before mIsGlobal is derived from it.
   */
  public RemoteConsole init(Context context,
                            int agentId, ServerType serverType,
                            String redteaToken,
                            String countryCode) {
    mAgentId = agentId;

    // The server type picks a default init token. A non-empty redteaToken argument, checked just
    // below, replaces it.
    switch (serverType) {
      case PRODUCT:
        mRedteaToken = "PRODUCT_INIT_TOKEN_PLACEHOLDER";
        break;
      default:
        mRedteaToken = "TEST_INIT_TOKEN_PLACEHOLDER";
        break;
    }
    if (!TextUtils.isEmpty(redteaToken)) {
      mRedteaToken = redteaToken;
    }

    NetworkConstants.init(serverType);
    PrefSettings pref = PrefSettings.getInstance(context);
    // The code comes from the preference cache or the lite controller, as getCountryCode(Context)
    // does. A null result, or any value other than CN in any case, makes mIsGlobal true.
    mCountryCode = getCountryCode(context);
    mIsGlobal = !"CN".equalsIgnoreCase(mCountryCode);
    // Registration stored by a previous run. If the device id or token is empty, isLogin is false
    // and registered-only calls return null until setRegisterInfo supplies values.
    mDeviceId = pref.getRegDeviceId();
    mToken = pref.getRegToken();
    mUid = pref.getRegUid();

    mContext = context;
    sUpdateSysV2 = NetworkConstants.sUpdateSysV2;
    return this;
  }

  /**
   * Replaces only the in-memory credentials; nothing is written to preferences here. The next
   * getBaseJson call sends the new token, device id and uid.
   */
  public void setRegisterInfo(String deviceId, String token, String uid) {
    mDeviceId = deviceId;
    mToken = token;
    mUid = uid;
  }

  public DeviceInfoResponse getDeviceInfo() {
    // Like most calls, this returns null without any request when no device is registered, because
    // getBaseJson(true) yields null in that case.
    JSONObject jsonObject = getBaseJson(true);

    if (jsonObject == null) {
      return null;
    }

    String response = post(NetworkConstants.sGetDeviceInfoURL, jsonObject);
    return RemoteUtil.fromJson(response, DeviceInfoResponse.class);
  }

  public OrdersResponse loadOrders() {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    // Global and CN accounts use different order URLs, chosen by the mIsGlobal value set in init.
    String url = mIsGlobal ? NetworkConstants.sOrdersGlobalURL
        : NetworkConstants.sOrdersURL;
    String response = post(url, jsonObject);
    long time = System.currentTimeMillis();
    OrdersResponse ordersResponse =
        RemoteUtil.fromJson(response, OrdersResponse.class);
    if (ordersResponse != null && ordersResponse.mSuccess) {
      List<OrderModel> orderModels = new ArrayList<>();

      List<OrderModel> orders = ordersResponse.getOrders();
      List<OrderModel> freeOrders = ordersResponse.getFreeOrders();

      // Paid and free orders get the same flag. isFirstEnable is true only when the order's state
      // string equals PURCHASED's state, and false for every other state.
      if (orders != null && !orders.isEmpty()) {
        for (OrderModel order : orders) {
          if (order.getOrderState().equals(OrderState.PURCHASED.getState())) {
            order.setIsFirstEnable(true);
          } else {
            order.setIsFirstEnable(false);
          }
        }
        // orderModels only gathers both lists for the currency pass below. The response keeps its
        // own lists, and those lists are changed in place.
        orderModels.addAll(orders);
      }

      if (freeOrders != null && !freeOrders.isEmpty()) {
        for (OrderModel freeOrder : freeOrders) {
          if (freeOrder.getOrderState().equals(OrderState.PURCHASED.getState())) {
            freeOrder.setIsFirstEnable(true);
          } else {
            freeOrder.setIsFirstEnable(false);
          }
        }
        orderModels.addAll(freeOrders);
      }

      if (orderModels.isEmpty()) {
        return ordersResponse;
      }

      // Copies each order's currency symbol onto its data plan. Orders that are null, have an
      // empty symbol or have no plan are skipped.
      for (OrderModel om : orderModels) {
        if (om == null) {
          continue;
        }
        String currencySymbol = om.getCurrencySymbol();
        if (TextUtils.isEmpty(currencySymbol)) {
          continue;
        }
        PlanModel plan = om.getDataPlan();
        if (plan == null) {
          continue;
        }
        plan.setCurrencySymbol(currencySymbol);
      }
    }
    return ordersResponse;
  }

  public PlansResponse loadSuggests() {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    String response = post(NetworkConstants.sSuggestsURL, jsonObject);
    PlansResponse suggestResponse =
        RemoteUtil.fromJson(response, PlansResponse.class);
    return suggestResponse;
  }

  public OrderStatusResponse refundOrder(int orderId) {
    JSONObject jsonObject = getBaseJson(true);
    // An order id that ValidationUtil rejects gives null with no request, just as an unregistered
    // device does.
    if (jsonObject == null || !ValidationUtil.isValidOrderId(orderId)) {
      return null;
    }
    try {
      // A JSONException here is only logged. The request is still sent, without orderId.
      jsonObject.put("orderId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "refundOrder: " + e.getMessage());
    }
    String response = post(NetworkConstants.sRefundURL, jsonObject);
    OrderStatusResponse orderStatusResponse =
        RemoteUtil.fromJson(response, OrderStatusResponse.class);
    return orderStatusResponse;
  }

  public OrderStatusResponse deleteOrder(int orderId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || !ValidationUtil.isValidOrderId(orderId)) {
      return null;
    }
    try {
      jsonObject.put("orderId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "deleteOrder: " + e.getMessage());
    }
    String response = post(NetworkConstants.sDeleteOrderURL, jsonObject);
    OrderStatusResponse orderStatusResponse =
        RemoteUtil.fromJson(response, OrderStatusResponse.class);
    return orderStatusResponse;
  }

  public OrderStatusResponse deleteFreeOrder(int orderId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || !ValidationUtil.isValidOrderId(orderId)) {
      return null;
    }
    try {
      // Free orders are addressed by the freeOrderId key, not orderId, and go to a separate URL.
      jsonObject.put("freeOrderId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "deleteFreeOrder: " + e.getMessage());
    }
    String response = post(NetworkConstants.sDeleteFreeOrder, jsonObject);
    OrderStatusResponse orderStatusResponse =
        RemoteUtil.fromJson(response, OrderStatusResponse.class);
    return orderStatusResponse;
  }

  public OrderStatusResponse expireOrder(int orderId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || !ValidationUtil.isValidOrderId(orderId)) {
      return null;
    }
    try {
      jsonObject.put("orderId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "expireOrder: " + e.getMessage());
    }
    String response = post(NetworkConstants.sExpireURL, jsonObject);
    OrderStatusResponse orderStatusResponse =
        RemoteUtil.fromJson(response, OrderStatusResponse.class);
    return orderStatusResponse;
  }

  // 套餐内流量超过，要回收
  public OrderStatusResponse expireOrderForOverData(int orderId,
                                                    float totalUsage) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || !ValidationUtil.isValidOrderId(orderId)) {
      return null;
    }
    try {
      jsonObject.put("orderId", orderId);
      // put throws for a NaN or infinite totalUsage. The error is only logged, and the request
      // goes out without totalUsage.
      jsonObject.put("totalUsage", totalUsage);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "expireOrderForOverData(): " + e.getMessage());
    }
    String response = post(NetworkConstants.sOverDataURL, jsonObject);
    OrderStatusResponse orderStatusResponse =
        RemoteUtil.fromJson(response, OrderStatusResponse.class);
    return orderStatusResponse;
  }

  public PayStatusResponse checkPayStatus(int orderId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    try {
      jsonObject.put("orderId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "checkPayStatus jsonObject: " + e.getMessage());
    }
    String response = post(NetworkConstants.CHECK_PAY_STATUS, jsonObject);
    PayStatusResponse payStatusResponse =
        RemoteUtil.fromJson(response, PayStatusResponse.class);
    return payStatusResponse;
  }

  // promotion
  public PromotionsResponse getPromotionPlan(String dataPlanId,
                                             int orderId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    try {
      jsonObject.put("dataPlanId", dataPlanId);
      // The orderId argument is sent under the promotionId key.
      jsonObject.put("promotionId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getPromotions: " + e.getMessage());
    }
    String response = post(NetworkConstants.sPromotionsReceiveURL,
        jsonObject);
    PromotionsResponse promotionResponse =
        RemoteUtil.fromJson(response,
            PromotionsResponse.class);
    return promotionResponse;
  }

  public FreeOrderResponse getFreeOrder(String mcc, int orderId, String keyId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    try {
      // A null mcc is sent as an empty string. The order id is sent only when it is positive, so 0
      // or a negative id leaves freeOrderId out.
      jsonObject.put("mcc", mcc == null ? "" : mcc);
      if (orderId > 0) {
        jsonObject.put("freeOrderId", orderId);
      }
      // An empty keyId selects RKB_ENCRYPTION (5) and sends no keyId field. A non-empty keyId
      // selects TEE_ENCRYPTION (2) and is sent along.
      if (TextUtils.isEmpty(keyId)) {
        jsonObject.put("encryptionMode", RKB_ENCRYPTION);
      } else {
        jsonObject.put("encryptionMode", TEE_ENCRYPTION);
        jsonObject.put("keyId", keyId);
      }
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getFreeOrder: " + e.getMessage());
    }
    String response = post(NetworkConstants.sGetFreeOrder2, jsonObject);
    FreeOrderResponse freeOrderResponse =
        RemoteUtil.fromJson(response, FreeOrderResponse.class);
    return freeOrderResponse;
  }

  public NeighborCountriesResponse getNeighborCountries(String mcc) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    try {
      jsonObject.put("mcc", mcc);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getNeighborCountries: " + e.getMessage());
    }
    String response = post(NetworkConstants.sNeighborContries, jsonObject);
    return RemoteUtil.fromJson(response, NeighborCountriesResponse.class);
  }

  public FreeDataPlanResponse queryFreeOrder(String mcc) {
    // getBaseJson(false) never returns null, so no check is needed. Without registration, the body
    // carries initToken and empty credentials.
    JSONObject jsonObject = getBaseJson(false);
    try {
      jsonObject.put("mcc", mcc);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "QueryFreeOrder: " + e.getMessage());
    }
    String response = post(NetworkConstants.sQueryFreeOrder, jsonObject);
    FreeDataPlanResponse freeDataPlanResponse =
        RemoteUtil.fromJson(response, FreeDataPlanResponse.class);
    return freeDataPlanResponse;
  }

  public BaseResponse feedback(String content, String qq, String email, String phone) {

    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }

    try {
      // A fresh AES key per call encrypts the phone, QQ and email fields. The key itself goes in
      // ak, encrypted by getEncryptAESKey, while content stays plain. This URL is in noEncryptUrl,
      // so these fields are the only encrypted parts of the body.
      String aesString = AESUtil.genKeyAES();

      jsonObject.put("content", content);
      jsonObject.put("tel", HttpEncryptUtil.appEncrypt(aesString, phone));
      jsonObject.put("qq", HttpEncryptUtil.appEncrypt(aesString, qq));
      jsonObject.put(
          "email", HttpEncryptUtil.appEncrypt(aesString, email));
      jsonObject.put("ak", HttpEncryptUtil.getEncryptAESKey(aesString));
      jsonObject.put("encryptionMode", TEE_ENCRYPTION);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "feedback: " + e.getMessage());
    }

    String response = post(NetworkConstants.sSubmitProblemURL, jsonObject);
    return RemoteUtil.fromJson(response, BaseResponse.class);
  }

  public RegisterResponse registerDevice(
      Context context, String clientId, String appVersion,
      int timeout) {
    // Builds its body without getBaseJson, so it works before any credentials exist. Later calls
    // count as logged in only once setRegisterInfo, or the values init reads from preferences,
    // supply a device id and token.
    JSONObject jsonObject = getRegisterParameters(context, clientId, appVersion);
    String response = post(NetworkConstants.sRegisterURL, jsonObject, timeout);
    return RemoteUtil.fromJson(response, RegisterResponse.class);
  }

  private JSONObject getRegisterParameters(
      Context context, String clientId, String appVersion) {

    // Countries that RTLocale does not contain are reported as US, the same as in getBaseJson.
    String resident = getRemoteCountryCode(mCountryCode);
    JSONObject jsonObject = new JSONObject();
    try {
      // The app's signing certificate SHA-1 is sent encrypted with a per-call AES key. That key
      // travels in ak, itself encrypted. Any exception stops filling the body, but the partial
      // object is still returned and posted.
      String appHash = CommonUtil.getSignatureSHA1(context, context.getPackageName());

      String aesString = AESUtil.genKeyAES();
      jsonObject.put("ak", HttpEncryptUtil.getEncryptAESKey(aesString));
      jsonObject.put("encryptionMode", TEE_ENCRYPTION);
      jsonObject.put("hash", HttpEncryptUtil.appEncrypt(aesString, appHash));

      jsonObject.put("initToken", mRedteaToken);

      // device params
      JSONObject device = new JSONObject();

      device.put("brand", getBrand());
      device.put("model", Build.MODEL);
      device.put("openId", IdentifierManager.getAPID(context));
      String country = resident;
      device.put("residence", country);
      JSONObject os = new JSONObject();
      os.put("name", "ANDROID");
      os.put("version", Build.VERSION.RELEASE);
      device.put("os", os);
      jsonObject.put("device", device);

      JSONObject app = new JSONObject();
      app.put("version", appVersion);
      jsonObject.put("app", app);

      jsonObject.put("agentId", mAgentId);
      jsonObject.put("localeControl", false);
      if (!TextUtils.isEmpty(clientId)) {
        jsonObject.put("clientId", clientId);
      }
      StatisticsUtil.appendStatisticsParams(context, jsonObject, resident, getOUID(mContext),
          getGUID(mContext));
      PrefSettings.getInstance(context).saveCustomAppVersion(20240110);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "getRegisterParameters: " + e.getMessage());
    }
    return jsonObject;
  }

  public AdvertisementResponse loadAdvertisement() {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    String response = post(NetworkConstants.sAdvertisementURL, jsonObject);
    AdvertisementResponse advertisementResponse =
        RemoteUtil.fromJson(response, AdvertisementResponse.class);
    return advertisementResponse;
  }

  public BaseResponse uploadStatus(ArrayList<EventModel> events) {
    // Needs no registration; when none is stored, the body carries initToken.
    JSONObject content = getBaseJson(false);
    if (content == null) {
      return null;
    }

    JSONArray eventList = new JSONArray();

    // An event that fails to serialize is logged and left out, and the rest are still sent.
    for (EventModel event : events) {
      JSONObject object = new JSONObject();
      try {
        object.put("eventStatus", event.eventStatus);
        object.put("eventTime", event.eventTime);
        object.put("eventType", event.eventType);
        eventList.put(object);
      } catch (Exception e) {
        LogUtil.e(LOG_TAG, "uploadStatus: " + e.getMessage());
      }
    }

    try {
      content.put("deviceOpenId", IdentifierManager.getAPID(mContext));
      content.put("eventList", eventList);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "uploadStatus: " + e.getMessage());
    }
    String response = post(NetworkConstants.sUploadStatus, content);
    return RemoteUtil.fromJson(response, BaseResponse.class);
  }

  public SetPilotUsageResponse setPilotUsage(UsageModel usageModel) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || usageModel == null) {
      return null;
    }
    String iccid = usageModel.getIccid();

    // An ICCID that ValidationUtil rejects gives null without a request.
    if (!ValidationUtil.isValidIccid(iccid)) {
      return null;
    }
    try {
      jsonObject.put("iccid", usageModel.getIccid());
      jsonObject.put("useTime", usageModel.getUseTime());
      jsonObject.put("type", usageModel.getType());
      jsonObject.put("mcc", usageModel.getMcc());
      jsonObject.put("consumeTime", usageModel.getConsumeTime());
      jsonObject.put("count", usageModel.getCount());
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "setPilotUsage: " + e.getMessage());
    }
    String response = post(NetworkConstants.sSetPilotUsageURL, jsonObject);
    return RemoteUtil.fromJson(response, SetPilotUsageResponse.class);
  }

  public SetPilotUsageResponse checkPilotUsable(UsageModel usageModel) {
    // Unlike setPilotUsage, this makes no ICCID check. Like a registration request, the body also
    // carries the init token, a device block and the app version. postStart lets this URL through
    // while the pilot is in use.
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || usageModel == null) {
      return null;
    }

    try {
      jsonObject.put("iccid", usageModel.getIccid());
      jsonObject.put("useTime", usageModel.getUseTime());
      jsonObject.put("type", usageModel.getType());
      jsonObject.put("mcc", usageModel.getMcc());
      jsonObject.put("consumeTime", usageModel.getConsumeTime());
      jsonObject.put("count", usageModel.getCount());

      jsonObject.put("deviceId", mDeviceId);
      jsonObject.put("initToken", mRedteaToken);

      // device params
      JSONObject device = new JSONObject();
      device.put("brand", getBrand());
      device.put("model", Build.MODEL);
      device.put("openId", IdentifierManager.getAPID(mContext));
      // residence here is the cached code as is, not mapped through getRemoteCountryCode as
      // registration does.
      String country = getCountryCode();
      device.put("residence", country);
      JSONObject os = new JSONObject();
      os.put("name", "ANDROID");
      os.put("version", Build.VERSION.RELEASE);
      device.put("os", os);
      jsonObject.put("device", device);

      JSONObject app = new JSONObject();
      app.put("version", CommonUtil.getVersionName(mContext));
      jsonObject.put("app", app);

      jsonObject.put("agentId", mAgentId);
      jsonObject.put("localeControl", false);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "setPilotUsage: " + e.getMessage());
    }
    String response = post(NetworkConstants.sCheckPilotUsable, jsonObject);
    return RemoteUtil.fromJson(response, SetPilotUsageResponse.class);
  }

  public AdvertisementResponse loadV2Advertisement() {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    String response =
        post(NetworkConstants.sAdvertisementV2URL, jsonObject);
    AdvertisementResponse advertisementResponse =
        RemoteUtil.fromJson(response,
            AdvertisementResponse.class);
    return advertisementResponse;
  }

  public ServiceCenterResponse loadServiceCenterInfo() {
    // Works without registration, because getBaseJson(false) always returns a body.
    JSONObject jsonObject = getBaseJson(false);
    if (jsonObject == null) {
      return null;
    }

    try {
      jsonObject.put("os", "android");
      jsonObject.put("brand", getBrand());
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getServiceCenterInfo: " + e.getMessage());
    }

    String response = post(NetworkConstants.sServiceCenterURL, jsonObject);
    return RemoteUtil.fromJson(response, ServiceCenterResponse.class);
  }

  public SetResidenceResponse setResidence(String country) {
    JSONObject jsonObject = getBaseJson(true);
    // An empty country gives null without a request.
    if (jsonObject == null || TextUtils.isEmpty(country)) {
      return null;
    }
    try {
      jsonObject.put("residence", country);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "setResidence: " + e.getMessage());
    }
    String response = post(NetworkConstants.sSetPresidenceURL, jsonObject);
    return RemoteUtil.fromJson(response, SetResidenceResponse.class);
  }

  public UpdatePilotProfileResponse updatePilotProfile(String iccid) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || !ValidationUtil.isValidIccid(iccid)) {
      return null;
    }
    try {
      jsonObject.put("iccid", iccid);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "updatePilotProfile: " + e.getMessage());
    }
    String response = post(NetworkConstants.sUpdatePilotProfileURL, jsonObject);
    return RemoteUtil.fromJson(response, UpdatePilotProfileResponse.class);
  }

  public BaseResponse uploadUsage(List<AnalyticsOrderModel> usages) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || usages == null) {
      return null;
    }
    try {
      // toAnalyticsOrderJson yields JSON text, which is parsed back into an array. If parsing
      // fails, the request still goes out without ordersUsage.
      JSONArray usageJsonArr = new JSONArray(RemoteUtil.toAnalyticsOrderJson(usages));
      jsonObject.put("ordersUsage", usageJsonArr);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "ordersUsage: " + e.getMessage());
    }
    String response = post(NetworkConstants.sUploadUsage, jsonObject);
    return RemoteUtil.fromJson(response, BaseResponse.class);
  }

  public PaymentMethodsResponse getPaymentMethods() {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    String response = post(NetworkConstants.sPaymentAgentMethods, jsonObject);

    return RemoteUtil.fromJson(response, PaymentMethodsResponse.class);
  }

  public <T> T prepay(Integer orderId, Integer amount, Integer dataPlanId,
                      Integer promotion, String orderSource, String ipAddress,
                      PayMethod payMethod, Class<T> responseClazz,
                      String mcc, String network) throws HttpTimeOutException {
    // The overloads chain down to the twelve-argument form. This one adds a null wxpayAppId, the
    // next converts PayMethod to its int code, and the next adds an empty returnUrl, which the
    // final form leaves out of the body.
    return prepay(orderId, amount, dataPlanId, promotion, orderSource, ipAddress,
        payMethod, responseClazz, mcc, network,
        null);
  }

  public <T> T prepay(Integer orderId, Integer amount, Integer dataPlanId,
                      Integer promotion, String orderSource, String ipAddress,
                      PayMethod payMethod, Class<T> responseClazz,
                      String mcc, String network,
                      String wxpayAppId) throws HttpTimeOutException {
    return prepay(orderId, amount, dataPlanId,
        promotion, orderSource, ipAddress,
        payMethod.getMethod(),
        responseClazz, mcc, network, wxpayAppId);
  }

  public <T> T prepay(Integer orderId, Integer amount, Integer dataPlanId,
                      Integer promotion, String orderSource, String ipAddress,
                      int payMethod, Class<T> responseClazz,
                      String mcc, String network,
                      String wxpayAppId) throws HttpTimeOutException {
    return prepay(orderId, amount, dataPlanId,
        promotion, orderSource, ipAddress,
        payMethod,
        responseClazz, mcc, network, wxpayAppId, "");
  }

  public <T> T prepay(Integer orderId, Integer amount,
                      Integer dataPlanId,
                      Integer promotion,
                      String orderSource,
                      String ipAddress,
                      int payMethod, Class<T> responseClazz,
                      String mcc, String network,
                      String wxpayAppId, String returnUrl) throws HttpTimeOutException {
    JSONObject jsonObject = getBaseJson(true);
    // A negative payMethod or a missing response class gives null with no request.
    if (jsonObject == null || payMethod < 0 || responseClazz == null) {
      return null;
    }
    try {
      // A positive orderId pays an existing order and sends only orderId. Otherwise, amount,
      // dataPlanId and promotion (sent as count) describe a new order. For example, orderId 12
      // sends orderId 12 and no amount, while orderId 0 with dataPlanId 7 sends amount, dataPlanId
      // 7 and count.
      if (orderId > 0) {
        jsonObject.put("orderId", orderId);
      } else {
        jsonObject.put("amount", amount);
        jsonObject.put("dataPlanId", dataPlanId);
        jsonObject.put("count", promotion);
      }
      jsonObject.put("sourceType",
          PrefSettings.getInstance(mContext).getPaySource());
      if (!TextUtils.isEmpty(mcc)) {
        jsonObject.put("mcc", mcc);
      }
      if (!TextUtils.isEmpty(network)) {
        jsonObject.put("network", network);
      }

      // ipAddress is sent as zukAccount and orderSource as account, each only when non-empty.
      if (!TextUtils.isEmpty(ipAddress)) {
        jsonObject.put("zukAccount", ipAddress);
      }
      if (!TextUtils.isEmpty(orderSource)) {
        jsonObject.put("account", orderSource);
      }
      jsonObject.put("payMethod", payMethod);
      if (!TextUtils.isEmpty(wxpayAppId)) {
        jsonObject.put("wxpayAppId", wxpayAppId);
      }
      if (!TextUtils.isEmpty(returnUrl)) {
        jsonObject.put("returnUrl", returnUrl);
      }
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "prepay: " + e.getMessage());
    }
    String response = post(NetworkConstants.sPrePayURL, jsonObject);
    // The reply is parsed into the class the caller passes, so each caller chooses its response
    // model.
    return RemoteUtil.fromJson(response, responseClazz);
  }

  public <T> T createPayment(int orderId, int amount, int dataPlanId,
                             int promotion, PayMethod payMethod,
                             Class<T> responseClazz, String mcc, String network)
      throws HttpTimeOutException {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || responseClazz == null) {
      return null;
    }
    try {
      // Uses the same existing-order versus new-order branch as prepay, but without the account,
      // app id or return URL fields and without a payMethod range check.
      if (orderId > 0) {
        jsonObject.put("orderId", orderId);
      } else {
        jsonObject.put("amount", amount);
        jsonObject.put("dataPlanId", dataPlanId);
        jsonObject.put("count", promotion);
      }
      jsonObject.put("sourceType",
          PrefSettings.getInstance(mContext).getPaySource());
      if (!TextUtils.isEmpty(mcc)) {
        jsonObject.put("mcc", mcc);
      }
      if (!TextUtils.isEmpty(network)) {
        jsonObject.put("network", network);
      }

      jsonObject.put("payMethod", payMethod.getMethod());

    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "createPayment: " + e.getMessage());
    }
    String response = post(NetworkConstants.sCreatePayment, jsonObject);
    return RemoteUtil.fromJson(response, responseClazz);
  }

  public ExecutePaymentResponse executePayment(int orderId, String payerId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    try {
      jsonObject.put("orderId", orderId);
      // payerId is sent under the paymentInfo key.
      jsonObject.put("paymentInfo", payerId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "executePayment: " + e.getMessage());
    }
    String response = post(NetworkConstants.sExecutePayment, jsonObject);
    return RemoteUtil.fromJson(response, ExecutePaymentResponse.class);
  }

  public BaseResponse uploadBuriedPoint(List<EventDataModel> events) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || events == null || events.isEmpty()) {
      return null;
    }

    try {
      JSONArray eventsJsonArr = new JSONArray();
      for (EventDataModel m : events) {
        // Each event's toString is parsed as JSON. One failure ends the loop, and because the
        // catch sits outside the loop, the body is then sent without deviceOpenId and eventList.
        eventsJsonArr.put(new JSONObject(m.toString()));
      }
      jsonObject.put("deviceOpenId", IdentifierManager.getAPID(mContext));
      jsonObject.put("eventList", eventsJsonArr);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "uploadRedteaHaData: " + e.getMessage());
    }

    String response = post(NetworkConstants.sUploadHaData, jsonObject);
    return RemoteUtil.fromJson(response, BaseResponse.class);
  }

  public BaseResponse uploadStatSource(List<EventStatSource> events,
                                       String agentId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || events == null) {
      return null;
    }

    try {
      JSONObject content = new JSONObject();
      // A non-empty agentId string takes precedence over mAgentId; otherwise the int mAgentId is
      // boxed. The field's JSON type therefore differs between the two cases.
      content.put("agentId",
          TextUtils.isEmpty(agentId) ? Integer.valueOf(mAgentId) : (Object) agentId);
      content.put("deviceId", mDeviceId);

      content.put("eventList", RemoteUtil.toEventStatSourceJson(events));
      // These fields are nested under content, alongside the base fields, which already hold
      // mAgentId.
      jsonObject.put("content", content);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "eventList: " + e.getMessage());
    }
    String response = post(NetworkConstants.sStatSourceAdd, jsonObject);
    return RemoteUtil.fromJson(response, BaseResponse.class);
  }

  public BaseResponse recycleFreeOrder(int freeOrderId,
                                       String recycleType,
                                       float usedSize) {
    LogUtil.i(LOG_TAG, "recycleFreeOrder: " + freeOrderId);
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null || !ValidationUtil.isValidOrderId(freeOrderId)
        || recycleType == null) {
      return null;
    }

    try {
      jsonObject.put("freeOrderId", freeOrderId);
      jsonObject.put("recycleType", recycleType);


      // volumeUsed is sent only when the recycle type matches USEDUP's state (ignoring case) and
      // usage is positive. For example, USEDUP with 0.0 used, or any other type, leaves it out.
      if (OrderState.USEDUP.getState().equalsIgnoreCase(recycleType)
          && usedSize > 0) {
        jsonObject.put("volumeUsed", usedSize);
      }
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "recycleFreeOrder: " + e.getMessage());
    }
    String response = post(NetworkConstants.sRecycleFreeOrder, jsonObject);
    return RemoteUtil.fromJson(response, BaseResponse.class);
  }

  public LocationsResponse loadAllLocations(int timeOutMs) {
    // Works without registration, and the caller's timeout is passed through to the request.
    JSONObject jsonObject = getBaseJson(false);
    if (jsonObject == null) {
      return null;
    }

    try {
      // The flags are parsed from RemoteConfiguration. A parse failure is logged, and the request
      // is sent without them.
      JSONArray locationArr = new JSONArray(RemoteConfiguration.sLocationFlag);
      JSONArray dataPlanArr =
          new JSONArray(RemoteConfiguration.getDataPlanTypeFlag());

      jsonObject.put("locationFlag", locationArr);
      jsonObject.put("dataPlanTypeFlag", dataPlanArr);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "loadAllLocations: " + e.getMessage());
    }

    String response = post(mIsGlobal
        ? NetworkConstants.sLocationsGlobalURL
        : NetworkConstants.sLocationsURL, jsonObject, timeOutMs);

    LocationsResponse locationsResponse = RemoteUtil.fromJson(response, LocationsResponse.class);
    if (locationsResponse != null && locationsResponse.mSuccess) {
      List<LocationModel> locationModels = locationsResponse.getLocations();
      if (locationModels == null || locationModels.isEmpty()) {
        return locationsResponse;
      }

      // Gives every plan in a location that location's currency symbol. Null entries, and
      // locations without a symbol or without plans, are skipped.
      for (LocationModel lm : locationModels) {
        if (lm == null) {
          continue;
        }
        String currencySymbol = lm.getCurrencySymbol();
        if (TextUtils.isEmpty(currencySymbol)) {
          continue;
        }

        List<PlanModel> plans = lm.getDataPlans();
        if (plans == null || plans.isEmpty()) {
          continue;
        }

        for (PlanModel pm : plans) {
          if (pm == null) {
            continue;
          }
          pm.setCurrencySymbol(currencySymbol);
        }
      }
    }
    return locationsResponse;
  }

  public String pingHome() {
    JSONObject jsonObject = getBaseJson(false);
    if (jsonObject == null) {
      return null;
    }

    // Returns the raw reply string, with a 15000 ms timeout, instead of a parsed model. That is
    // null when offline, and an empty string when pilot mode blocks the call or the session fails.
    return post(NetworkConstants.sPingHomeURL, jsonObject, 15000);
  }

  public boolean pingNet(String account) {
    // Goes straight to HttpUtil, skipping the session handshake, the encryption and the pilot
    // filter in postStart.
    return HttpUtil.isSuccess(HttpUtil.pingNet(account));
  }

  public PromotionInfoResponse getPromotionInfo(int orderId) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }

    try {
      // The orderId argument is sent under the promotionId key.
      jsonObject.put("promotionId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getPromotionInfo: " + e.getMessage());
    }
    String response = post(NetworkConstants.sGetPromotionInfoURL, jsonObject);
    return RemoteUtil.fromJson(response, PromotionInfoResponse.class);
  }

  public PromotionActivityInfoResponse getPromotionActivityInfo(String code) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }

    try {
      jsonObject.put("code", code);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getPromotionActivityInfo: " + e.getMessage());
    }
    String response =
        post(NetworkConstants.sGetPromotionActivityInfoURL, jsonObject);
    return RemoteUtil.fromJson(response, PromotionActivityInfoResponse.class);
  }

  public ActivateResponse activateOrder(int orderId) {
    JSONObject jsonObject = getBaseJson(true);

    // Never returns null. Each failure becomes an ActivateResponse with mSuccess false and an
    // error code: UNREGISTER_DEVICE, PARAMS_INVALID, JSON_EXCEPTION, GSON_EXCEPTION, or the
    // transport error string as split by getErrorResponse.
    if (jsonObject == null) {
      return getErrorResponse(ActivateResponse::new, "UNREGISTER_DEVICE");
    }

    if (!ValidationUtil.isValidOrderId(orderId)) {
      return getErrorResponse(ActivateResponse::new, "PARAMS_INVALID");
    }
    try {
      jsonObject.put("orderId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "activateOrder: " + e.getMessage());
      return getErrorResponse(ActivateResponse::new, "JSON_EXCEPTION");
    }

    String response = post(NetworkConstants.sActiveURL, jsonObject);
    // An error string from HttpUtil is checked before parsing, so its code and message reach the
    // caller instead of a failed parse.
    if (HttpException.Companion.get(response) != null) {
      return getErrorResponse(ActivateResponse::new, response);
    }

    ActivateResponse activateResponse =
        RemoteUtil.fromJson(response, ActivateResponse.class);

    if (activateResponse == null) {
      return getErrorResponse(ActivateResponse::new, "GSON_EXCEPTION");
    }

    return activateResponse;
  }

  public ActivateResponse activateFreeOrder(int orderId) {
    // Follows the same steps as activateOrder, but keyed by freeOrderId and posted to the
    // free-order activation URL.
    JSONObject jsonObject = getBaseJson(true);

    if (jsonObject == null) {
      return getErrorResponse(ActivateResponse::new, "UNREGISTER_DEVICE");
    }

    if (!ValidationUtil.isValidOrderId(orderId)) {
      return getErrorResponse(ActivateResponse::new, "PARAMS_INVALID");
    }
    try {
      jsonObject.put("freeOrderId", orderId);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "activateFreeOrder: " + e.getMessage());
      return getErrorResponse(ActivateResponse::new, "JSON_EXCEPTION");
    }

    String response = post(NetworkConstants.sActiveFreeOrder, jsonObject);
    if (HttpException.Companion.get(response) != null) {
      return getErrorResponse(ActivateResponse::new, response);
    }

    ActivateResponse activateResponse =
        RemoteUtil.fromJson(response, ActivateResponse.class);

    if (activateResponse == null) {
      return getErrorResponse(ActivateResponse::new, "GSON_EXCEPTION");
    }

    return activateResponse;
  }

  public SplashPageResponse loadSplashPage() {
    // Works without registration, because getBaseJson(false) always returns a body.
    JSONObject jsonObject = getBaseJson(false);

    if (jsonObject == null) {
      return null;
    }

    String response = post(NetworkConstants.sPlashPageURL, jsonObject);
    SplashPageResponse splashPageResponse =
        RemoteUtil.fromJson(response, SplashPageResponse.class);
    return splashPageResponse;
  }

  public UpdatePilotPlmnResponse updatePilotPlmn(int profileVersion, String path) {
    JSONObject jsonObject = getBaseJson(true);

    if (jsonObject == null) {
      return null;
    }

    try {
      jsonObject.put("profileVersion", profileVersion);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "updatePlmn: ", e);
    }

    String response = post(NetworkConstants.sUpdatePilotPlmn, jsonObject);
    UpdatePilotPlmnResponse resp = RemoteUtil.fromJson(response, UpdatePilotPlmnResponse.class);
    if (resp == null) {
      return null;
    }
    // Downloads to path on the calling thread only when the server asks for an update and gives a
    // URL. The download result is logged but not reported in the returned response.
    if (resp.isNeedUpdate() && !TextUtils.isEmpty(resp.getDownloadUrl())) {
      boolean code = HttpUtil.downloadFile(resp.getDownloadUrl(), path);
      LogUtil.d(LOG_TAG, "downloadFile: " + code);
    }
    return resp;
  }

  public UpdateVersionResponse checkVersion() {
    JSONObject jsonObject = getBaseJson(true);

    if (jsonObject == null) {
      return null;
    }

    try {
      jsonObject.put("os", "android");
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "checkVersion: " + e.getMessage());
    }

    String response = post(NetworkConstants.sCheckUpdateURL, jsonObject);
    UpdateVersionResponse versionResponse =
        RemoteUtil.fromJson(response, UpdateVersionResponse.class);
    return versionResponse;
  }

  public GetProfileResponse getProfile(int orderId, String keyId) {
    LogUtil.i(LOG_TAG, "getProfile: " + orderId);

    // Uses the error-response scheme of activateOrder and the same encryption-mode choice as
    // getFreeOrder. Its URL is also one of those whose handshake errors isReturnErrorResponse
    // turns into error responses.
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return getErrorResponse(GetProfileResponse::new, "UNREGISTER_DEVICE");
    }
    if (!ValidationUtil
        .isValidOrderId(orderId)) {
      return getErrorResponse(GetProfileResponse::new, "PARAMS_INVALID");
    }
    try {
      jsonObject.put("orderId", orderId);

      if (TextUtils.isEmpty(keyId)) {
        jsonObject.put("encryptionMode", RKB_ENCRYPTION);
      } else {
        jsonObject.put("encryptionMode", TEE_ENCRYPTION);
        jsonObject.put("keyId", keyId);
      }
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getProfile: " + e.getMessage());
      return getErrorResponse(GetProfileResponse::new, "JSON_EXCEPTION");
    }

    String response = post(NetworkConstants.sGetProfileURL, jsonObject);

    // http 字段为错误信息则是错误返回
    if (HttpException.Companion.get(response) != null) {
      return getErrorResponse(GetProfileResponse::new, response);
    }

    GetProfileResponse profileResponse =
        RemoteUtil.fromJson(response, GetProfileResponse.class);
    if (profileResponse == null) {
      return getErrorResponse(GetProfileResponse::new, "GSON_EXCEPTION");
    }
    return profileResponse;
  }

  public ReceiveOrderResponse receiveOrder(String importS, int dataPlanId, int count,
                                           String requestId, String timestamp, String sign,
                                           String accessKey, int agentId, String reserve1,
                                           String reserve2, String reserve3) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null
    ) {
      return null;
    }
    try {
      // All order fields are nested under content. The agentId argument is used there, while the
      // base fields keep mAgentId. A failure while filling content is only logged, and the request
      // is posted without it.
      JSONObject object = new JSONObject();
      object.put("agentId", agentId);
      object.put("deviceId", mDeviceId);
      object.put("import_s", importS);
      object.put("dataPlanId", dataPlanId);
      object.put("count", count);
      object.put("requestId", requestId);
      object.put("timestamp", timestamp);
      object.put("sign", sign);
      object.put("accessKey", accessKey);
      object.put("reserve_1", reserve1);
      object.put("reserve_2", reserve2);
      object.put("reserve_3", reserve3);
      jsonObject.put("content", object);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "receiveOrder: " + e.getMessage());
    }

    String response = post(NetworkConstants.sReceiveOrder, jsonObject);
    ReceiveOrderResponse receiveOrderResponse =
        RemoteUtil.fromJson(response, ReceiveOrderResponse.class);
    return receiveOrderResponse;
  }

  public CreatePaymentResponse goCardPay(Integer orderId, String encryptJson) {
    JSONObject jsonObject = getBaseJson(true);
    // The encrypted card data is sent as given, once the order id is valid and the data is
    // non-empty.
    if (jsonObject == null
        || !ValidationUtil.isValidOrderId(orderId)
        || TextUtils.isEmpty(encryptJson)) {
      return null;
    }
    try {
      jsonObject.put("orderId", orderId);
      jsonObject.put("cardEncryptedJson", encryptJson);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "goCardPay: " + e.getMessage());
    }

    String response = post(NetworkConstants.sCardPayURL, jsonObject);
    CreatePaymentResponse paymentResponse =
        RemoteUtil.fromJson(response, CreatePaymentResponse.class);
    return paymentResponse;
  }

  public PhonePayQueryResponse verifyPhonePayResult(int outTradeNo, int subject, int total,
                                                    int returnUrl) {
    JSONObject jsonObject = getBaseJson(true);
    if (jsonObject == null) {
      return null;
    }
    try {
      // The arguments are sent positionally as orderId, amount, dataPlanId and count.
      jsonObject.put("orderId", outTradeNo);
      jsonObject.put("amount", subject);
      jsonObject.put("dataPlanId", total);
      jsonObject.put("count", returnUrl);
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "verifyPhonePayResult: " + e.getMessage());
    }

    String response = post(NetworkConstants.sPhonePayQuery, jsonObject);
    PhonePayQueryResponse paymentResponse =
        RemoteUtil.fromJson(response, PhonePayQueryResponse.class);
    return paymentResponse;
  }

  private String post(String url, JSONObject data) {
    // Calls that set no timeout pass 0 on to HttpUtil.
    return post(url, data, 0);
  }

  private String post(String url, JSONObject data, int timeout) {
    return postStart(url, data, timeout);
  }

  private String postStart(String url, JSONObject data, int timeout) {
    // Possible results: null when offline; an empty string when pilot mode blocks the URL, the
    // handshake yields nothing or body encryption fails; a failed session serialized as JSON;
    // otherwise the reply, decrypted unless noEncryptUrl lists the URL. Callers feed each of these
    // to RemoteUtil.fromJson.
    if (!NetworkUtil.isNetworkAvailable(mContext)) {
      LogUtil.d(LOG_TAG, "!isNetworkAvailable");
      return null;
    }

    // While LiteEngine reports the pilot in use, only registration, free-order, order-list,
    // profile, payment and pilot-check URLs pass. All others return an empty string without any
    // network use.
    if (LiteEngine.getInstance().isUsingPilot() &&
        !(NetworkConstants.sRegisterURL.equals(url)
            || NetworkConstants.sGetFreeOrder.equals(url)
            || NetworkConstants.sOrdersURL.equals(url)
            || NetworkConstants.sOrdersGlobalURL.equals(url)
            || NetworkConstants.sQueryFreeOrder.equals(url)
            || NetworkConstants.sGetFreeOrder2.equals(url)
            || NetworkConstants.sGetProfileURL.equals(url)
            || NetworkConstants.sPaymentAgentMethods.equals(url)
            || NetworkConstants.sPrePayURL.equals(url)
            || NetworkConstants.sCreatePayment.equals(url)
            || NetworkConstants.sExecutePayment.equals(url)
            || NetworkConstants.CHECK_PAY_STATUS.equals(url)
            || NetworkConstants.sPhonePayQuery.equals(url)
            || NetworkConstants.sCheckPilotUsable.equals(url))) {
      LogUtil.d(LOG_TAG, "is using pilot, ignore request:" + url);
      return "";
    }

    // Every request, encrypted or not, first needs a session. sysUpdate either reuses the cached
    // one or runs the handshake.
    SysResponse sysResponse = sysUpdate(url, NetworkConstants.sUpdateSysV1);
    if (sysResponse == null) {
      return "";
    }

    // A failed session is returned as its own JSON, so the caller's parse sees its error code
    // instead of an empty reply.
    if (!sysResponse.mSuccess) {
      return RemoteUtil.toJson(sysResponse);
    }

    // Encryption happens before the branch below, so an encryption failure stops even calls that
    // would have gone out unencrypted.
    JSONObject postJsonObject = getAESEncryptJson(url, data, sysResponse);
    if (postJsonObject == null) {
      return "";
    }

    String realResponse;

    if (noEncryptUrl(url)) {
      // For plain URLs, the unencrypted body fills both body slots with the false flag, and the
      // reply is used as received.
      realResponse = HttpUtil
          .post(url, data, data, timeout, false,
              sysResponse.getClientId(), sysResponse.getAesKey());
      LogUtil.i(LOG_TAG, "response no encrypt url:"
          + HttpUtil.getSafeUrl(url)
          + "\nresponse:" + getResponseResult(realResponse));
    } else {
      realResponse = HttpUtil
          .post(url, data, postJsonObject, timeout, true,
              sysResponse.getClientId(), sysResponse.getAesKey());

      // An error string from HttpUtil is passed through without decryption, so callers can still
      // detect it with HttpException.
      if (HttpException.Companion.get((realResponse)) == null) {
        realResponse = getAESDecryptData(url, realResponse, sysResponse);
      }
    }
    return realResponse;
  }

  private boolean noEncryptUrl(String url) {
    // These are URLs whose body is posted as plain JSON and whose reply is not decrypted. They
    // still need a session from sysUpdate.
    return TextUtils.equals(NetworkConstants.sPlansURL, url)
        || TextUtils.equals(NetworkConstants.sSuggestsURL, url)
        || TextUtils.equals(NetworkConstants.sSubmitProblemURL, url)
        || TextUtils.equals(NetworkConstants.sAdvertisementURL, url)
        || TextUtils.equals(NetworkConstants.sPingHomeURL, url)
        || TextUtils.equals(NetworkConstants.sAdvertisementV2URL, url)
        || TextUtils.equals(NetworkConstants.sCheckUpdateURL, url)
        || TextUtils.equals(NetworkConstants.sPlashPageURL, url)
        || TextUtils.equals(NetworkConstants.sServiceCenterURL, url)
        || TextUtils.equals(NetworkConstants.sUpdatePilotProfileURL, url)
        || TextUtils.equals(NetworkConstants.sSetPresidenceURL, url)
        || TextUtils.equals(NetworkConstants.sGetDeviceInfoURL, url)
        || TextUtils.equals(NetworkConstants.sNeighborContries, url)
        || TextUtils.equals(NetworkConstants.sGetPromotionInfoURL, url)
        || TextUtils.equals(NetworkConstants.sGetPromotionActivityInfoURL, url)
        || TextUtils.equals(NetworkConstants.sPaymentAgentMethods, url)
        || TextUtils.equals(NetworkConstants.sStatSourceAdd, url)
        || TextUtils.equals(NetworkConstants.sUploadHaData, url)
        || TextUtils.equals(NetworkConstants.sLocationsURL, url)
        || TextUtils.equals(NetworkConstants.sLocationsGlobalURL, url)
        || TextUtils.equals(NetworkConstants.sUpdatePilotPlmn, url)
        ;
  }

  private JSONObject getBaseJson(boolean finalPost) {
    // finalPost true marks a call that needs registration: without a device id and token, it
    // returns null. With false, the object is always returned, carrying initToken and empty
    // credentials when unregistered. A JSONException leaves the object partly filled, but it is
    // still returned.
    if (finalPost && !isLogin()) {
      return null;
    }
    String country = getRemoteCountryCode(mCountryCode);

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("agentId", mAgentId);
      jsonObject.put("residence", country);
      jsonObject.put("localeControl", false);
      if (isLogin()) {
        jsonObject.put("token", mToken);
        jsonObject.put("deviceId", mDeviceId);
        jsonObject.put("uid", mUid);
      } else {
        jsonObject.put("initToken", mRedteaToken);
        jsonObject.put("token", "");
        jsonObject.put("deviceId", "");
        jsonObject.put("uid", "");
      }
      StatisticsUtil.appendStatisticsParams(mContext, jsonObject, country, getOUID(mContext),
          getGUID(mContext));
    } catch (JSONException e) {
      LogUtil.e(LOG_TAG, "getBaseJson: " + e.getMessage());
    }
    return jsonObject;
  }

  private boolean isLogin() {
    // Only the device id and token count here; uid may be empty.
    return !(TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mToken));
  }

  /**
   * Synchronized so that concurrent requests share one handshake and one cached session instead of
   * racing on mSysResponse.
   */
  private synchronized SysResponse sysUpdate(String realUrl, String url) {
    // A cached session is reused while it is successful and not past its expiry on DateUtil's
    // clock. The channel key is set again from its salt on every reuse.
    if (mSysResponse != null && mSysResponse.mSuccess
        && mSysResponse.getExpiredTime() > DateUtil.currentTimeMillis()) {
      LogUtil.i(LOG_TAG, "Cache SysResponse");
      HttpUtil.setRedteaChannelKey(mSysResponse.getMd5Salt());
      return mSysResponse;
    }

    // Overwrites the cache before the result is judged, so a failed result also replaces an
    // earlier session.
    mSysResponse = sysUpdateReal(realUrl, url);
    // V1's result is kept when it is null, successful or request-limited, or when V1 was already
    // the V2 URL. Only another kind of failure falls through to the V2 retry, so a null result is
    // returned without trying V2.
    if ((mSysResponse == null || mSysResponse.mSuccess)
        || mSysResponse.isRequestLimited()
        || TextUtils.equals(getSysUpdateV2(), url)) {
      if (mSysResponse != null) {
        HttpUtil.setRedteaChannelKey(mSysResponse.getMd5Salt());
      }
      return mSysResponse;
    }

    //sys 第一个地址失败切换另外一个 v2
    mSysResponse = sysUpdateReal(realUrl, getSysUpdateV2());
    // The V2 retry ran while mSysResponse held the failed V1 result, so it sent no client id or
    // key hash.
    if (mSysResponse != null) {
      HttpUtil.setRedteaChannelKey(mSysResponse.getMd5Salt());
    }
    return mSysResponse;
  }

  private SysResponse sysUpdateReal(String realUrl, String url) {
    JSONObject jsonObject = new JSONObject();
    String response = null;
    try {
      // Each handshake makes a fresh RSA key pair. The content, including the public key, goes out
      // encrypted by RSAUtil.publicEncryptOnce and Base64-encoded under d. The reply is decrypted
      // with the new private key before it is parsed as SysResponse.
      KeyPair keyPair = RSAUtil.getKeyPair();

      String publicKey = RSAUtil.getPublicKey(keyPair);
      PrivateKey privateKey = keyPair.getPrivate();

      JSONObject jsonContent = new JSONObject();
      jsonContent.put("pk", publicKey);
      jsonContent.put("requestId", StatisticsUtil.getRequestId());
      jsonContent.put("timestamp", DateUtil.currentTimeMillis());
      jsonContent.put("version", 1);
      // Random salt, also used as the channel key.
      byte[] md5Salt = new byte[24];
      SecureRandom secureRandom = new SecureRandom();
      secureRandom.nextBytes(md5Salt);
      // 24 random bytes are a multiple of 3, so they give 32 Base64 digits with no padding to
      // strip.
      String md5SaltString = android.util.Base64.encodeToString(md5Salt,
          android.util.Base64.NO_PADDING);
      jsonContent.put("md5Salt", md5SaltString);
      HttpUtil.setRedteaChannelKey(md5SaltString);

      // When a live session exists, its client id and a SHA-256 of its AES key go along, so
      // renewing an expired but successful session carries its identity.
      if (mSysResponse != null && mSysResponse.mSuccess) {
        jsonContent.put("clientId", mSysResponse.getClientId());
        jsonContent.put("aesSha256",
            HttpUtil.getSHA256WithBody(mSysResponse.getAesKey()));
      }

      jsonContent.put("aesKeyLength", 256);

      byte[] reqContentRaw = jsonContent.toString().getBytes(StandardCharsets.UTF_8);
      byte[] encBase =
          RSAUtil.publicEncryptOnce(reqContentRaw);

      String contentEnc = Base64.getEncoder().encodeToString(encBase);
      jsonObject.put("d", contentEnc);

      LogUtil.i(LOG_TAG,
          "request post url:" + HttpUtil.getSafeUrl(url)
              + "\nrequestId:" + jsonContent.get("requestId"));

      // Without a session, the envelope is posted with an empty client id and key. With one, the
      // plain content and the session's credentials are passed as well.
      if (mSysResponse == null || !mSysResponse.mSuccess) {
        response = HttpUtil.post(url, jsonObject, jsonObject,
            0, true, "", "");
      } else {
        response = HttpUtil.post(url, jsonContent, jsonObject, 0,
            true, mSysResponse.getClientId(), mSysResponse.getAesKey());
      }

      // If decoding or decryption throws, the catch leaves response holding the raw reply (or
      // null). Both the check below and fromJson then receive that raw value.
      byte[] decodePkcs = Base64.getMimeDecoder().decode(response);

      byte[] decodedData =
          RSAUtil.privateDecrypt(decodePkcs, privateKey);

      response = new String(decodedData, StandardCharsets.UTF_8);
      LogUtil.i(LOG_TAG,
          "response decrypt url:" + url + "\nresponse:"
              + getResponseResult(response));
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "updateSys json: " + e.getMessage());
    }

    // Only for the profile and activation URLs is a transport error string turned into a failed
    // SysResponse. postStart returns that as JSON, so those callers see the error code.
    if (isReturnErrorResponse(realUrl)
        && response != null && HttpException.Companion.get(response) != null) {
      return getErrorResponse(SysResponse::new, response);
    }

    return RemoteUtil.fromJson(response, SysResponse.class);
  }

  /**
   * Builds a short log summary. getString throws on a missing key, and the catch keeps whatever
   * was already appended. For example, {"success":false,"errorCode":"E1"} has no errorMsg, so the
   * lookup fails before anything after success is appended, and the log shows only success[false].
   */
  private static String getResponseResult(String response) {
    if (TextUtils.isEmpty(response)) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    try {
      JSONObject jsonObject = new JSONObject(response);
      String success = jsonObject.getString("success");
      sb.append(String.format("success[%s]", success));

      if (!TextUtils.equals("true", success)) {
        String errorCode = jsonObject.getString("errorCode");
        String errorMsg = jsonObject.getString("errorMsg");

        if (!TextUtils.isEmpty(errorCode)) {
          sb.append(String.format(", errorCode[%s]", errorCode));
        }
        if (!TextUtils.isEmpty(errorMsg)) {
          sb.append(String.format(", errorMsg[%s]", errorMsg));
        }

      }
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "getResponseResult: " + e.getMessage());
    }

    return sb.toString();
  }

  /**
   * Encrypts the whole body with the session's AES key and wraps the result as a d field holding
   * Base64. It returns null on any failure, which postStart turns into an empty string.
   */
  private JSONObject getAESEncryptJson(String url, JSONObject data, SysResponse session) {
    JSONObject jsonObject = null;
    try {
      byte[] resData = AESUtil.encryptAES(data.toString().getBytes(StandardCharsets.UTF_8),
          AESUtil.loadKeyAES(session.getAesKey()), session.getAesKey());
      String reqContentEnc = Base64.getEncoder().encodeToString(resData);
      jsonObject = new JSONObject();
      jsonObject.put("d", reqContentEnc);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "getEncryptJson e: " + e.getMessage());
    }

    return jsonObject;
  }

  /**
   * On any failure the response is returned unchanged, because it is reassigned only after
   * decryption succeeds. The log line runs either way.
   */
  private String getAESDecryptData(String url, String response, SysResponse session) {
    try {
      byte[] encResponse = Base64.getDecoder().decode(response);

      byte[] decrypt = AESUtil.decryptAES(encResponse,
          AESUtil.loadKeyAES(session.getAesKey()),
          session.getAesKey());
      response = new String(decrypt, StandardCharsets.UTF_8);
    } catch (Exception e) {
      LogUtil.e(LOG_TAG, "getAESDecryptData e: " + e.getMessage());
    }

    LogUtil.i(LOG_TAG,
        "response decrypt url:" + HttpUtil.getSafeUrl(url)
            + "\nresponse:" + getResponseResult(response));
    return response;
  }

  /**
   * These are the URLs whose handshake transport errors come back as error responses rather than
   * unparsed text.
   */
  private boolean isReturnErrorResponse(String url) {
    return NetworkConstants.sGetProfileURL.equals(url)
        || NetworkConstants.sActiveURL.equals(url)
        || NetworkConstants.sActiveFreeOrder.equals(url);
  }

  /**
   * Splits the text on #. For example, "E1#Bad order" gives code E1 and message Bad order, while
   * "UNREGISTER_DEVICE" gives only a code and leaves mErrorMsg as the constructor set it. In
   * "E1#a#b", the part b is dropped. errorCodeMsg must not be null.
   */
  private <T extends BaseResponse> T getErrorResponse(Supplier<T> constructor,
                                  String errorCodeMsg) {
    T baseResponse = constructor.get();
    baseResponse.mSuccess = false;
    String[] errorSplit = errorCodeMsg.split("#");

    if (errorSplit.length > 0) {
      String code = errorSplit[0];
      if (code != null) {
        baseResponse.mErrorCode = code;
      }
    }

    if (errorSplit.length > 1) {
      String msg = errorSplit[1];
      if (msg != null) {
        baseResponse.mErrorMsg = msg;
      }
    }
    return baseResponse;
  }

  private static String getLocaleFromCache(Context context) {
    String countryCode =
        PrefSettings.getInstance(context).getCountryCode();
    LogUtil.i(LOG_TAG, String.format("getLocaleFromCache: %s", countryCode));
    return countryCode;
  }

  private static void setLocaleToCache(Context context, String countryCode) {
    PrefSettings.getInstance(context).setCountryCode(countryCode);
    LogUtil.i(LOG_TAG, String.format("setLocaleToCache: %s", countryCode));
  }

  /**
   * Any code that RTLocale does not contain is reported to the server as US.
   */
  private static String getRemoteCountryCode(String countryCode) {
    return RTLocale.contains(countryCode) ? countryCode : "US";
  }

  /**
   * Prefers the code cached in PrefSettings, read through the application context. On a miss it
   * asks the lite controller and caches only a non-empty answer, so an empty answer is looked up
   * again next time.
   */
  private String getCountryCode(Context context) {
    Context appContext = context.getApplicationContext();
    String countryCode = getLocaleFromCache(appContext);

    if (TextUtils.isEmpty(countryCode)) {
      countryCode = LiteEngine.getInstance()
          .getLiteController().getCountryCode(context);
      if (!TextUtils.isEmpty(countryCode)) {
        setLocaleToCache(appContext, countryCode);
      }
    }
    return countryCode;
  }

  private static String getBrand() {
    return Build.BRAND;
  }

  private String getOUID(Context context) {
    return IdentifierManager.getOUID(context);
  }

  private String getGUID(Context context) {
    return IdentifierManager.getGUID(context);
  }

  /**
   * Synchronized read of the fallback handshake URL set in init.
   */
  private synchronized String getSysUpdateV2() {
    return sUpdateSysV2;
  }
}
