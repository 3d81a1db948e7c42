package com.oplus.pantanal.seedling;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the vendor card SDK's provider base: hooks for the card lifecycle, which
 * subclasses fill, and the data last given to each card or service.
 */
public abstract class SeedlingCardWidgetProvider implements ISeedlingCardObserver {
    private final Map<String, JSONObject> cardData = new HashMap<>();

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
        synchronized (cardData) {
            cardData.put(card.getCardUniqueKey(), data);
        }
    }

    /** Gives every instance of the card's service its new data, kept under the service id. */
    public void updateAllCardData(SeedlingCard card, JSONObject data, Bundle options) {
        Log.i("SeedlingCardWidgetProvider", "updateAllCardData " + card);
        synchronized (cardData) {
            cardData.put(card.getServiceId(), data);
        }
    }
}
