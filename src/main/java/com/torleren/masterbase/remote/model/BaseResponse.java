/*
 * Base for the reply models: Gson fills the public code, errorCode, msg, errorMsg and success
 * fields, and the constants below give the error strings that callers test against, as
 * isRequestLimited does with mErrorCode.
 */
package com.torleren.masterbase.remote.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BaseResponse extends BaseModel {
  public static final String ERROR_JSON_EXCEPTION = "JSON_EXCEPTION";
  public static final String ERROR_PARAMS_INVALID = "PARAMS_INVALID";
  public static final String ERROR_GSON_EXCEPTION = "GSON_EXCEPTION";
  public static final String ERROR_TIMEOUT = "-100";
  public static final String ERROR_RESOURCE_NULL = "RESOURCE_NULL";

  // 请求过于频繁
  public static final String ERROR_CODE_REQUEST_LIMIT_007 = "RT_ERROR_007";
  // 请求过于频繁
  public static final String ERROR_CODE_REQUEST_LIMIT_008 = "RT_ERROR_008";
  // 订单不存在
  public static final String ERROR_CODE_ORDER_NOT_EXIT = "RT_ERROR_401";
  // 订单状态无效
  public static final String ERROR_CODE_INVALID_ORDER_STATUS = "RT_ERROR_402";

  // 订单已在其他处激活
  public static final String ERROR_CODE_ACTIVATED_IN_OTHER = "RT_ERROR_411";

  public static final String ERROR_UNREGISTER_DEVICE = "UNREGISTER_DEVICE";
  public static final String ERROR_ORDER_CACHE_NOT_FOUND = "ORDER_CACHE_NOT_FOUND";

  @SerializedName("code")
  public String mCode;

  @SerializedName("errorCode")
  public String mErrorCode;

  @SerializedName("msg")
  public String mMsg;

  @SerializedName("errorMsg")
  public String mErrorMsg;

  /**
   * Stays false when the reply has no success key.
   */
  @SerializedName("success")
  public boolean mSuccess;

  /**
   * True only when mErrorCode equals one of the two request-limit codes; a null mErrorCode never
   * equals these non-null constants under TextUtils.equals, so a reply without errorCode gives
   * false.
   */
  public boolean isRequestLimited() {
    return TextUtils.equals(mErrorCode, BaseResponse.ERROR_CODE_REQUEST_LIMIT_007)
        || TextUtils.equals(mErrorCode, BaseResponse.ERROR_CODE_REQUEST_LIMIT_008);
  }
}
