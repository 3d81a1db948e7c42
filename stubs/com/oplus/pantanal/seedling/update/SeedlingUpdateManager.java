package com.oplus.pantanal.seedling.update;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stands in for the vendor card SDK's update manager: keeps the cards last observed per client. */
public class SeedlingUpdateManager {
    private static final SeedlingUpdateManager INSTANCE = new SeedlingUpdateManager();
    private final Map<String, List<SeedlingCard>> cards = new HashMap<>();

    public static SeedlingUpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateCards(String clientName, List<SeedlingCard> observed) {
        cards.put(clientName, new ArrayList<>(observed));
    }

}
