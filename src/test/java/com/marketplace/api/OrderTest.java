/*
 * Drives orders end to end through MockMvc against the seller and payment-gateway mock servers, a
 * GreenMail inbox and the repositories, checking answers, stored rows and what each mock received.
 * A @BeforeEach seeds five coupons and two return policies only once, and each test registers a
 * fresh user through newEmail, so one test's orders and coupon uses don't collide with another's.
 * order builds the checkout JSON and posts it with the user's token; orderedProductId places a
 * one-product cash order and reads back the order product id the seller received. Tests that raise
 * a seller's minimum order value set it back to 0 before ending.
 */
package com.marketplace.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.marketplace.api.entitys.Coupon;
import com.marketplace.api.entitys.Invoice;
import com.marketplace.api.entitys.MarketplaceAdmin;
import com.marketplace.api.entitys.OrderProducts;
import com.marketplace.api.entitys.ReturnPolicy;
import com.marketplace.api.entitys.Seller;
import com.marketplace.api.entitys.Settlement;
import com.marketplace.api.repository.CouponRepository;
import com.marketplace.api.repository.CouponUsersRepository;
import com.marketplace.api.repository.InvoiceRepository;
import com.marketplace.api.repository.OrderDetailsRepository;
import com.marketplace.api.repository.OrderProductRepository;
import com.marketplace.api.repository.ReturnPolicyRepository;
import com.marketplace.api.repository.SellerRepository;
import com.marketplace.api.repository.SettlementRepository;
import com.marketplace.api.serviceClasses.EmailActions;
import com.marketplace.api.serviceClasses.PdfService;

import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.codec.digest.DigestUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 23-31: orders, payment, coupons, returns, ratings and the order mails. */
class OrderTest extends ApiTestBase {

	/**
	 * One day in milliseconds, 86,400,000; the long type keeps multiples such as 9 * DAY and their
	 * sums with currentTimeMillis in long arithmetic.
	 */
	static final long DAY = 24 * 3600 * 1000L;

	@Autowired
	CouponRepository couponRepository;
	@Autowired
	CouponUsersRepository couponUsersRepository;
	@Autowired
	ReturnPolicyRepository returnPolicyRepository;
	@Autowired
	SettlementRepository settlementRepository;
	@Autowired
	SellerRepository sellerRepository;
	@Autowired
	OrderDetailsRepository orderDetailsRepository;
	@Autowired
	OrderProductRepository orderProductRepository;
	@Autowired
	EmailActions emailActions;
	@Autowired
	InvoiceRepository invoiceRepository;
	@Autowired
	PdfService pdfService;

	/** The coupons and return policies as the admin puts them in the database. */
	@BeforeEach
	void couponsAndReturnPolicies() {
		// Seeding happens only once: later tests find SAVE10 already stored and return, so no
		// coupon code is saved twice.
		if (couponRepository.findByCouponCode("SAVE10") != null) {
			return;
		}
		long now = System.currentTimeMillis();
		// Each coupon hits one rule: SAVE10 is valid with a minimum of 100, OLD5 has expired,
		// SOON5 starts tomorrow, OFF5 is inactive and FULL5 has a user limit of 0.
		coupon("SAVE10", "active", now - DAY, now + DAY, 100, 100, "yes", "One-time use per customer");
		coupon("OLD5", "active", now - 9 * DAY, now - DAY, 100, 0, "no", null);
		coupon("SOON5", "active", now + DAY, now + 9 * DAY, 100, 0, "no", null);
		coupon("OFF5", "inactive", now - DAY, now + DAY, 100, 0, "no", null);
		coupon("FULL5", "active", now - DAY, now + DAY, 0, 0, "no", null);
		// Category 3 allows returns for 10 days and category 7 for 0 days.
		returnPolicy(3, 10);
		returnPolicy(7, 0);
	}

	void coupon(String code, String status, long start, long end, int limit, int minimum, String isDefault, String conditions) {
		Coupon coupon = new Coupon();
		coupon.setCouponCode(code);
		coupon.setStatus(status);
		// SAVE10 takes a discount amount of 10 and every other coupon takes 5.
		coupon.setDiscountAmount(code.equals("SAVE10") ? 10 : 5);
		coupon.setStartDate(new Date(start));
		coupon.setEndDate(new Date(end));
		coupon.setFirstLimitedUser(limit);
		coupon.setMinimumPurchasetAmt(minimum);
		coupon.setIsDefault(isDefault);
		coupon.setCondions(conditions);
		couponRepository.save(coupon);
	}

