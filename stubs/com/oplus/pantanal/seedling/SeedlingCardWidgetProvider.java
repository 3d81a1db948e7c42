package com.oplus.pantanal.seedling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum;
import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the vendor card SDK's provider base: a provider that the system's card host calls
 * (method = the lifecycle hook, extras = the card's serviceId, cardIndex, host and subscribeType,
 * plus the update data), with hooks that subclasses fill, and the data last given to each card or
 * service.
 */
public abstract class SeedlingCardWidgetProvider extends ContentProvider
        implements ISeedlingCardObserver {
    private static final Map<String, JSONObject> CARD_DATA = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle data = extras != null ? extras : new Bundle();
        SeedlingCard card = new SeedlingCard(data.getString("serviceId"),
                data.getInt("cardIndex"),
                SeedlingHostEnum.valueOf(data.getString("host", SeedlingHostEnum.Launcher.name())),
                SeedlingSubscribeTypeEnum.valueOf(data.getString("subscribeType",
                        SeedlingSubscribeTypeEnum.Recommend.name())));
        Context context = getContext();
        switch (method) {
            case "onCardCreate":
                onCardCreate(context, card);
                break;
            case "onUpdateData":
                onUpdateData(context, card, data);
                break;
            case "onShow":
                onShow(context, card);
                break;
            case "onHide":
                onHide(context, card);
                break;
            case "onDestroy":
                onDestroy(context, card);
                break;
            case "onSubscribed":
                onSubscribed(context, card);
                break;
            case "onUnSubscribed":
                onUnSubscribed(context, card);
                break;
            default:
                return null;
        }
        return Bundle.EMPTY;
    }

    public void onCardCreate(Context context, SeedlingCard card) {
    }

    public void onUpdateData(Context context, SeedlingCard card, Bundle bundle) {
    }

    public void onShow(Context context, SeedlingCard card) {
    }

    public void onHide(Context context, SeedlingCard card) {
    }

    public void onDestroy(Context context, SeedlingCard card) {
    }

    public void onSubscribed(Context context, SeedlingCard card) {
    }

    public void onUnSubscribed(Context context, SeedlingCard card) {
    }

    @Override
    public void onCardObserve(Context context, String clientName, List<SeedlingCard> cards) {
    }

    /** Gives this one card its new data; the host has no card surface, so the data is kept per card. */
    public void updateData(SeedlingCard card, JSONObject data, Bundle options) {
        Log.i("SeedlingCardWidgetProvider", "updateData " + card);
        synchronized (CARD_DATA) {
            CARD_DATA.put(card.getCardUniqueKey(), data);
        }
    }

    /** Gives every instance of the card's service its new data, kept under the service id. */
    public void updateAllCardData(SeedlingCard card, JSONObject data, Bundle options) {
        Log.i("SeedlingCardWidgetProvider", "updateAllCardData " + card);
        synchronized (CARD_DATA) {
            CARD_DATA.put(card.getServiceId(), data);
        }
    }

    /** The data the card host shows: a card's (its unique key) or its service's (the service id). */
    public static JSONObject getCardData(String key) {
        synchronized (CARD_DATA) {
            return CARD_DATA.get(key);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
