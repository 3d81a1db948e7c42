/*
 * Wraps RemoteConsole payment calls for several pay methods and turns a network timeout into a
 * failed response object, so the caller gets a response instead of the exception. One instance is
 * shared process-wide and holds only the RemoteConsole given when it was first created. The
 * plan-based Alipay, WeChat and Stripe entry points are overload chains: missing coupon and email
 * are filled with null until each chain reaches one full-argument method per pay method. Payment
 * methods are fetched remotely and cached, so after one successful getPaymentMethods call,
 * getCachedPaymentMethods can answer without the network.
 */
package com.torleren.masterbase.core.controller;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.lite.exception.HttpTimeOutException;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.AliGlobalResponse;
import com.torleren.masterbase.remote.model.AlipayResponse;
import com.torleren.masterbase.remote.model.CommonPayResponse;
import com.torleren.masterbase.remote.model.CreatePaymentResponse;
import com.torleren.masterbase.remote.model.ExecutePaymentResponse;
import com.torleren.masterbase.remote.model.PaymentMethodsModel;
import com.torleren.masterbase.remote.model.PaymentMethodsResponse;
import com.torleren.masterbase.remote.model.PhonePayQueryResponse;
import com.torleren.masterbase.remote.model.PhonePayResponse;
import com.torleren.masterbase.remote.model.StripeResponse;
import com.torleren.masterbase.remote.model.WechatPayResponse;
import com.torleren.masterbase.remote.model.enums.PayMethod;

import java.util.List;

public class PayController {

    /**
     * Volatile so that the double-checked locking in getInstance does not publish a partly
     * constructed instance to another thread.
     */
    private static volatile PayController sPayController = null;

    private RemoteConsole mRemoteConsole;

    private PayController(RemoteConsole remoteConsole) {
        mRemoteConsole = remoteConsole;
    }

    /**
     * Lazily creates the shared instance. The RemoteConsole argument is used only on the first
     * call; later calls return the existing instance whatever console they pass.
     */
    public static PayController getInstance(RemoteConsole remoteConsole) {
        if (sPayController == null) {
            synchronized (PayController.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (sPayController == null) {
                    sPayController = new PayController(remoteConsole);
                }
            }
        }

        return sPayController;
    }

    /**
     * Starts a PayPal payment through createPayment with 0 in the first slot. talkLength and
     * dataLength go into the two int slots that the plan-based methods use for quantity and cycle,
     * and the approval URL is passed before the cancel URL.
     */
    public CreatePaymentResponse payPal(int planId, int talkLength, int dataLength,
                                        String approvalUrl, String cancelUrl) {
        try {
            return mRemoteConsole.createPayment(0, planId, talkLength, dataLength,
                    PayMethod.PAY_PAL, CreatePaymentResponse.class, approvalUrl, cancelUrl);
        } catch (HttpTimeOutException e) {
            // Only HttpTimeOutException is caught. The substitute response has mSuccess false and
            // error code -100, so callers check mSuccess on every result instead of handling that
            // exception.
            CreatePaymentResponse mCreatePaymentResponse = new CreatePaymentResponse();
            mCreatePaymentResponse.mSuccess = false;
            mCreatePaymentResponse.mErrorCode = "-100";
            return mCreatePaymentResponse;
        }
    }

    /**
     * Delegates directly, so a timeout thrown by goCardPay is not turned into a failed response
     * here, unlike payPal.
     */
    public CreatePaymentResponse goCardPay(int planId, String cardId) {
        return mRemoteConsole.goCardPay(planId, cardId);
    }

    /**
     * Direct delegation with no timeout conversion; the caller gets RemoteConsole's result or
     * exception unchanged.
     */
    public ExecutePaymentResponse executePayment(int intPaymentId, String payerId) {
        return mRemoteConsole.executePayment(intPaymentId, payerId);
    }

    /**
     * Same flow as payPal, except that the caller chooses the pay method, the result is parsed as
     * AliGlobalResponse, and cancelUrl is passed before approvalUrl.
     */
    public AliGlobalResponse prepayAliGlobal(PayMethod payMethod, int planId, int talkLength,
                                             int dataLength, String cancelUrl, String approvalUrl) {
        try {
            return mRemoteConsole
                    .createPayment(0, planId, talkLength, dataLength, payMethod,
                            AliGlobalResponse.class, cancelUrl, approvalUrl);
        } catch (HttpTimeOutException e) {
            AliGlobalResponse response = new AliGlobalResponse();
            response.mSuccess = false;
            response.mErrorCode = "-100";
            return response;
        }
    }

