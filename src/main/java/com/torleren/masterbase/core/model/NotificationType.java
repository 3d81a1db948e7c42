/*
 * Lists the three kinds of notification that MccChangedResult carries, including NONE.
 */
package com.torleren.masterbase.core.model;

public enum NotificationType {
    NONE,
    ARRIVE,
    RECOMMEND
}
