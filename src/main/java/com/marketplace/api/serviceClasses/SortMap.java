/*
 * Orders a list of product JSON objects in place by one numeric field, for ProductApis' search
 * results.
 */
package com.marketplace.api.serviceClasses;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class SortMap {

	/**
	 * Sorts the products in place by the numeric field sortBy, "ASC" low to high and "DESC" high to
	 * low; any other order, or no field, leaves them as they are.
	 */
	public void sortByField(List<JSONObject> products, String sortBy, String sortOrder) {
		if (sortBy == null || sortBy.isEmpty() || sortOrder == null) {
			return;
		}
		// Products missing the field, or holding a non-number there, sort as 0. List.sort is
		// stable, so products with equal values keep their order.
		Comparator<JSONObject> byField = Comparator.comparingDouble(p -> p.optDouble(sortBy, 0));
		if (sortOrder.equalsIgnoreCase("ASC")) {
			products.sort(byField);
		} else if (sortOrder.equalsIgnoreCase("DESC")) {
			products.sort(byField.reversed());
		}
	}
}
