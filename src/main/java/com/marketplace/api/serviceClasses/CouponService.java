/*
 * Validates a coupon code against an order, and also reports the default coupon. validateCoupon
 * loads the coupon and its usage count, packs them with the order total into a CouponPojo, and
 * runs the Drools rules from the KieContainer. Only when the rules set no error and no
 * minimum-purchase flag does it price every product through ProductApis and
 * calculateCouponDiscountPrice. Rejections come back as HTTP 200 with status 1, success as status
 * 0, and exceptions as HTTP 500 with status -1.
 */
package com.marketplace.api.serviceClasses;

import com.marketplace.api.drools.CouponPojo;
import com.marketplace.api.drools.CouponValidation;
import com.marketplace.api.entitys.Coupon;
import com.marketplace.api.repository.CouponRepository;
import com.marketplace.api.repository.CouponUsersRepository;
import com.marketplace.api.util.CacheHandler;
import com.marketplace.api.util.ProductApis;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kie.api.runtime.KieContainer;
import org.kie.api.runtime.KieSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class CouponService {

	@Autowired
	CouponRepository couponRepository;
	@Autowired
	CouponUsersRepository couponUsersRepository;
	@Autowired
	KieContainer kieContainer;
	@Autowired
	CacheHandler cacheHandler;
	@Autowired
	ProductApis productApis;
	
	Logger logger = LoggerFactory.getLogger(CouponService.class);
	
	/**
	 * orderPrducts holds objects with id and quantity. userOrderTotal only feeds the rules; the
	 * returned price is rebuilt from current sale prices.
	 */
	public ResponseEntity<?> validateCoupon(JSONArray orderPrducts, String couponCode, int userOrderTotal) {
		try {
			Date date = new Date();

			Coupon coupon = couponRepository.findByCouponCode(couponCode);
			// The usage count covers all users of the code and goes to the rules next to the
			// coupon's first-limited-user value.
			int totalCouponUsageCount = couponUsersRepository.countByCouponCode(couponCode);
			if (coupon != null) {
				CouponPojo couponReq = new CouponPojo();
				couponReq.setDate(date);
				couponReq.setoCouponCode(coupon.getCouponCode());
				couponReq.setdCouponCode(couponCode);
				couponReq.setEndDate(coupon.getEndDate());
				couponReq.setStartDate(coupon.getStartDate());
				couponReq.setMinimumPurchaseAmt(coupon.getMinimumPurchasetAmt());
				couponReq.setTotalOrderAmt(userOrderTotal);
				couponReq.setLimitUser(coupon.getFirstLimitedUser());
				couponReq.setTotalCouponUserCount(totalCouponUsageCount);
				couponReq.setStatus(coupon.getStatus());
				// the drools rules fill in couponValidation through the global
				CouponValidation couponValidation = new CouponValidation();
				// A new session is created per call, so facts and the global are not shared
				// between requests, and it is disposed once the rules have fired.
				KieSession kieSession = kieContainer.newKieSession();
				kieSession.setGlobal("couponValidationResponse", couponValidation);
				kieSession.insert(couponReq);
				kieSession.fireAllRules();
				kieSession.dispose();
				// An error message set by the rules takes precedence over the minimum-purchase
				// check.
				if (couponValidation.getErrorMessage() != null)
					return ResponseEntity.status(HttpStatus.OK)
							.body(Map.of("status", 1, "message", couponValidation.getErrorMessage()));
				if (couponValidation.isMinimumPurchaseAmtGreterOrEqual()) {
					return ResponseEntity.status(HttpStatus.OK).body(Map.of("status", 1, "message",
							"Make a order of rs " + coupon.getMinimumPurchasetAmt() + " to activate this coupon code."));
				}

				// "all" discounts every product; array[0] is the float total as text, and array[1]
				// holds the discounted ids separated by spaces.
				String[] array = getDiscountedAmount(orderPrducts, coupon.getDiscountAmount(), "all");
				// The total is truncated toward zero, so 449.55 becomes 449.
				int discountedPrice = (int) Float.parseFloat(array[0]);
				String discountedProductIds = array[1];
				return ResponseEntity.status(HttpStatus.OK)
						.body(Map.of("status", 0, "message", "Coupon is successfully applied.", "discountedPrice",
								discountedPrice, "discountedProductIds", discountedProductIds, "couponDiscount",
								coupon.getDiscountAmount()));
			} else {
				return ResponseEntity.status(HttpStatus.OK).body(Map.of("status", 1, "message", "wrong coupon code!!"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body(Map.of("status", -1, "message", e.getMessage()));
		}
	}
	/**
	 * Sums quantity times price over the order, applying the percentage discount to products in
	 * discountCategory (or to every product for "all") and the full sale_price to the rest. Each
	 * product is fetched by id, and a null array returns null.
	 */
	private String[] getDiscountedAmount(JSONArray prod,float discount,String discountCategory) {
		try {
			String[] array = new String[2];
			StringBuilder listOfCouponApplicableProduct = new StringBuilder("");
			if(prod==null)
				return null;
			float totalAmt = 0f;
			
			for (int i = 0; i < prod.length(); i++) {
				JSONObject jsnobject = new JSONObject(prod.get(i).toString());
				JSONObject prouctJson = new JSONObject(productApis.getProductById(jsnobject.getString("id")));
				if (discountCategory.equals("all")){
					listOfCouponApplicableProduct.append(prouctJson.getString("id")+" ");
					// Example: sale_price 200, discount 10 and quantity 3 add 3 × 180 = 540; each
					// id is appended with a trailing space, as in "p1 p2 ".
					totalAmt += jsnobject.getInt("quantity")*(calculateCouponDiscountPrice(prouctJson.getFloat("sale_price"), discount));
				}
				else if(discountCategory.equals(prouctJson.getString("categoryId"))) {
					listOfCouponApplicableProduct.append(prouctJson.getString("id")+" ");
					totalAmt += jsnobject.getInt("quantity")*(calculateCouponDiscountPrice(prouctJson.getFloat("sale_price"), discount));
				}
				else {
					totalAmt += jsnobject.getInt("quantity")*prouctJson.getFloat("sale_price");
				}
			}
			array[0] = totalAmt+"";
			array[1] = listOfCouponApplicableProduct.toString();
			return array;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * couponDiscount is a percentage: a price of 500 with 20 gives 500 − 20 × 500 / 100 = 400, and
	 * 0 leaves the price unchanged.
	 */
	public float calculateCouponDiscountPrice(float regularProductPrice,float couponDiscount) {
		//product price - (DiscountRate x Productprice / 100)
		return regularProductPrice- couponDiscount*regularProductPrice/100;
	}
	/**
	 * Returns status 0 with the code of the coupon flagged "yes", or status 1 when none is
	 * flagged. More than one flagged coupon makes the single-result query throw, which ends in
	 * status -1.
	 */
	public ResponseEntity<?> getDefaultCouponCode() {
		try {
			Coupon coupon = couponRepository.findByIsDefault("yes");
			if(coupon!=null) {
				return ResponseEntity.ok(Map.of("coupon",coupon.getCouponCode(),"status",0));
			}
			return ResponseEntity.ok(Map.of("status",1));
		} catch (Exception e) {
			logger.error("DEFAULT_COUPON_ERROR : "+e.getMessage());
			e.printStackTrace();
			return ResponseEntity.internalServerError().body(Map.of("status",-1,"message",e.getMessage()));
		}
	}

}
