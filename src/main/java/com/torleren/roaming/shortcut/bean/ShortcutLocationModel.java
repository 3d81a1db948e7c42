/*
 * A shortcut model for a location, whose icon resource name comes from the id: id 49 gives
 * "location_49".
 */
package com.torleren.roaming.shortcut.bean;

public class ShortcutLocationModel extends ShortcutModel {

    public ShortcutLocationModel(int id, int locationId, String message, int rank) {
        super(id, "location_" + locationId, message, rank);
    }
}
