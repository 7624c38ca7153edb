/*
 * JPA entity grouping the order products billed together under one OrderDetails, with tax type,
 * status and tracking id. It sits between OrderDetails and OrderProducts, and the Jackson managed
 * and back references stop JSON serialization from recursing around that cycle.
 */
package com.marketplace.api.entitys;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class Invoice {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    int invoiceId;
    private String orderId;
   /**
    * The foreign key lives on OrderProducts.invoiceDetails, so adding an item to this list alone
    * does not link it in the database; cascade ALL propagates saves and deletes to items, and
    * EAGER loads them with every invoice.
    */
   @OneToMany(cascade = CascadeType.ALL, fetch =FetchType.EAGER,mappedBy = "invoiceDetails")
   @JsonManagedReference
   List<OrderProducts>  items = new ArrayList<>();
   /**
    * Owning side of the link to OrderDetails; Jackson leaves it out of JSON output.
    */
   @ManyToOne
   @JsonBackReference
    private OrderDetails invoiceOrderId;
    String taxType;
    String orderStatus;
    String trackingId;

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public int getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(int invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<OrderProducts> getItems() {
        return items;
    }

    public void setItems(List<OrderProducts> items) {
        this.items = items;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public OrderDetails getInvoiceOrderId() {
        return invoiceOrderId;
    }

    public void setInvoiceOrderId(OrderDetails invoiceOrderId) {
        this.invoiceOrderId = invoiceOrderId;
    }

    @Override
    public String toString() {
        // Builds JSON by hand without items, status or tracking id, embedding
        // OrderDetails.toString unquoted; for id 3, orderId "A1", taxType "local" and no order it
        // yields {"invoiceId":3,"orderId":"A1", "taxType":"local" ,"orderDetails":null}.
        return "{" +
                "\"invoiceId\":" + invoiceId +
                ",\"orderId\":\"" + orderId + "\"" +
                ", \"taxType\":" + "\""+taxType+"\"" +
                " ,\"orderDetails\":" + invoiceOrderId +
                '}';
    }
}
