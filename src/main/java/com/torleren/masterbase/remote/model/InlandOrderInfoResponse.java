/*
 * Response carrying the inland order list, which stays null unless assigned.
 */
package com.torleren.masterbase.remote.model;

import java.util.List;

public class InlandOrderInfoResponse extends BaseResponse {
    private List<InlandOrderInfo> orders;

    public List<InlandOrderInfo> getOrders() {
        return orders;
    }
}
