/*
 * An empty abstract class with no fields or methods, so subclasses inherit nothing from it.
 */
package com.torleren.roaming.activites;

public abstract class JsInterfaceMarker {
}
