/*
 * JPA entity mapping a product category id to its return window in days; OrderController loads it
 * by categoryId and rejects a return only when the days since ordering exceed policyDays.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class ReturnPolicy {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int returnPolicyId;

    private int categoryId;
    /**
     * With 0, only a same-day request is accepted.
     */
    private int policyDays;

    public int getReturnPolicyId() {
        return returnPolicyId;
    }

    public void setReturnPolicyId(int returnPolicyId) {
        this.returnPolicyId = returnPolicyId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getPolicyDays() {
        return policyDays;
    }

    public void setPolicyDays(int policyDays) {
        this.policyDays = policyDays;
    }
}
