/*
 * Invoice data access, including listing every invoice linked to a given OrderDetails entity
 * rather than to a bare id.
 */
package com.marketplace.api.repository;

import com.marketplace.api.entitys.Invoice;
import com.marketplace.api.entitys.OrderDetails;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InvoiceRepository extends JpaRepository<Invoice,Integer>{
	public List<Invoice> findByInvoiceOrderId(OrderDetails invoiceOrderId);
}
