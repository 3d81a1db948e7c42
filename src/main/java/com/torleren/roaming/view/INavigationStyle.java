/*
 * Setter contract for a navigation bar color and an online-custom flag.
 */
package com.torleren.roaming.view;

public interface INavigationStyle {

    void setNavigationBarColor(int color);

    void setIsOnlineCustom(boolean isOnlineCustom);

}
