/*
 * Declares no members; LocationPackageModel extends it as its base type.
 */
package com.torleren.roaming.model;

public class LocationPackageBaseModel {
}
