/*
 * Turns a buyer's cart into a stored order, collects payment through a PhonePe-style gateway, and
 * then hands the order on to sellers and records their payouts. PhonepayAPIIntegrationSaveOrder
 * prices the cart from product data, checks the coupon, splits items into one invoice per seller,
 * saves everything as unpaid, and then either starts an online payment or finishes the order at
 * once. For online orders, updateOrderPaymentStatus later asks the gateway for the outcome and, on
 * success, runs the same finishing steps. The finishing steps are saveOrderIntoManageEcom, which
 * posts each invoice to its seller's API, and createSettelment, which writes per-item payout rows.
 */
package com.marketplace.api.serviceClasses;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.marketplace.api.HelperClasses.OrderProductsPojo;
import com.marketplace.api.entitys.Coupon;
import com.marketplace.api.entitys.CouponUsers;
import com.marketplace.api.entitys.Invoice;
import com.marketplace.api.entitys.MarketplaceAdmin;
import com.marketplace.api.entitys.OrderDetails;
import com.marketplace.api.entitys.OrderProducts;
import com.marketplace.api.entitys.Seller;
import com.marketplace.api.entitys.Settlement;
import com.marketplace.api.entitys.User;
import com.marketplace.api.repository.CouponRepository;
import com.marketplace.api.repository.CouponUsersRepository;
import com.marketplace.api.repository.OrderDetailsRepository;
import com.marketplace.api.repository.OrderProductRepository;
import com.marketplace.api.repository.ReturnDetailsRepository;
import com.marketplace.api.repository.SellerRepository;
import com.marketplace.api.repository.SettlementRepository;
import com.marketplace.api.repository.UserRepository;
import com.marketplace.api.util.CacheHandler;
import com.marketplace.api.util.ProductApis;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.CrossOrigin;

@Service
@CrossOrigin
public class OrderDetailsService {
	Logger logger = LoggerFactory.getLogger(OrderDetailsService.class);

	@Autowired
	UserRepository userRepository;

	@Autowired
	ReturnDetailsRepository returnDetailsRepository;

	@Autowired
	OrderDetailsRepository orderDetailsRepository;

	@Autowired
	OrderProductRepository orderProductRepository;

	@Autowired
	MarketplaceAdminSetting marketplaceAdminSetting;

	@Autowired
	EmailActions emailAction;

	@Autowired
	SellerRepository sellerRepository;

	@Autowired
	CouponRepository couponRepository;

	@Autowired
	CouponUsersRepository couponUsersRepository;

	@Autowired
	CouponService couponService;

	@Autowired
	SettlementRepository settlementRepository;

	@Autowired
	ProductApis productApis;

	@Autowired
	CacheHandler cacheHandler;

	/**
	 * Web base URL used to build the gateway redirect address that carries the order id back as
	 * txid.
	 */
	@Value("${marketplace.web.base.url}")
	String BASE_URL;

	/**
	 * Sent to every seller as marketplaceUri, so a seller system can tell which marketplace an
	 * order came from.
	 */
	@Value("${marketplace.api.base.url}")
	String marketplaceApiUrl;

	/**
	 * Order-success emails are sent only when this is true; the order is saved and finished either
	 * way.
	 */
	@Value("${production.level}")
	boolean IS_PRODUCTION;

	/**
	 * Percentages of each item's price kept back in createSettelment; with both applied, a seller
	 * gets 80 percent of the item price.
	 */
	int MARKETPLACE_CHARGE = 15;
	int SERVICE_CHARGE = 5;

