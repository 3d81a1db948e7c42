/*
 * Mutable model for a device promotion: an id, total and remaining degree counts, a received flag
 * and a message, each with its own getter and setter.
 */
package com.torleren.masterbase.remote.model;

public class DevicePromotionModel extends BaseModel {
    private int promotionId;
    /**
     * totalDegree and remainDegree are set independently, and nothing here keeps the remaining
     * count at or below the total.
     */
    private int totalDegree;
    private int remainDegree;
    private boolean isReceive;
    private String message;

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public int getTotalDegree() {
        return totalDegree;
    }

    public void setTotalDegree(int totalDegree) {
        this.totalDegree = totalDegree;
    }

    public int getRemainDegree() {
        return remainDegree;
    }

    public void setRemainDegree(int remainDegree) {
        this.remainDegree = remainDegree;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
