/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.torleren.roaming.receiver;

public abstract class BaseReceiver {
}
