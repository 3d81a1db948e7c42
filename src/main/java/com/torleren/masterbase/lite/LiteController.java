/*
 * Interface through which the Lite engine asks for device and per-slot SIM details. LiteEngine
 * starts with DefaultLiteController, and setLiteController can swap in another implementation.
 */
package com.torleren.masterbase.lite;

import android.content.Context;

/**
 * lite引擎控制中心, 所有需要动态请求的参数都存放在这里。
 */
public interface LiteController {
    // 获得当前运营商Mcc
    String getCurrentMcc(Context context);

    // 获得指定卡槽的imsi
    String getImsiBySlot(Context context, int slot);

    // 获得指定卡槽的iccid
    String getIccidBySlot(Context context, int slot);

    // 判断指定卡槽中是否存在卡
    boolean hasIccCard(Context context, int slot);

    // 判断当前卡槽的卡是否是有效的
    boolean isCardActive(int slot);

    // 获取当前卡槽的运营商的名字
    String getOperatorName(Context context, int slot);

    // 获取手机号
    String getPhoneNumber(Context context, int slot);

    /**
     * DefaultLiteController returns the TelephonyUtil value for the slot unchanged.
     */
    long getSubId(Context context, int slot);

    // 获取ROM版本
    String getRomVersion();

    // 获取国家代码
    String getCountryCode(Context context);
}