	void returnPolicy(int categoryId, int days) {
		ReturnPolicy policy = new ReturnPolicy();
		policy.setCategoryId(categoryId);
		policy.setPolicyDays(days);
		returnPolicyRepository.save(policy);
	}

	/** Places an order of the items (product id, quantity, ...) and answers the API's answer. */
	String order(String token, String paymentType, String coupon, Object... items) throws Exception {
		JSONArray products = new JSONArray();
		// Items alternate id and quantity, so an odd number of items fails with an
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < items.length; i += 2) {
			products.put(new JSONObject(Map.of("id", items[i], "quantity", items[i + 1])));
		}
		JSONObject order = new JSONObject(Map.of("products", products, "paymentType", paymentType, "fname", "Asha",
				"lname", "Rao", "city", "Bengaluru", "state", "Karnataka", "gstin", "", "contactNumber", "9876543210",
				"shippingAddressPrimary", "1 MG Road", "postalCode", "560001"));
		// putOpt leaves the key out when the coupon is null, so an order without a coupon sends no
		// couponCode field at all.
		order.putOpt("couponCode", coupon);
		return postJson("/saveOrderDetails", order.toString(), token);
	}

	String updateOrder(String token, String txid) throws Exception {
		// The body is built by concatenation, so a txid holding a quote would break the JSON.
		return postJson("/updateOrder", "{\"txid\":\"" + txid + "\"}", token);
	}

	@Test
	void cashOnDeliveryReachesEachSellerWithItsOwnInvoiceAndSettles() throws Exception {
		// Settlements from earlier tests stay in the table, so only the growth is checked.
		long settlements = settlementRepository.count();
		// p1 comes from seller 101 and p4 from seller 102, so each mock server must receive its
		// own /saveOrder.
		assertEquals("cod_order_save", order(register(newEmail()), "Cash on Delivery", null, "p1", 2, "p4", 1));
		JSONObject first = receivedBodies(seller1, "/saveOrder").get(0);
		JSONObject second = receivedBodies(seller2, "/saveOrder").get(0);
		assertNotEquals(0, first.getInt("invoiceId"));
		// Each seller's part of the order gets its own nonzero invoice id.
		assertNotEquals(first.getInt("invoiceId"), second.getInt("invoiceId"));
		assertEquals("p1", first.getJSONArray("invoice").getJSONObject(0).getString("id"));
		assertEquals(2, first.getJSONArray("invoice").getJSONObject(0).getInt("quantity"));
		assertEquals("p4", second.getJSONArray("invoice").getJSONObject(0).getString("id"));
		// One settlement row is written per ordered product, so this two-product order adds two
		// rows.
		assertEquals(settlements + 2, settlementRepository.count());
		// reduce((a, b) -> b) keeps the last p4 row that findAll returns.
		Settlement wallet = settlementRepository.findAll().stream().filter(s -> s.getProductId().equals("p4"))
				.reduce((a, b) -> b).get();
		assertEquals(300f, wallet.getItemPrice());
		// From the 300 item price, 45 marketplace charge and 15 service charge are taken off: 300
		// - 45 - 15 = 240.
		assertEquals(45f, wallet.getMarketplaceCharge());
		assertEquals(15f, wallet.getServiceCharge());
		assertEquals(240f, wallet.getFinalAmt());
	}

	@Test
	void orderErrorAnswers() throws Exception {
		String email = newEmail();
		String token = register(email);
		MarketplaceAdmin admin = marketplaceAdminSetting.getSettings();
		// With cash on delivery disabled and business type b2b, the order is refused before
		// anything else; online payment is then refused because the order sends an empty gstin.
		admin.setCodStatus("disabled");
		admin.setBusinessType("b2b");
		marketplaceAdminRepo.save(admin);
		assertEquals("cash_on_delivery_not_available", order(token, "Cash on Delivery", null, "p1", 1));
		assertEquals("gstin_required", order(token, "Online Payment", null, "p1", 1));
		settings();
		Seller seller = sellerRepository.findByRegisteredSellerId(102);
		// p4 at 300 is below the minimum of 1000, and the refusal names the seller and the amount.
		seller.setMinimumOrderValue(1000);
		sellerRepository.save(seller);
		assertTrue(order(token, "Cash on Delivery", null, "p4", 1).startsWith("Your order from Sam Seller needs to be at least ₹1000"));
		seller.setMinimumOrderValue(0);
		sellerRepository.save(seller);
		assertEquals("InvalidCouponCode", order(token, "Cash on Delivery", "NOPE", "p1", 1));
		assertEquals("InvalidCouponCode", order(token, "Cash on Delivery", "OLD5", "p1", 1));
		// Orders refused over a coupon never reach a seller.
		assertTrue(receivedBodies(seller1, "/saveOrder").isEmpty());
		// a one-time coupon's use on cash on delivery counts too
		assertEquals("cod_order_save", order(token, "Cash on Delivery", "SAVE10", "p1", 2));
		// The first cash order records its use of the one-time SAVE10, so the same user's second
		// order is refused.
		assertEquals("user_alredy_use_coupon", order(token, "Cash on Delivery", "SAVE10", "p1", 2));
	}

	@Test
	void onlinePaymentIsHandledOnceTheGatewaySaysPaid() throws Exception {
		String email = newEmail();
		String token = register(email);
		// The phone ends in a quote, and the payment payload below must still carry it unchanged,
		// so the value is JSON-escaped correctly.
		postJson("/updateUserDetails", "{\"phone\":\"987654321\\\"\"}", token);
		JSONObject pay = new JSONObject(order(token, "Online Payment", "SAVE10", "p1", 2));
		assertEquals("PAYMENT_INITIATED", pay.getString("code"));
		// received holds the requests the gateway mock has recorded; the pay request is the one
		// posted to /pg/v1/pay.
		RecordedRequest payRequest = received.stream().filter(r -> r.getPath().equals("/pg/v1/pay")).findFirst().get();
		String base64 = new JSONObject(payRequest.getBody().readUtf8()).getString("request");
		// The checksum header is the SHA-256 hex of the base64 body, the path and the salt,
		// followed by ###1.
		assertEquals(DigestUtils.sha256Hex(base64 + "/pg/v1/pay" + "salt") + "###1", payRequest.getHeader("X-VERIFY"));
		JSONObject payload = new JSONObject(new String(Base64.getDecoder().decode(base64)));
		// The amount is in hundredths: (201 + 49) × 100 = 25000, where 201 is the SAVE10 price of
		// two p1 that couponRules asserts.
		assertEquals((201 + 49) * 100, payload.getInt("amount"));
		assertEquals("987654321\"", payload.getString("mobileNumber"));
		String txid = payload.getString("merchantTransactionId");
		// Before the gateway reports success, updateOrder answers 1, the order stays unpaid and no
		// seller is told.
		assertEquals("1", updateOrder(token, txid));
		assertEquals("unpaid", orderDetailsRepository.findById(txid).get().getPaymentStatus());
		assertTrue(receivedBodies(seller1, "/saveOrder").isEmpty());
		// paymentCodes sets the status that the gateway mock reports for this transaction.
		paymentCodes.put(txid, "PAYMENT_SUCCESS");
		assertEquals("0", updateOrder(token, txid));
		assertEquals("success", orderDetailsRepository.findById(txid).get().getPaymentStatus());
		// The coupon use is recorded only once the payment succeeds.
		assertEquals(1, couponUsersRepository.countByCouponCodeAndUserId("SAVE10", email));
		assertEquals("success", receivedBodies(seller1, "/saveOrder").get(0).getString("paymentStatus"));
		// A repeated update answers 2 and no second /saveOrder is sent, so a paid order is handled
		// only once.
		assertEquals("2", updateOrder(token, txid));
		assertEquals(1, receivedBodies(seller1, "/saveOrder").size());
	}

	String applyCoupon(String coupon, int amount) throws Exception {
		// The products list travels as a JSON string inside the form map, not as a nested array.
		return postJson("/applyCoupon", Map.of("products", "[{\"id\":\"p1\",\"quantity\":2}]", "coupon", coupon,
				"amount", "" + amount));
	}

	@Test
	void couponRules() throws Exception {
		JSONObject applied = new JSONObject(applyCoupon("SAVE10", 224));
		assertEquals(0, applied.getInt("status"));
		// With SAVE10, the 224 total of two p1 comes down to 201.
		assertEquals(201, applied.getInt("discountedPrice"));
		// The ids can come back with surrounding spaces, so the answer is trimmed before
		// comparing.
		assertEquals("p1", applied.getString("discountedProductIds").trim());
		String[][] refused = { { "OLD5", "This coupon code is expired." }, { "SOON5", "This coupon code is not valid yet." },
				{ "OFF5", "This coupon code is not active." }, { "FULL5", "This coupon code has reached its limit of users." },
				{ "NOPE", "wrong coupon code!!" } };
		for (String[] c : refused) {
			JSONObject answer = new JSONObject(applyCoupon(c[0], 224));
			assertEquals(1, answer.getInt("status"));
			assertEquals(c[1], answer.getString("message"));
		}
		// 99 is below SAVE10's minimum of 100, so the coupon is refused with the minimum in the
		// message.
		assertEquals("Make a order of rs 100 to activate this coupon code.", new JSONObject(applyCoupon("SAVE10", 99)).getString("message"));
		// SAVE10 is the only coupon seeded with isDefault set to yes.
		mvc.perform(get("/getDefaultCoupon")).andExpect(jsonPath("$.coupon").value("SAVE10"));
	}

	@Test
	void ordersAreListedFiveAPageAndCounted() throws Exception {
		String token = register(newEmail());
		int count = Integer.parseInt(mvc.perform(get("/getTotalCountOfOrders")).andReturn().getResponse().getContentAsString());
		// Orders are only topped up to six, and other tests may already have placed more, so the
		// expected count is the larger of the two.
		for (int i = count; i < 6; i++) {
			order(token, "Cash on Delivery", null, "p3", 1);
		}
		mvc.perform(get("/getTotalCountOfOrders")).andExpect(content().string("" + Math.max(count, 6)));
		// Page 0 holds exactly five orders, each with invoices that nest items carrying
		// orderProductId.
		mvc.perform(get("/getOrderDetails").param("page", "0")).andExpect(jsonPath("$.length()").value(5))
				.andExpect(jsonPath("$[0].invoices[0].items[0].orderProductId").exists());
	}

	/** Places a cash on delivery order of one product and answers its order product id. */
	String orderedProductId(String productId, MockWebServer seller) throws Exception {
		order(register(newEmail()), "Cash on Delivery", null, productId, 1);
		// This reads the first /saveOrder body that the seller received, so it relies on that body
		// being this order's.
		return receivedBodies(seller, "/saveOrder").get(0).getJSONArray("invoice").getJSONObject(0).getString("orderProductId");
	}

	@Test
	void orderProductAsJson() throws Exception {
		String id = orderedProductId("p1", seller1);
		// The answer wraps the order product as a JSON string under data, so it is parsed a second
		// time below.
		String data = new JSONObject(mvc.perform(post("/getOrderDetailsInJson/" + id)).andReturn().getResponse()
				.getContentAsString()).getString("data");
		JSONObject orderProduct = new JSONObject(data);
		assertEquals("p1", orderProduct.getString("id"));
		assertEquals("Asha", orderProduct.getJSONObject("invoiceDetails").getJSONObject("orderDetails").getString("fname"));
		String json = mvc.perform(post("/getOrderProductDetailsInJson/" + id)).andReturn().getResponse().getContentAsString();
		assertEquals(id, new JSONObject(json).getString("orderProductId"));
		// An unknown order product id answers status 1 rather than an HTTP error.
		mvc.perform(post("/getOrderDetailsInJson/unknown")).andExpect(jsonPath("$.status").value(1));
	}

	@Test
	void orderProductStatusUpdate() throws Exception {
		String id = orderedProductId("p1", seller1);
		mvc.perform(get("/updateOrderProductStatus").param("orderProductId", id).param("status", "shipped"))
				.andExpect(jsonPath("$.status").value(0));
		assertEquals("shipped", orderProductRepository.findById(id).get().getStatus());
	}

	@Test
	void returnsWithinAndPastTheCategorysPolicyDays() throws Exception {
		String shirt = orderedProductId("p1", seller1);
		String wallet = orderedProductId("p4", seller2);
		OrderProducts walletProduct = orderProductRepository.findById(wallet).get();
		// The wallet order is backdated 3 days, which is past category 7's 0 policy days.
		walletProduct.setOrderDate(new Date(System.currentTimeMillis() - 3 * DAY));
		orderProductRepository.save(walletProduct);
		// The shirt is in category 3 with 10 policy days and was ordered just now, so the return
		// is accepted and the row is marked as under return policy.
		assertEquals("0", postJson("/returnPolicyByUser", Map.of("orderProductId", shirt, "categoryId", 3)));
		assertEquals("1", orderProductRepository.findById(shirt).get().getUnderReturnPolicy());
		assertEquals("1", postJson("/returnPolicyByUser", Map.of("orderProductId", wallet, "categoryId", 7)));
		// A category with no policy answers -1.
		assertEquals("-1", postJson("/returnPolicyByUser", Map.of("orderProductId", shirt, "categoryId", 99)));
		// Only the accepted shirt return is listed, as pending, and the count agrees with 1.
		mvc.perform(get("/getReturnDetails").param("page", "0")).andExpect(jsonPath("$[0].orderProductId").value(shirt))
				.andExpect(jsonPath("$[0].status").value("pending"));
		mvc.perform(get("/getTotalCountOfReturnDetails")).andExpect(content().string("1"));
	}

	@Test
	void ratingSendsTheNewRatingThenTheDifference() throws Exception {
		String token = register(newEmail());
		for (String rate : new String[] { "4", "2.5" }) {
			// The same user rates p4 twice, first 4 and then 2.5.
			String answer = postJson("/saveProductRating", new JSONObject(Map.of("sellerId", "seller2@market.example",
					"productId", "p4", "rate", rate, "review", "ok")).toString(), token);
			assertEquals(0, new JSONObject(answer).getInt("status"));
		}
		List<JSONObject> ratings = receivedBodies(seller2, "/updateProductRating");
		assertEquals(4.0, ratings.get(0).getDouble("rating"));
		assertEquals(1, ratings.get(0).getInt("increment"));
		// The first rating is sent as the new rating 4 with increment 1; the second is sent as the
		// difference 2.5 - 4 = -1.5 with increment 0, so the rating count does not grow.
		assertEquals(-1.5, ratings.get(1).getDouble("rating"));
		assertEquals(0, ratings.get(1).getInt("increment"));
		// A seller id that matches no seller is refused with status 1.
		String refused = postJson("/saveProductRating", "{\"sellerId\":\"nobody\",\"productId\":\"p4\",\"rate\":\"1\"}", token);
		assertEquals(1, new JSONObject(refused).getInt("status"));
	}

	@Test
	void orderConfirmationAndTaxInvoiceMails() throws Exception {
		String email = newEmail();
		order(register(email), "Cash on Delivery", null, "p1", 2);
		// Waits up to 5000 ms for the first message, so the check holds even if the mail arrives
		// after the order's answer.
		greenMail.waitForIncomingEmail(5000, 1);
		MimeMessage confirmation = greenMail.getReceivedMessagesForDomain(email)[0];
		assertEquals("Order Confirmation", confirmation.getSubject());
		String body = (String) confirmation.getContent();
		// sale price 112 holds 12% tax: 100 a unit, 12 tax a unit, 24 for two
		assertTrue(body.contains("<td class=\"center\">100.0</td>"), body);
		assertTrue(body.contains("<td class=\"center\">24.0</td>"), body);
		int invoiceId = receivedBodies(seller1, "/saveOrder").get(0).getInt("invoiceId");
		// The tax invoice mail is sent directly here, with the invoice id taken from the seller's
		// /saveOrder body.
		emailActions.SendMailAtachment(email, "Your tax invoice", "<p>Thank you</p>", invoiceId);
		MimeMessage invoiceMail = greenMail.getReceivedMessagesForDomain(email)[1];
		assertEquals("Your tax invoice", invoiceMail.getSubject());
		String raw = GreenMailUtil.getWholeMessage(invoiceMail);
		// The raw message must carry a PDF part named after the invoice id.
		assertTrue(raw.contains("application/pdf") && raw.contains("invoice-" + invoiceId + ".pdf"));
		// an intra-state invoice splits an odd rate in halves: 5% is 2.5% CGST and 2.5% SGST
		Invoice invoice = invoiceRepository.findById(invoiceId).get();
		// No save is called; the changed invoice object is rendered directly and the text of page
		// 1 is searched.
		invoice.setTaxType("CGST,SGST");
		invoice.getItems().get(0).setTaxRate("5");
		byte[] pdf = pdfService.createTaxInvoicePdf(invoice).readAllBytes();
		assertTrue(new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1).contains("2.5%"));
	}
}
