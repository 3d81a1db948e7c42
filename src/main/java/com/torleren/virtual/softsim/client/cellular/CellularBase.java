/*
 * Abstract base class with no members.
 */
package com.torleren.virtual.softsim.client.cellular;

public abstract class CellularBase {
}
