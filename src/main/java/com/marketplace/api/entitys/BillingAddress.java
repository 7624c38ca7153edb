/*
 * A concrete entity that maps every inherited address column into a table of its own.
 */
package com.marketplace.api.entitys;

import javax.persistence.Entity;

@Entity
public class BillingAddress extends AddressDetails {

}
