package com.oplus.pantanal.seedling.bean;

/** Stands in for the vendor card SDK's card record (a plain bean, also stored as JSON by the app). */
public class SeedlingCard {
    private String serviceId;
    private int cardIndex;
    private SeedlingHostEnum host;
    private SeedlingSubscribeTypeEnum subscribeType;

    public SeedlingCard() {
    }

    public SeedlingCard(String serviceId, int cardIndex, SeedlingHostEnum host,
                        SeedlingSubscribeTypeEnum subscribeType) {
        this.serviceId = serviceId;
        this.cardIndex = cardIndex;
        this.host = host;
        this.subscribeType = subscribeType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public SeedlingHostEnum getHost() {
        return host;
    }

    public SeedlingSubscribeTypeEnum getSubscribeType() {
        return subscribeType;
    }

    /** Service id, index and host together name one card. */
    public String getCardUniqueKey() {
        return serviceId + "&" + cardIndex + "&" + host;
    }

    @Override
    public String toString() {
        return "SeedlingCard{" + getCardUniqueKey() + ", " + subscribeType + "}";
    }
}
