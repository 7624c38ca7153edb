/*
 * Answers catalogue queries from the in-memory product cache, whose values hold each product's
 * JSON text. Every query parses all cached products through cachedProducts with a filter. The
 * search methods add the price bounds, sort with SortMap, cut one page out of the result and
 * return it as JSON array text. The lookups by id read the cache map directly.
 */
package com.marketplace.api.util;

import com.marketplace.api.serviceClasses.SortMap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The catalogue queries, answered from CacheHandler's product cache as JSON text. A search map
 * holds minPrice and maxPrice (0 is no bound), sortBy and sortOrder (ASC, DESC or none), from and
 * limit.
 */
@Component
public class ProductApis {

	@Autowired
	SortMap sortMap;

	/**
	 * Parses every cached entry anew on each call, so results show the cache as it is now, in the
	 * map's iteration order.
	 */
	private List<JSONObject> cachedProducts(Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<>();
		for (String product : CacheHandler.getSellerProductCaches().values()) {
			JSONObject json = new JSONObject(product);
			if (filter.test(json)) {
				list.add(json);
			}
		}
		return list;
	}

	private static boolean inPriceRange(JSONObject product, Map<String, Object> searchMap) {
		float minPrice = (Float) searchMap.get("minPrice");
		float maxPrice = (Float) searchMap.get("maxPrice");
		double price = product.optDouble("sale_price", 0);
		// Both bounds are strict. With minPrice 100 and maxPrice 300, sale prices 112 and 224 pass
		// and 300 does not. A product without sale_price counts as 0.
		return (minPrice <= 0 || price > minPrice) && (maxPrice <= 0 || price < maxPrice);
	}

	private static boolean containsIgnoreCase(JSONObject product, String field, String text) {
		return product.optString(field).toLowerCase().contains(text.toLowerCase());
	}

	private String search(Predicate<JSONObject> filter, Map<String, Object> searchMap) {
		List<JSONObject> found = cachedProducts(filter.and(p -> inPriceRange(p, searchMap)));
		sortMap.sortByField(found, (String) searchMap.get("sortBy"), (String) searchMap.get("sortOrder"));
		// Paging clamps to the list size. With 4 products found, from 2 and limit 10 give
		// subList(2, 4); from 6 gives subList(4, 4), an empty array.
		int from = Math.min((Integer) searchMap.get("from"), found.size());
		int to = Math.min(from + (Integer) searchMap.get("limit"), found.size());
		return new JSONArray(found.subList(Math.max(from, 0), to)).toString();
	}

	public String getProducts(String title, Map<String, Object> searchMap) {
		// A null title matches every product.
		return search(p -> title == null || containsIgnoreCase(p, "title", title), searchMap);
	}

	public String getProductsByCategory(String categoryId, Map<String, Object> searchMap) {
		return search(p -> p.optString("categoryId").equals(categoryId), searchMap);
	}

	public String getProductsByBrand(String brand, Map<String, Object> searchMap) {
		return search(p -> p.optString("brand").equalsIgnoreCase(brand), searchMap);
	}

	/**
	 * Products whose title or keywords hold any word of the text.
	 */
	public String getProductsBySimilarTitleOrKeywords(String text, Map<String, Object> searchMap) {
		// Splits on runs of spaces and commas, so "steel, shirt" gives two words. A null text
		// gives no words and so no matches.
		String[] words = text == null ? new String[0] : text.trim().split("[\\s,]+");
		return search(p -> {
			for (String word : words) {
				// A leading comma makes split return an empty first word, which every product
				// would contain; the isEmpty check skips it.
				if (!word.isEmpty() && (containsIgnoreCase(p, "title", word) || containsIgnoreCase(p, "keywords", word))) {
					return true;
				}
			}
			return false;
		}, searchMap);
	}

	public String getProductVariations(String variationId) {
		return new JSONArray(cachedProducts(p -> p.optString("variationId").equals(variationId))).toString();
	}

	public String getActiveSellerProducts() {
		return new JSONArray(cachedProducts(p -> true)).toString();
	}

	/**
	 * The product's JSON, or "{}" when no cached product has that id.
	 */
	public String getProductById(String productId) {
		return CacheHandler.getSellerProductCaches().getOrDefault(productId, "{}");
	}

	public String getProductsByIds(List<String> ids) {
		JSONArray found = new JSONArray();
		// The LinkedHashSet drops repeated ids and keeps the request order. Ids not in the cache
		// are skipped.
		for (String id : new LinkedHashSet<>(ids)) {
			String product = CacheHandler.getSellerProductCaches().get(id);
			if (product != null) {
				found.put(new JSONObject(product));
			}
		}
		return found.toString();
	}

	/**
	 * How many products have the value under the key (any, when the key is empty) within the price
	 * bounds.
	 */
	public String getProductCount(Map<String, Object> searchMap) {
		String key = (String) searchMap.get("key");
		String value = (String) searchMap.get("value");
		// An empty key counts every product within the price bounds.
		return "" + cachedProducts(p -> (key.isEmpty() || p.optString(key).equalsIgnoreCase(value))
				&& inPriceRange(p, searchMap)).size();
	}
}
