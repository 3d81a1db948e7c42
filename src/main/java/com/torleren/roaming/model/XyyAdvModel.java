/*
 * Adds no instance state to its parent; it only supplies constant page addresses and two format
 * templates.
 */
package com.torleren.roaming.model;

import com.torleren.masterbase.remote.model.AdvertisementModel;

/**
 * 此处定义xyy使用规则的地址，同时定义本地html目录，用来存放使用规则说明的备份.
 */
public class XyyAdvModel extends AdvertisementModel {
    public static final String URL_XYY_1 = "https://static.cdn.example/h5/OJourney/OS15/newTour_1/";
    public static final String URL_XYY_2 = "https://static.cdn.example/h5/OJourney/OS15/newTour_2/";
    public static final String URL_XYY_3 = "https://static.cdn.example/h5/OJourney/OS15/newTour_3/";

    /**
     * Both templates take one %s argument through String.format; passing 1 yields index_1.html in
     * the asset folder and banner_user_guide_1.
     */
    public static final String ADDRESS_OFFLINE = "file:///android_asset/baike/index_%s.html";
    public static final String IMAGE_NAME = "banner_user_guide_%s";
}
