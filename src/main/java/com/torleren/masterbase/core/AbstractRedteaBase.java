/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.torleren.masterbase.core;

public abstract class AbstractRedteaBase {
}
