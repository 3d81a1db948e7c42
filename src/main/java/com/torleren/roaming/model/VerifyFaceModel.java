package com.torleren.roaming.model;

/**
 * Holds a verification time and a name, with no accessors.
 */
public class VerifyFaceModel {

    private long verfyTime;

    private String name;

}
