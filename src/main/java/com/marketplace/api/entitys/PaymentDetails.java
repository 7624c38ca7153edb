/*
 * JPA entity holding one payment's gateway identifiers, signature and date, tied one-to-one to an
 * OrderDetails. The persistent fields are plain strings stored as received, and orderID travels
 * only in memory alongside them.
 */
package com.marketplace.api.entitys;

import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

@Entity
public class PaymentDetails {

   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   int paymentDetailsId;
   String rzPaymentId;
   String rzOrderId;
   String rzSignature;
   Date date;
   /**
    * Transient, so it is never written to or read from the table; it is null on any row loaded
    * from the database.
    */
   @Transient
   String orderID;


    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * This side owns the order_details_id foreign key, and cascade ALL means saving or deleting a
     * PaymentDetails also saves or deletes its OrderDetails; Jackson omits the field from JSON.
     */
    @OneToOne(cascade =CascadeType.ALL)
    @JoinColumn(name = "order_details_id")
   @JsonBackReference
   private OrderDetails orderDetails;

    public int getPaymentDetailsId() {
        return paymentDetailsId;
    }

    public void setPaymentDetailsId(int paymentDetailsId) {
        this.paymentDetailsId = paymentDetailsId;
    }

    public String getRzPaymentId() {
        return rzPaymentId;
    }

    public void setRzPaymentId(String rzPaymentId) {
        this.rzPaymentId = rzPaymentId;
    }

    public String getRzOrderId() {
        return rzOrderId;
    }

    public void setRzOrderId(String rzOrderId) {
        this.rzOrderId = rzOrderId;
    }

    public String getRzSignature() {
        return rzSignature;
    }

    public void setRzSignature(String rzSignature) {
        this.rzSignature = rzSignature;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }

    @Override
    public String toString() {
        // Hand-built JSON that quotes the numeric id as a string and writes date via Date.toString
        // rather than an ISO form; orderID and orderDetails are left out.
        return "{" +
                "\"paymentDetailsId\":\"" + paymentDetailsId + "\"" +
                ", \"rzPaymentId\":\"" + rzPaymentId + "\"" +
                ", \"rzOrderId\":\"" + rzOrderId + "\"" +
                ", \"rzSignature\":\"" + rzSignature + "\"" +
                ", \"date\":\"" + date + "\"" +
                '}';
    }
}
