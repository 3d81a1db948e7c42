/*
 * Declares an empty abstract type that carries no fields or methods.
 */
package com.torleren.roaming.utils;

public abstract class UtilMarker {
}
