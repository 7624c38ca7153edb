/*
 * Exercises the catalogue served from the in-memory CacheHandler.products map, which is filled
 * from each active seller's API endpoint (the seller1 and seller2 mock servers) when
 * SellerController.init runs or /updateProductCache is hit. Answers are read as raw strings
 * through getString and, for list answers, as productRefId lists through ids; lists are sorted
 * before comparing wherever the answer order is not fixed. Seller rows are changed through the API
 * or SellerRepository and set back inside the same test, so the shared cache and database stay
 * usable by the other tests. The fixture holds four products, p1 to p4, and p4 is the one that
 * belongs to seller 102.
 */
package com.marketplace.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.marketplace.api.controllers.SellerController;
import com.marketplace.api.entitys.Seller;
import com.marketplace.api.repository.SellerRepository;
import com.marketplace.api.util.CacheHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 1-14: the product cache, the catalogue and the sellers. */
class CatalogueAndSellerTest extends ApiTestBase {

	@Autowired
	SellerController sellerController;
	@Autowired
	SellerRepository sellerRepository;

	/**
	 * Answers the body whatever the HTTP status, so error texts such as "{}" can be compared as
	 * plain strings.
	 */
	String getString(String path) throws Exception {
		return mvc.perform(get(path)).andReturn().getResponse().getContentAsString();
	}

