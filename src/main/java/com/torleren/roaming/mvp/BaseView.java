/*
 * Generic view contract whose only method hands the view its presenter of type T.
 */
package com.torleren.roaming.mvp;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
