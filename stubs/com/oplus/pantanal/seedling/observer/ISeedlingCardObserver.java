package com.oplus.pantanal.seedling.observer;

import android.content.Context;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

import java.util.List;

/** Stands in for the vendor card SDK's observer of a client's cards. */
public interface ISeedlingCardObserver {
    void onCardObserve(Context context, String clientName, List<SeedlingCard> cards);
}
