package com.oplus.pantanal.seedling.bean;

/** Stands in for the vendor card SDK's list of card hosts. */
public enum SeedlingHostEnum {
    Launcher
}
