/*
 * Tags a row bean with its ListType, which getListType reads back from the inherited params slot.
 */
package com.torleren.roaming.model;

import com.torleren.roaming.model.enums.ListType;

public class UIListModel<K> extends UIModel<ListType, K> {
    public UIListModel(ListType listType, K bean) {
        super(listType, bean);
    }

    public ListType getListType() {
        return getParams();
    }
}
