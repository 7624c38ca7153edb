/*
 * JPA entity for shipping addresses that declares nothing itself and takes all its state from
 * AddressDetails.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;

@Entity
public class ShippingAddress extends AddressDetails {

}