	/** The productRefIds of a catalogue answer, in its order. */
	List<String> ids(String path) throws Exception {
		// Expects a JSON array of product objects; any other answer fails here with a
		// JSONException instead of an assertion message.
		JSONArray array = new JSONArray(getString(path));
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			ids.add(array.getJSONObject(i).getString("productRefId"));
		}
		return ids;
	}

	@Test
	void startLoadsTheSettingsAndEveryActiveSellersProducts() {
		// Emptying the static map first means the four entries counted below can only have come
		// from init.
		CacheHandler.products.clear();
		// Whatever setSettings(99) leaves behind, init must end with the settings row of id 1
		// loaded.
		marketplaceAdminSetting.setSettings(99);
		sellerController.init();
		assertEquals(1, marketplaceAdminSetting.getSettings().getId());
		assertEquals(4, CacheHandler.products.size());
		// The cached product JSON carries its seller's company name, so the cache entries are not
		// just the seller's raw product data.
		assertTrue(CacheHandler.products.get("p4").contains("\"companyName\":\"Co 102\""));
	}

	@Test
	void cacheRefreshKeepsOnlyActiveSellersProductsAndSkipsAFailingSeller() throws Exception {
		// Marking seller 102 inactive and refreshing drops its product p4; the result is sorted
		// because the cache order is not fixed.
		postJson("/changeSellerStatus", Map.of("sellerEmail", "seller2@market.example", "status", "inactive", "userId", "102"));
		getString("/updateProductCache");
		assertEquals(List.of("p1", "p2", "p3"), ids("/getAllProducts").stream().sorted().toList());
		postJson("/changeSellerStatus", Map.of("sellerEmail", "seller2@market.example", "status", "active", "userId", "102"));
		getString("/updateProductCache");
		assertTrue(ids("/getAllProducts").contains("p4"));
		Seller first = sellerRepository.findByRegisteredSellerId(101);
		// Nothing listens on port 1, so seller 101's fetch fails during the next refresh, and the
		// refresh must still finish with seller 102's products.
		first.setApiEndpoint("http://localhost:1");
		sellerRepository.save(first);
		getString("/updateProductCache");
		// Putting the row back does not refresh the cache, so the answer below still shows the
		// failed fetch: p1 to p3 are gone and only p4 is left.
		first.setApiEndpoint(url(seller1));
		sellerRepository.save(first);
		assertEquals(List.of("p4"), ids("/getAllProducts"));
	}

	@Test
	void productsFilterSortAndPage() throws Exception {
		// Only p1 and p2 have cotton in their titles; highToLow puts p2 first, so p2 costs more.
		assertEquals(List.of("p2", "p1"), ids("/products?title_contains=cotton&action=highToLow"));
		assertEquals(List.of("p1", "p2", "p4", "p3"), ids("/products?action=lowToHigh"));
		// _start=2 skips the two cheapest items and _limit=2 takes the next two, p4 and p3.
		assertEquals(List.of("p4", "p3"), ids("/products?action=lowToHigh&_start=2&_limit=2"));
		// A window that runs past the end answers an empty list, not the single remaining item p3.
		assertEquals(List.of(), ids("/products?action=lowToHigh&_start=3&_limit=2"));
		// The literal value "undefined" counts as an absent parameter for paging and for price
		// bounds alike.
		assertEquals(List.of("p1", "p2", "p4", "p3"), ids("/products?action=lowToHigh&_start=undefined&_limit=undefined&price_gt=undefined"));
		// price bounds are strict, and 0 is no bound
		assertEquals(List.of("p2", "p4"), ids("/products?action=lowToHigh&price_gt=112&price_lt=500"));
		assertEquals(List.of("p4", "p3"), ids("/products?action=lowToHigh&price_gt=224&price_lt=0"));
	}

	@Test
	void productById() throws Exception {
		assertTrue(getString("/products/p3").contains("\"title\":\"Steel Water Bottle\""));
		// An unknown id answers an empty JSON object, not an error status.
		assertEquals("{}", getString("/products/unknown"));
	}

	@Test
	void productsOfACategory() throws Exception {
		// The category slug is the numeric category id; category 3 holds the two cotton products.
		assertEquals(List.of("p2", "p1"), ids("/product-categories?slug=3&action=highToLow"));
		// price_lt=200 and _limit=1 both narrow the list, leaving only the cheapest product, p1.
		assertEquals(List.of("p1"), ids("/product-categories?slug=3&action=lowToHigh&_limit=1&price_lt=200"));
	}

	@Test
	void productsOfABrand() throws Exception {
		// The lower-case slug finds the same products that the count test below keys by brand
		// Acme.
		assertEquals(List.of("p1", "p2"), ids("/brands?slug=acme&action=lowToHigh"));
	}

	@Test
	void productCount() throws Exception {
		// The count answer is a bare number; _key names the product field and _value the value it
		// must match.
		assertEquals("2", getString("/products/count?_key=categoryId&_value=3"));
		// Of the two Acme products, only p2 is above 200; price_lt=0 sets no upper bound.
		assertEquals("1", getString("/products/count?_key=brand&_value=Acme&price_gt=200&price_lt=0"));
		assertEquals("4", getString("/products/count?price_gt=undefined&price_lt=undefined"));
	}

	@Test
	void productsByIds() throws Exception {
		// Unknown ids such as nope are skipped rather than failing the whole request.
		assertEquals(List.of("p1", "p4"), ids("/productsByIds?id_in=p4,p1,nope").stream().sorted().toList());
	}

	@Test
	void similarTitleOrKeywords() throws Exception {
		assertEquals(List.of("p3"), ids("/searchRecords?title_contains=bottle"));
		// Keywords are split on the space and a product matches if any one of them matches:
		// kitchen finds p3, wallet finds p4.
		assertEquals(List.of("p3", "p4"), ids("/getRelatedProduct?keywords=kitchen wallet").stream().sorted().toList());
	}

	@Test
	void variations() throws Exception {
		assertEquals(List.of("p1", "p2"), ids("/getProductVariations?variationId=v1").stream().sorted().toList());
	}

	@Test
	void sellerRequestAnswersByTheSellersStatus() throws Exception {
		String email = newEmail();
		Map<String, String> request = Map.of("sellerEmail", email, "sellerApiEndPoint", url(seller1), "sellerFname", "A",
				"sellerLname", "B", "sellerContact", "1", "sellerNameOfComapany", "C", "sellerId", "300");
		// The same request answers by the seller's current state: 0 for a new seller, 2 for a
		// repeat before any status change, then 1 while pending and 3 once blocked.
		assertEquals("0", postJson("/saveSellerRequest", request));
		assertEquals("2", postJson("/saveSellerRequest", request));
		postJson("/changeSellerStatus", Map.of("sellerEmail", email, "status", "pending", "userId", "300"));
		assertEquals("1", postJson("/saveSellerRequest", request));
		postJson("/changeSellerStatus", Map.of("sellerEmail", email, "status", "blocked", "userId", "300"));
		assertEquals("3", postJson("/saveSellerRequest", request));
		// A status change for an email with no seller row answers a plain-text error.
		assertEquals("invalid seller id", postJson("/changeSellerStatus", Map.of("sellerEmail", newEmail(), "status", "active", "userId", "1")));
	}

	@Test
	void activeSellersAndTheirEndpoints() throws Exception {
		assertTrue(getString("/getActiveSellers").contains("\"emailAddr\":\"seller1@market.example\""));
		assertTrue(getString("/getActiveSellersEndpoint").contains(url(seller2)));
	}
}
