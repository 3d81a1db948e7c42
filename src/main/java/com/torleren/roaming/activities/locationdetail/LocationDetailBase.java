/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.torleren.roaming.activities.locationdetail;

public abstract class LocationDetailBase {
}
