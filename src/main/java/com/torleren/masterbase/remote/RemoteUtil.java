/*
 * Converts between JSON text and the app's model objects using Gson, with helpers that build
 * org.json arrays by hand. Every Gson call goes through one Gson instance per thread, held in a
 * ThreadLocal, so concurrent callers never share an instance. The parsing helpers catch only
 * JsonSyntaxException: they log it and return null, so callers must handle null for malformed
 * input, while any other exception propagates.
 */
package com.torleren.masterbase.remote;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.AnalyticsOrderModel;
import com.torleren.masterbase.remote.model.EventDataModel;
import com.torleren.masterbase.remote.model.EventStatSource;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PromotionInfoResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once all Gson.fromJson,toJson use it.
 */

public class RemoteUtil {
    private static final String LOG_TAG = "RemoteUtil";
    /**
     * ThreadLocal gives each thread its own Gson, created lazily on that thread's first get, so
     * parsing from several request threads needs no locking.
     */
    private static final ThreadLocal<Gson> reuseGson = new ThreadLocal<Gson>() {
        @Override
        public Gson initialValue() {
            return new Gson();
        }
    };

    /**
     * Returns null on malformed JSON after logging only the message, unlike the Type overload
     * below, which logs the full exception.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return getGson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "fromJson: " + e.getMessage());
        }
        return null;
    }

    /**
     * The result is cast unchecked to List<T>, so typeOfT must describe a list type, typically
     * from a TypeToken; a non-list type makes the cast fail with ClassCastException, which is not
     * caught.
     */
    public static <T> List<T> fromJson(String json, Type typeOfT) {
        try {
            return getGson().fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "fromJson typeOfT: ", e);
        }
        return null;
    }

    private static Gson getGson() {
        return reuseGson.get();
    }

    public static String toAnalyticsOrderJson(List<AnalyticsOrderModel> models) {
        JSONArray jsonArray = new JSONArray();
        // size is read once before the loop; a null list throws NullPointerException.
        for (int index = 0, size = models.size(); index < size; index++) {
            AnalyticsOrderModel model = models.get(index);
            JSONObject jsonObject = new JSONObject();
            try {
                // Both values are stringified with "" +, so an orderId of 42 is sent as "42", not
                // as the number 42.
                jsonObject.put("orderId", "" + model.getOrderId());
                jsonObject.put("volumeUsage", "" + model.getVolumeUsage());
            } catch (JSONException e) {
                LogUtil.e(LOG_TAG, "toAnalyticsOrderJson: ", e);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    public static List<AnalyticsOrderModel> toAnalyticsOrderModels(String models) {
        try {
            // An anonymous TypeToken subclass keeps List<AnalyticsOrderModel> at runtime; passing
            // List.class would lose the element type and yield generic maps instead of models.
            return getGson().fromJson(models, new TypeToken<List<AnalyticsOrderModel>>() {
                //                    for Generic T, cannot pass value directly
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "toAnalyticsOrderModels: " + e.getMessage());
        }
        return null;
    }

    public static List<EventDataModel> toEventDataModels(String models) {
        try {
            return getGson().fromJson(models, new TypeToken<List<EventDataModel>>() {
                //                    for Generic T, cannot pass value directly
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "toAnalyticsOrderModels: " + e.getMessage());
        }
        return null;
    }

    public static List<EventStatSource> toEventStatSource(String orderJson) {
        try {
            return getGson().fromJson(orderJson, new TypeToken<List<EventStatSource>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "toEventStatSource: " + e.getMessage());
        }
        return null;
    }

    /**
     * Unlike toAnalyticsOrderJson, returns the JSONArray itself and puts each value with its own
     * type rather than as a string.
     */
    public static JSONArray toEventStatSourceJson(List<EventStatSource> models) {
        JSONArray jsonArray = new JSONArray();
        for (int index = 0, size = models.size(); index < size; index++) {
            EventStatSource model = models.get(index);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventType", model.getEventType());
                jsonObject.put("eventTime", model.getEventTime());
                jsonObject.put("eventArg1", model.getEventArg1());
                jsonObject.put("eventArg2", model.getEventArg2());
                jsonObject.put("eventArg3", model.getEventArg3());
            } catch (JSONException e) {
                LogUtil.e(LOG_TAG, "toAnalyticsOrderJson: ", e);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Serialises any object with the calling thread's Gson; no exceptions are caught here.
     */
    public static String toJson(Object src) {
        return getGson().toJson(src);
    }

    public static List<LocationModel> toLocationModels(String models) {
        try {
            return getGson().fromJson(models, new TypeToken<List<LocationModel>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "toLocationModels: " + e.getMessage());
        }
        return null;
    }

    public static List<OrderModel> toOrderModels(String orderJson) {
        try {
            return getGson().fromJson(orderJson, new TypeToken<List<OrderModel>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "toOrderModels: " + e.getMessage());
        }
        return null;
    }

    public static PromotionInfoResponse toPromotionInfo(String promotionInfoJson) {
        try {
            // PromotionInfoResponse is not generic, so this TypeToken gives the same result as
            // passing the class to fromJson.
            return getGson().fromJson(promotionInfoJson, new TypeToken<PromotionInfoResponse>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(LOG_TAG, "toPromotionInfo: " + e.getMessage());
        }
        return null;
    }
}
