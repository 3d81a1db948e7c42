package com.oplus.pantanal.seedling.bean;

/** Stands in for the vendor card SDK's list of subscription kinds. */
public enum SeedlingSubscribeTypeEnum {
    Recommend
}