    /**
     * Reads the payment-method list stored by getPaymentMethods. It returns null when nothing
     * parses, when the stored response was not successful, or when it carries no method list, so
     * callers must be ready to fetch remotely instead.
     */
    public List<PaymentMethodsModel> getCachedPaymentMethods() {
        //read cache
        CacheUtil cacheUtil = CacheUtil.getInstance(mRemoteConsole.getContext());

        String json = cacheUtil.get("redtea_payment_methods");

        PaymentMethodsResponse response;
        // Parses the raw cached value with RemoteUtil.fromJson. The value may be absent if
        // getPaymentMethods never succeeded; a null parse result falls through to the final return
        // null.
        response = RemoteUtil.fromJson(json, PaymentMethodsResponse.class);
        if (response != null) {
            if (response.mSuccess && response.getPaymentMethods() != null) {
                return response.getPaymentMethods();
            }
        }
        return null;
    }

    /**
     * Fetches the methods remotely and overwrites the cache only on success, so a failed call
     * leaves the last good list for getCachedPaymentMethods. The remote response, even a null one,
     * is returned either way.
     */
    public PaymentMethodsResponse getPaymentMethods() {
        PaymentMethodsResponse paymentMethodsResponse = mRemoteConsole.getPaymentMethods();
        if (paymentMethodsResponse != null && paymentMethodsResponse.mSuccess) {
            CacheUtil cacheUtil = CacheUtil.getInstance(mRemoteConsole.getContext());
            //save cache
            cacheUtil.put("redtea_payment_methods", paymentMethodsResponse.toString());
        }
        return paymentMethodsResponse;

    }

    /**
     * PhonePay variant of createPayment. Here the two int slots carry plan quantity and plan
     * cycle, and the return URL goes before the cancel URL.
     */
    public PhonePayResponse prePhonePay(int planId, int planQuantity, int planCycle,
                                        String returnUrl, String cancelUrl) {
        try {
            return mRemoteConsole.createPayment(0, planId, planQuantity, planCycle,
                    PayMethod.PHONE_PAY, PhonePayResponse.class, returnUrl, cancelUrl);
        } catch (HttpTimeOutException e) {
            PhonePayResponse response = new PhonePayResponse();
            response.mSuccess = false;
            response.mErrorCode = "-100";

            return response;
        }
    }

    /**
     * Checks a PhonePay result using the same product and plan values that started it; there is no
     * timeout conversion.
     */
    public PhonePayQueryResponse verifyPhonePayResult(int productId, int planId,
                                                      int planQuantity, int planCycle) {
        return mRemoteConsole.verifyPhonePayResult(productId, planId, planQuantity, planCycle);
    }

    /**
     * Alipay prepay by product: the product id fills the first slot and the five plan, coupon and
     * email slots are null, whereas the plan-based overloads below pass -1 first.
     */
    public AlipayResponse prepayAliPay(int productId, String returnUrl, String cancelUrl) {
        try {
            return mRemoteConsole.prepay(productId, null, null, null,
                    null, null, PayMethod.ALI2, AlipayResponse.class, returnUrl, cancelUrl);
        } catch (HttpTimeOutException e) {
            AlipayResponse mPrepayResponse = new AlipayResponse();
            mPrepayResponse.mSuccess = false;
            mPrepayResponse.mErrorCode = "-100";
            return mPrepayResponse;
        }
    }

    /**
     * WeChat prepay by product; same shape as prepayAliPay by product, with
     * Configurations.sWechatKey added as a trailing argument to prepay.
     */
    public WechatPayResponse prepayWechatPay(int productId, String returnUrl, String cancelUrl) {
        try {
            return mRemoteConsole.prepay(productId, null, null, null,
                    null, null, PayMethod.WECHAT, WechatPayResponse.class, returnUrl, cancelUrl,
                    Configurations.sWechatKey);
        } catch (HttpTimeOutException e) {
            WechatPayResponse mPrepayResponse = new WechatPayResponse();
            mPrepayResponse.mSuccess = false;
            mPrepayResponse.mErrorCode = "-100";
            return mPrepayResponse;
        }
    }

    /**
     * Plan-based entry without a coupon. It forwards a null coupon, and the next overload forwards
     * a null email, so plan 3, quantity 1, cycle 2 ends up as prepay(-1, 3, 1, 2, null, null,
     * ALI2, ...).
     */
    public AlipayResponse prepayAliPay(int planId, int planQuantity, int planCycle,
                                       String returnUrl, String cancelUrl) {
        return prepayAliPay(planId, planQuantity, planCycle, null, returnUrl, cancelUrl);
    }