	/*
	 * Loads the product details for each ordered product and sums up the total
	 * sale price.
	 */
	public OrderProductsPojo getOrderProductPojo(List<OrderProducts> ops) {
		// The product JSON is fetched once per ordered line and kept by product id, so later steps
		// can read title, price, seller and stock without calling productApis again. Any failure
		// is printed and rethrown, so the caller's catch decides the result.
		try {

			OrderProductsPojo opp = new OrderProductsPojo();
			Map<String, JSONObject> map = new HashMap<String, JSONObject>();

			float totalPrice = 0;
			for (OrderProducts op : ops) {
				JSONObject jsonObject = new JSONObject(productApis.getProductById(op.getId()));
				// sale_price is read as an int and multiplied by quantity before being added to
				// the float total; for example, 250 times 3 adds 750.
				totalPrice = totalPrice + jsonObject.getInt("sale_price") * op.getQuantity();
				map.put(op.getId(), jsonObject);
			}
			opp.setProductMapJson(map);
			opp.setTotalPrice(totalPrice);

			return opp;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns a status token, a minimum-order message, the raw gateway response for online
	 * payment, or null on any error. Nothing is persisted until every check and every seller's
	 * minimum order value has passed.
	 */
	public String PhonepayAPIIntegrationSaveOrder(OrderDetails orderDetails, User user) {
		String result = null;
		// Flat shipping fee added once to the order bill, whether or not a coupon applies.
		int SHIPPING_FEE = 49;
		try {
			Map<String, Object> marketplaceSetupInfo = marketplaceAdminSetting.getMarketplaceSetupInfo();
			OrderProductsPojo orderProductsPojo = getOrderProductPojo(orderDetails.getProducts());

			// Cash on delivery is refused only when the admin COD setting reads "disabled",
			// ignoring case.
			if (orderDetails.getPaymentType().equals("Cash on Delivery")
					&& marketplaceAdminSetting.getCodStatus().equalsIgnoreCase("disabled")) {
				return "cash_on_delivery_not_available";
			}

			System.out.println("GSTIN : " + orderDetails.getGstin() + " | " + marketplaceSetupInfo.get("businessType"));

			// B2B marketplaces need a GSTIN. A null GSTIN throws here, and the outer catch then
			// returns null.
			if (marketplaceSetupInfo.get("businessType").toString().equals("b2b")
					&& orderDetails.getGstin().length() == 0) {
				return "gstin_required";
			}

			float couponDiscountOrderPrice = 0;
			boolean isCouponApplied = false;
			String[] discountedProductIds = null;
			float couponDiscount = 0;

			if (orderDetails.getCouponCode() != null) {
				Coupon coupon = couponRepository.findByCouponCode(orderDetails.getCouponCode());
				if (coupon != null && coupon.getCondions() != null) {
					// Coupon conditions are a comma-separated list. Only the one-time rule is
					// enforced here, by counting earlier uses recorded under this coupon code and
					// the user's email.
					for (String condition : coupon.getCondions().split(",")) {
						if (condition.trim().equals("One-time use per customer")
								&& couponUsersRepository.countByCouponCodeAndUserId(orderDetails.getCouponCode(),
										user.getEmail()) > 0) {
							return "user_alredy_use_coupon";
						}
					}
				}

				ObjectMapper mapper = new ObjectMapper();
				mapper.enable(SerializationFeature.INDENT_OUTPUT);
				// The cart is serialized with Jackson and parsed again as a JSONArray, because
				// validateCoupon takes a JSONArray. The cart total is cast to int, dropping any
				// fraction.
				String json = mapper.writeValueAsString(orderDetails.getProducts());
				JSONArray jsonArray = new JSONArray(json);

				ResponseEntity<?> resen = couponService.validateCoupon(jsonArray, orderDetails.getCouponCode(),
						(int) orderProductsPojo.getTotalPrice());
				// The body's string form is made into JSON by turning every '=' into ':'. Parsing
				// therefore depends on that form joining keys and values with '='.
				JSONObject couponResponse = new JSONObject(resen.getBody().toString().replaceAll("=", ":"));

				if (couponResponse.getInt("status") != 0) {
					return "InvalidCouponCode";
				} else {
					isCouponApplied = true;
					couponDiscountOrderPrice = couponResponse.getFloat("discountedPrice");
					// Discounted product ids come back space-separated and are later matched
					// against each product's productRefId.
					discountedProductIds = couponResponse.getString("discountedProductIds").split(" ");
					couponDiscount = couponResponse.getFloat("couponDiscount");
				}
			}

			logger.info(user.getFirstName() + " is trying to save order.");

			MarketplaceAdmin integratinSetting = marketplaceAdminSetting.getSettings();
			String merchantId = integratinSetting.getPhonpe_merchantId();
			String saltIndex = integratinSetting.getPhonpe_index();
			String saltKey = integratinSetting.getPhonpe_saltKey();

			String PHONPE_BASE_URL = integratinSetting.getPhonpe_url();

			Response response = null;

			// generate order id
			String orderId = "OD-" + UUID.randomUUID().toString().replaceAll("-", "");

			int totalOrderPrice = 0;
			List<OrderProducts> list = new ArrayList<OrderProducts>();

			OrderDetails saveOrder = new OrderDetails();
			// assign the order id to the order being saved

			saveOrder.setOrderId(orderId);

			// group the ordered products by seller
			Map<Integer, List<JSONObject>> map = new HashMap<Integer, List<JSONObject>>();

			// Lines are grouped by the seller id from the product JSON. The quantity is written
			// into that same cached JSONObject as "Qty", so the invoice loop below reads it from
			// there.
			for (OrderProducts p : orderDetails.getProducts()) {
				JSONObject json = orderProductsPojo.getProductMapJson().get(p.getId());
				int sellerId = json.getInt("userId");
				json.put("Qty", p.getQuantity());
				if (map.containsKey(sellerId)) {
					List<JSONObject> l = map.get(sellerId);
					l.add(json);
					map.put(sellerId, l);
				} else {
					List<JSONObject> l = new ArrayList<JSONObject>();
					l.add(json);
					map.put(sellerId, l);
				}
			}

			List<Invoice> invoiceList = new ArrayList<>();

			for (Map.Entry<Integer, List<JSONObject>> entry : map.entrySet()) {
				Invoice invoice = new Invoice();

				String taxType = null;
				String state = orderDetails.getState();
				// Same state for buyer and seller, ignoring case, gives CGST plus SGST; otherwise
				// IGST. A seller id with no seller row throws, and the outer catch returns null.
				Seller s = sellerRepository.findByRegisteredSellerId(entry.getKey());
				int totalAmtSeller = 0;
				if (state.equalsIgnoreCase(s.getState())) {
					taxType = "CGST,SGST";
				} else {
					taxType = "IGST";
				}

				invoice.setTaxType(taxType);
				invoice.setOrderId(orderId);
				// Each invoice points back to the new order object, which is saved later through
				// the user. Order and invoices are therefore linked before anything is written.
				invoice.setInvoiceOrderId(saveOrder);
				invoice.setOrderStatus("processing");

				logger.info("invoice generating...");

				List<OrderProducts> invoiceItems = new ArrayList<>();

				for (JSONObject jsonObject : entry.getValue()) {

					OrderProducts product = new OrderProducts();
					product.setOrderProductId(UUID.randomUUID().toString().replace("-", ""));

					// stockDetails is parsed again from its string form. Combo products have a
					// null sku, so their comboSku is stored in the sku field instead.
					JSONObject stockDetails = new JSONObject(jsonObject.get("stockDetails").toString());

					if (stockDetails.isNull("sku") == true) {
						product.setSku(stockDetails.getString("comboSku"));
						product.setWarehouseId(stockDetails.getInt("warehouse_id"));
					} else {
						product.setSku(stockDetails.getString("sku"));
						product.setWarehouseId(stockDetails.getInt("warehouse_id"));
					}

					product.setProduct_name(jsonObject.getString("title"));
					product.setCategoryId(jsonObject.getInt("categoryId"));

					int productSalePrice = jsonObject.getInt("sale_price");

					int sellerId = jsonObject.getInt("userId");
					product.setSellerId(sellerId);
					int qty = jsonObject.getInt("Qty");

					String pid = jsonObject.getString("productRefId");
					// calculate tax amount
					int taxRate = 12;
					// The tax is taken out of a tax-inclusive price at a fixed 12 percent. For
					// example, a price of 112 gives 112*12/112 = 12.0. The int product is divided
					// as a float, so no cents are lost.
					float taxAmt = productSalePrice * taxRate / (float) (100 + taxRate);

					product.setTaxAmt(taxAmt);
					product.setTaxRate("" + taxRate);
					product.setSole_price(productSalePrice);

					// Only lines whose productRefId is in the coupon's id list get the coupon code
					// and a reduced sole_price. Other lines keep the full sale price.
					if (isCouponApplied == true) {
						for (String discountProductId : discountedProductIds) {
							if (pid.equals(discountProductId)) {
								product.setCouponCode(orderDetails.getCouponCode());
								product.setSole_price((int) couponService
										.calculateCouponDiscountPrice(productSalePrice, couponDiscount));
							}
						}
					}
					// Both totals use the full sale price, not the coupon price. The seller's
					// minimum order value is therefore checked against the pre-coupon amount.
					totalOrderPrice = totalOrderPrice + (productSalePrice * qty);
					totalAmtSeller = totalAmtSeller + (productSalePrice * qty);

					product.setId(pid);
					product.setStatus("pending");
					product.setUnderReturnPolicy("0");
					product.setOrderDate(new Date());
					product.setQuantity(qty);
					product.setInvoiceDetails(invoice);
					list.add(product);
					invoiceItems.add(product);
				}
				logger.info("MOV => " + s.getEmailAddr() + " |  " + totalAmtSeller + " | "
						+ s.getMinimumOrderValue());

				// reject the order if the seller's minimum order value is not reached
				if (totalAmtSeller < s.getMinimumOrderValue()) {
					logger.info("Your order from " + s.getFirstName() + " " + s.getLastName()
							+ " needs to be at least " + s.getMinimumOrderValue()
							+ " to proceed. You currently have " + totalAmtSeller
							+ " in your cart. Please add items worth " + (s.getMinimumOrderValue() - totalAmtSeller)
							+ " more to your cart to meet the minimum order requirement.");
					return "Your order from " + s.getFirstName() + " " + s.getLastName() + " needs to be at least ₹"
							+ s.getMinimumOrderValue() + " to proceed. You currently have ₹" + totalAmtSeller
							+ " in your cart. Please add items worth ₹" + (s.getMinimumOrderValue() - totalAmtSeller)
							+ " more to your cart to meet the minimum order requirement.";
				}

				invoice.setItems(invoiceItems);
				invoiceList.add(invoice);
			}

			saveOrder.setFname(orderDetails.getFname());
			saveOrder.setLname(orderDetails.getLname());
			saveOrder.setCity(orderDetails.getCity());
			saveOrder.setState(orderDetails.getState());
			saveOrder.setGstin(orderDetails.getGstin());
			saveOrder.setUser(user);
			saveOrder.setContactNumber(orderDetails.getContactNumber());
			saveOrder.setShippingAddressPrimary(orderDetails.getShippingAddressPrimary());
			saveOrder.setLandmark(orderDetails.getLandmark());
			saveOrder.setPostalCode(orderDetails.getPostalCode());

			// With a coupon, the bill is the coupon's discountedPrice plus shipping, so 451
			// becomes 500. Without one, it is the summed sale prices plus shipping.
			if (isCouponApplied == true) {
				saveOrder.setCouponCode(orderDetails.getCouponCode());
				couponDiscountOrderPrice = couponDiscountOrderPrice + SHIPPING_FEE;
				saveOrder.setTotalBill(couponDiscountOrderPrice);

			} else {
				saveOrder.setCouponCode(null);
				totalOrderPrice = totalOrderPrice + SHIPPING_FEE;
				saveOrder.setTotalBill(totalOrderPrice);
			}

			saveOrder.setPaymentStatus("unpaid");
			saveOrder.setOrderDate(new Date());
			saveOrder.setOrderStatus("active");
			saveOrder.setPaymentType(orderDetails.getPaymentType());
			saveOrder.setInvoices(invoiceList);
			user.getOrders().add(saveOrder);

			logger.debug("save order into db.");
			// The order is persisted by saving the user it was just added to, together with its
			// invoices and items.
			userRepository.save(user); // save order
			// the save merges a copy of the new order; that copy holds the invoices' generated ids
			saveOrder = orderDetailsRepository.findById(orderId).get();
			if (isCouponApplied == true) {

				// For coupon orders, the amount sent to the gateway is the discounted bill, which
				// already includes shipping, cast to int.
				totalOrderPrice = (int) couponDiscountOrderPrice;
			}
			// Online orders are saved as unpaid and sent to the gateway here. The seller push,
			// settlements and coupon-use record wait until updateOrderPaymentStatus sees a
			// successful payment.
			if (orderDetails.getPaymentType().equals("Online Payment")) {
				try {
					// The order id doubles as the merchant transaction id, which is how
					// updateOrderPaymentStatus later finds the order. The amount is multiplied by
					// 100, so a bill of 500 is sent as 50000.
					String payload = new JSONObject().put("merchantId", merchantId).put("merchantTransactionId", orderId)
							.put("merchantUserId", "MUID181").put("amount", totalOrderPrice * 100)
							.put("redirectUrl", BASE_URL + "/api/OrderRoute?flag=1&actionType=orderUpdatestatus&txid=" + orderId)
							.put("redirectMode", "POST").put("callbackUrl", "http://shop.example:8089/test")
							.put("mobileNumber", user.getPhone())
							.put("paymentInstrument", new JSONObject().put("type", "PAY_PAGE")).toString();

					String base64 = Base64.getEncoder().encodeToString(payload.getBytes());

					// The X-VERIFY checksum is the SHA-256 hex of the base64 payload, the API path
					// and the salt key. The header adds "###" and the salt index after it.
					String sha256hex = DigestUtils.sha256Hex(base64 + "/pg/v1/pay" + saltKey);

					OkHttpClient client = new OkHttpClient();
					MediaType mediaType = MediaType.parse("application/json");

					RequestBody body = RequestBody.create(mediaType, "{\"request\":\"" + base64 + "\"}");

					Request request = new Request.Builder().url(PHONPE_BASE_URL + "/pg/v1/pay").post(body)
							.addHeader("accept", "application/json").addHeader("Content-Type", "application/json")
							.addHeader("X-VERIFY", sha256hex + "###" + saltIndex).build();

					response = client.newCall(request).execute();
					result = response.body().string();

					logger.info("phonepe response : " + result);

				} catch (Exception e) {
					e.printStackTrace();
					// On a gateway call failure the caller gets null, but the order saved above
					// stays in the database as unpaid.
					return null;
				} finally {
					if (response != null) {
						response.close();
					}
				}
				return result;
			} else {
				// send the order into seller db.
				saveOrderIntoManageEcom(saveOrder);
				// Every payment type other than "Online Payment" reaches this branch. The saved
				// order, reloaded with invoice ids, is pushed to sellers and settled straight
				// away.
				createSettelment(saveOrder);

				// Recording the coupon use makes the one-time-per-customer check above reject a
				// second order with this coupon.
				if (isCouponApplied == true) {
					CouponUsers couponUser = new CouponUsers();
					couponUser.setCouponCode(orderDetails.getCouponCode());
					couponUser.setUserId(user.getEmail());
					couponUsersRepository.save(couponUser);
				}

				if (IS_PRODUCTION == true) {
					emailAction.sendOrderSuccessEmail(user.getEmail(), saveOrder);
				}

				return "cod_order_save";
			}
		} catch (Exception e) {
			logger.error("ERROR : " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/*
	 * Checks the payment status at the gateway and updates the order: "0" paid,
	 * "1" failed or not paid yet, "2" already handled, "-1" error.
	 */
	public String updateOrderPaymentStatus(String merchantTransactionId, String email) {

		try {
			MarketplaceAdmin integratinSetting = marketplaceAdminSetting.getSettings();
			String merchantId = integratinSetting.getPhonpe_merchantId();
			String saltIndex = integratinSetting.getPhonpe_index();
			String saltKey = integratinSetting.getPhonpe_saltKey();

			String PHONPE_BASE_URL = integratinSetting.getPhonpe_url();

			// The status checksum covers only the status path and the salt key, because the GET
			// request has no body.
			String sha256hex = DigestUtils
					.sha256Hex("/pg/v1/status/" + merchantId + "/" + merchantTransactionId + saltKey);

			OkHttpClient client = new OkHttpClient();

			Request request = new Request.Builder()
					.url(PHONPE_BASE_URL + "/pg/v1/status/" + merchantId + "/" + merchantTransactionId).get()
					.addHeader("accept", "application/json").addHeader("Content-Type", "application/json")
					.addHeader("X-VERIFY", sha256hex + "###" + saltIndex).addHeader("X-MERCHANT-ID", merchantId)
					.build();

			Response response = client.newCall(request).execute();
			String jres = response.body().string();
			JSONObject jsonObject = new JSONObject(jres);
			String paymentCode = jsonObject.getString("code");
			response.close();

			// A transaction id with no matching order makes get() throw, and the caller then
			// receives "-1".
			OrderDetails order = orderDetailsRepository.findById(merchantTransactionId).get();

			// This branch runs only the first time a success is seen. The order is marked paid
			// before the seller push and settlement, and the stored status makes later calls
			// return "2", so those steps are not repeated.
			if (paymentCode.equals("PAYMENT_SUCCESS") && !order.getPaymentStatus().equalsIgnoreCase("success")) {

				if (order.getOrderStatus() != null && order.getPaymentStatus().equals("success")) {
					return "0";
				}

				logger.info("save order manageecom.....");
				order.setPaymentStatus("success");
				order.setPaymentGatewayStatus(jsonObject.toString());

				// A coupon use is recorded only once payment succeeds, so an abandoned online
				// payment does not use up a one-time coupon.
				if (order.getCouponCode() != null) {
					CouponUsers couponUser = new CouponUsers();
					couponUser.setCouponCode(order.getCouponCode());
					couponUser.setUserId(order.getUser().getEmail());
					couponUsersRepository.save(couponUser);
				}

				saveOrderIntoManageEcom(order);
				createSettelment(order);
				orderDetailsRepository.save(order);
				if (IS_PRODUCTION == true) {
					emailAction.sendOrderSuccessEmail(order.getUser().getEmail(), order);
				}
				return "0";
			} else if (paymentCode.equals("PAYMENT_SUCCESS") || order.getPaymentStatus().equalsIgnoreCase("success")) {
				return "2";
			} else {
				// a pending payment may still succeed, so the order stays unpaid until the gateway decides
				order.setPaymentStatus(paymentCode.equals("PAYMENT_PENDING") ? "unpaid" : "failed");
				order.setPaymentGatewayStatus(jsonObject.toString());
				orderDetailsRepository.save(order);
				logger.warn("payment status failed!!");
				return "1";
			}

		} catch (Exception e) {
			logger.error("Error Info : " + e.getMessage());
			e.printStackTrace();
			return "-1";
		}

	}

	/*
	 * save the order Into SELLER db. using seller api endPoint.
	 */
	private boolean saveOrderIntoManageEcom(OrderDetails orderDetails) {

		// Sends one POST per distinct invoice to the seller's apiEndpoint plus "/saveOrder".
		// Returns false if any step throws, and invoices posted before the failure stay posted.
		Response response = null;
		try {
			OkHttpClient client = new OkHttpClient();
			MediaType mediaType = MediaType.parse("application/json");
			Map<String, Object> map = new HashMap<String, Object>();
			// buyerName and buyerContact are set again further down from the user account. The
			// later values are the ones sent.
			map.put("buyerName", orderDetails.getFname() + " " + orderDetails.getLname());
			map.put("buyerContact", orderDetails.getContactNumber());
			map.put("address", orderDetails.getShippingAddressPrimary() + ", " + orderDetails.getCity() + ", "
					+ orderDetails.getState() + ", " + orderDetails.getPostalCode());
			map.put("state", orderDetails.getState());
			map.put("city", orderDetails.getCity());
			map.put("pincode", orderDetails.getPostalCode());
			map.put("paymentStatus", orderDetails.getPaymentStatus());

			MarketplaceAdmin ma = marketplaceAdminSetting.getSettings();
			map.put("marketplaceEmail", ma.getEmail());
			map.put("marketplaceName", ma.getCompanyName());
			map.put("marketplaceUri", marketplaceApiUrl);
			map.put("orderId", orderDetails.getOrderId());
			map.put("paymentStatus", orderDetails.getPaymentStatus());
			map.put("gstin", orderDetails.getGstin());

			User user = orderDetails.getUser();
			map.put("buyerName", user.getFirstName() + " " + user.getLastName());
			map.put("buyerEmail", user.getEmail());
			map.put("buyerContact", user.getPhone());

			// Invoices whose id was already seen are skipped, so each seller invoice is posted at
			// most once even if the list repeats it.
			Set<Integer> set = new HashSet<>();
			for (Invoice invoice : orderDetails.getInvoices()) {

				if (set.contains(invoice.getInvoiceId())) {
					continue;
				} else {
					set.add(invoice.getInvoiceId());
					// The seller is found from the first item's seller id; every item in an
					// invoice shares one seller, because items were grouped by seller. An invoice
					// with no items throws here.
					Seller s = sellerRepository
							.findByRegisteredSellerId(invoice.getItems().get(0).getSellerId());
					// The same map is reused for every invoice, and only the invoice fields are
					// replaced each time. Buyer and marketplace fields therefore stay the same in
					// every post.
					map.put("invoiceId", invoice.getInvoiceId());
					map.put("taxType", invoice.getTaxType());
					map.put("invoice", invoice.getItems());
					map.put("invoiceStatus", invoice.getOrderStatus());
					ObjectMapper mapper = new ObjectMapper();
					String json = null;
					try {
						json = mapper.writeValueAsString(map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					RequestBody body = RequestBody.create(mediaType, json);
					Request request = new Request.Builder().url(s.getApiEndpoint() + "/saveOrder").post(body)
							.addHeader("accept", "application/json").addHeader("Content-Type", "application/json")
							.build();

					response = client.newCall(request).execute();
				response.close();

				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error : " + e.getMessage());
			return false;
		} finally {
			if (response != null) {
				response.close();
			}
			System.out.println("done...");
		}
	}

	/*
	 * create Settlement for seller.
	 */
	private void createSettelment(OrderDetails orderDetails) {
		try {

			// Invoices are de-duplicated by id in the same way as the seller push, so no item gets
			// two settlement rows.
			Set<Integer> set = new HashSet<>();
			for (Invoice invoice : orderDetails.getInvoices()) {

				if (set.contains(invoice.getInvoiceId())) {
					continue;
				} else {
					set.add(invoice.getInvoiceId());
					for (OrderProducts product : invoice.getItems()) {
						Settlement settlement = new Settlement();
						settlement.setCreatedDtTime(new Date());
						settlement.setItemQuantity(product.getQuantity());
						// sole_price is the coupon-reduced price where a coupon applied. For
						// example, quantity 2 at 500 gives 1000, a marketplace charge of 150, a
						// service charge of 50, and a final amount of 800.
						float itemPrice = product.getQuantity() * product.getSole_price();
						settlement.setSellerId(product.getSellerId());
						settlement.setProductId(product.getId());
						settlement.setItemPrice(itemPrice);
						float marketplaceCharge = (float) (MARKETPLACE_CHARGE / 100.0) * itemPrice;
						settlement.setMarketplaceCharge(marketplaceCharge);
						float serviceCharge = (float) (SERVICE_CHARGE / 100.0) * itemPrice;
						settlement.setServiceCharge(serviceCharge);
						settlement.setFinalAmt(itemPrice - (marketplaceCharge + serviceCharge));

						settlementRepository.save(settlement);
						logger.info("Settlement save.");
					}

				}
			}
		} catch (Exception e) {
			// Errors are only printed, so the calling order flow goes on. Rows saved before the
			// failure stay in place.
			e.printStackTrace();
		}

	}

	/**
	 * Stores the given status string on one order product. The body's status field is 0 on
	 * success, 1 for an unknown id with HTTP 400, and -1 with the exception message on any other
	 * error.
	 */
	public ResponseEntity<?> updateOrderproductStatus(String orderProductId, String status) {

		try {
			OrderProducts orderProduct = orderProductRepository.findByOrderProductId(orderProductId);

			if (orderProduct != null) {
				orderProduct.setStatus(status);
				orderProductRepository.save(orderProduct);
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(Map.of("status", 1, "message", "Invalid id !!"));
			}
			return ResponseEntity.ok(Map.of("status", 0, "message", "status changed!!"));
		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body(Map.of("status", -1, "message", e.getMessage()));
		}
	}

}
