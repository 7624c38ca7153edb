/*
 * JPA entity recording one seller payout line: item price and quantity, marketplace and service
 * charges, the final amount, a status, and creation and settlement times. No amount is computed
 * here; every value is stored exactly as callers set it.
 */
package com.marketplace.api.entitys;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Settlement {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    int settlementId;

    /**
     * A plain column, not a JPA relation, so no foreign key or joined seller object comes with it.
     */
    int sellerId;
    /**
     * Free text; no set of allowed status values is enforced here.
     */
    String status;
    float itemPrice;
    int itemQuantity;
    String productId;
    float marketplaceCharge;
    float serviceCharge;
    /**
     * Nothing here ties finalAmt to price, quantity or the charges, so it holds whatever the
     * caller computed.
     */
    float finalAmt;
    Date createdDtTime;
    /**
     * Settlement time, separate from createdDtTime; it stays null until set.
     */
    Date setelementDtTime;

    public int getSettlementId() {
        return settlementId;
    }

    public void setSettlementId(int settlementId) {
        this.settlementId = settlementId;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public float getMarketplaceCharge() {
        return marketplaceCharge;
    }

    public void setMarketplaceCharge(float marketplaceCharge) {
        this.marketplaceCharge = marketplaceCharge;
    }

    public float getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(float serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public float getFinalAmt() {
        return finalAmt;
    }

    public void setFinalAmt(float finalAmt) {
        this.finalAmt = finalAmt;
    }

    public Date getCreatedDtTime() {
        return createdDtTime;
    }

    public void setCreatedDtTime(Date createdDtTime) {
        this.createdDtTime = createdDtTime;
    }

    public Date getSetelementDtTime() {
        return setelementDtTime;
    }

    public void setSetelementDtTime(Date setelementDtTime) {
        this.setelementDtTime = setelementDtTime;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }
}
