/*
 * A plain holder with no logic: the map starts null and the total 0.0 until the setters fill them,
 * and the getters hand back exactly what was stored.
 */
package com.marketplace.api.HelperClasses;

import java.util.Map;

import org.json.JSONObject;

/**
 * The ordered products' cached JSON by product id, and their total sale price.
 */
public class OrderProductsPojo {

	private Map<String, JSONObject> productMapJson;
	private float totalPrice;

	public Map<String, JSONObject> getProductMapJson() {
		return productMapJson;
	}

	public void setProductMapJson(Map<String, JSONObject> productMapJson) {
		this.productMapJson = productMapJson;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
}