    /**
     * Same chain for WeChat, ending in the seven-argument overload with coupon and email null.
     */
    public WechatPayResponse prepayWechatPay(int planId, int planQuantity, int planCycle,
                                             String returnUrl, String cancelUrl) {
        return prepayWechatPay(planId, planQuantity, planCycle, null, returnUrl, cancelUrl);
    }

    /**
     * Same chain for Stripe, ending in the seven-argument stripePay.
     */
    public StripeResponse stripePay(int planId, int planQuantity, int planCycle,
                                    String returnUrl, String cancelUrl) {
        return stripePay(planId, planQuantity, planCycle, null, returnUrl, cancelUrl);
    }

    public AlipayResponse prepayAliPay(int planId, int planQuantity, int planCycle,
                                       String coupon, String returnUrl, String cancelUrl) {
        return prepayAliPay(planId, planQuantity, planCycle, coupon, null, returnUrl, cancelUrl);
    }

    public WechatPayResponse prepayWechatPay(int planId, int planQuantity, int planCycle,
                                             String coupon, String returnUrl, String cancelUrl) {
        return prepayWechatPay(planId, planQuantity, planCycle, coupon, null, returnUrl, cancelUrl);
    }

    public StripeResponse stripePay(int planId, int planQuantity, int planCycle,
                                    String coupon, String returnUrl, String cancelUrl) {
        return stripePay(planId, planQuantity, planCycle, coupon, null, returnUrl, cancelUrl);
    }

    /**
     * Final Stripe overload: calls createPayment with -1 first, then plan id, quantity and cycle,
     * and parses the result as StripeResponse. A timeout becomes a failed response with error code
     * -100.
     */
    public StripeResponse stripePay(int planId, int planQuantity, int planCycle,
                                    String coupon, String email, String returnUrl, String cancelUrl) {
        try {
            return mRemoteConsole.createPayment(-1, planId, planQuantity, planCycle,
                    PayMethod.STRIPE, StripeResponse.class, returnUrl, cancelUrl);
        } catch (HttpTimeOutException e) {
            StripeResponse mStripeResponse = new StripeResponse();
            mStripeResponse.mSuccess = false;
            mStripeResponse.mErrorCode = "-100";
            return mStripeResponse;
        }
    }

    /**
     * Final Alipay plan overload: calls prepay with -1 first, then the plan values, coupon, email
     * and PayMethod.ALI2.
     */
    public AlipayResponse prepayAliPay(int planId, int planQuantity, int planCycle,
                                       String coupon, String email, String returnUrl, String cancelUrl) {
        try {
            return mRemoteConsole.prepay(-1, planId, planQuantity, planCycle,
                    coupon, email, PayMethod.ALI2, AlipayResponse.class, returnUrl, cancelUrl);
        } catch (HttpTimeOutException e) {
            AlipayResponse mPrepayResponse = new AlipayResponse();
            mPrepayResponse.mSuccess = false;
            mPrepayResponse.mErrorCode = "-100";
            return mPrepayResponse;
        }
    }

    /**
     * Final WeChat plan overload; like the Alipay one, but with PayMethod.WECHAT and
     * Configurations.sWechatKey appended after the URLs.
     */
    public WechatPayResponse prepayWechatPay(int planId, int planQuantity, int planCycle,
                                             String coupon, String email, String returnUrl, String cancelUrl) {
        try {
            return mRemoteConsole.prepay(-1, planId, planQuantity, planCycle,
                    coupon, email, PayMethod.WECHAT, WechatPayResponse.class, returnUrl, cancelUrl,
                    Configurations.sWechatKey);
        } catch (HttpTimeOutException e) {
            WechatPayResponse mPrepayResponse = new WechatPayResponse();
            mPrepayResponse.mSuccess = false;
            mPrepayResponse.mErrorCode = "-100";
            return mPrepayResponse;
        }

    }

    /**
     * prepare pay action
     *
     * @param payId payMethod
     */
    public CommonPayResponse prepayWeb(int payId, int planId, int planQuantity, int planCycle,
                                       String coupon, String email, String url) {
        // Uses the prepay overload that takes a numeric pay id instead of a PayMethod. Coupon and
        // email are placed after the response class rather than in the two null slots before
        // payId, followed by null and the single url.
        try {
            return mRemoteConsole.prepay(0, planId, planQuantity, planCycle,
                    null, null, payId, CommonPayResponse.class, coupon, email, null, url);
        } catch (HttpTimeOutException e) {
            CommonPayResponse mPrepayResponse = new CommonPayResponse();
            mPrepayResponse.mSuccess = false;
            mPrepayResponse.mErrorCode = "-100";
            return mPrepayResponse;
        }
    }
}
