/*
 * Handles orders over HTTP: placing an order, updating its payment, reading the caller's profile,
 * paging through orders and return requests, filing a return checked against the category's return
 * window, fetching order products as text, and applying coupons. Caller identity comes from the
 * Authorization header, whose first seven characters are dropped before JwtUtil reads the token
 * subject; where the subject is split on "#!#", only the part before it is used as the email.
 * Saving, payment, coupon and status work is delegated to OrderDetailsService and CouponService,
 * while this class maps results and failures to responses.
 */
package com.marketplace.api.controllers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.marketplace.api.entitys.OrderDetails;
import com.marketplace.api.entitys.OrderProducts;
import com.marketplace.api.entitys.ReturnDetails;
import com.marketplace.api.entitys.ReturnPolicy;
import com.marketplace.api.entitys.User;
import com.marketplace.api.jwtHelper.JwtUtil;
import com.marketplace.api.repository.OrderDetailsRepository;
import com.marketplace.api.repository.OrderProductRepository;
import com.marketplace.api.repository.ReturnDetailsRepository;
import com.marketplace.api.repository.ReturnPolicyRepository;
import com.marketplace.api.repository.UserRepository;
import com.marketplace.api.serviceClasses.CouponService;
import com.marketplace.api.serviceClasses.OrderDetailsService;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class OrderController {

	Logger logger = LoggerFactory.getLogger(OrderController.class);

	@Autowired
	private OrderDetailsRepository orderDetailsRepository;
	@Autowired
	private OrderProductRepository orderProductRepository;
	@Autowired
	private JwtUtil jwtUtil;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private ReturnPolicyRepository returnPolicyRepository;

	@Autowired
	private ReturnDetailsRepository returnDetailsRepository;

	@Autowired
	OrderDetailsService orderDetailsService;

	@Autowired
	CouponService couponService;

	/**
	 * Any failure, including a null result from the service, becomes a 500 response carrying the
	 * exception message.
	 */
	@PostMapping("/saveOrderDetails")
	public String saveTheOrderDetailsHere(@RequestBody OrderDetails orderDetails,
			@RequestHeader("Authorization") String jwtToken) {
		String result = null;
		try {

			// A header shorter than seven characters throws StringIndexOutOfBoundsException, which
			// is caught below as a 500; an unknown email gives a null user, which is passed on to
			// the service as is.
			User user = userRepository.findByEmail(this.jwtUtil.getUsernameFromToken(jwtToken.substring(7)).split("#!#")[0]);
			result = this.orderDetailsService.PhonepayAPIIntegrationSaveOrder(orderDetails, user);
			if (result == null) {
				throw new IllegalStateException("order not saved");
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

	}

	@PostMapping("/updateOrder")
	public String updateOrderPaymentStatus(@RequestBody Map<String, Object> paymentInfo,
			@RequestHeader("Authorization") String jwtToken) {
		// The token subject is passed whole, without splitting on "#!#", and nothing here is
		// caught, so errors propagate to Spring's handling.
		String email = this.jwtUtil.getUsernameFromToken(jwtToken.substring(7));
		return this.orderDetailsService.updateOrderPaymentStatus((String) paymentInfo.get("txid"), email);
	}

	@GetMapping("/getUserDetails")
	public String getUserDatails(@RequestHeader("Authorization") String jwtToken) {
		String email = this.jwtUtil.getUsernameFromToken(jwtToken.substring(7));
		// An email with no matching user gives null, and the next line then throws
		// NullPointerException outside the try block.
		User user = this.userRepository.findByEmail(email.split("#!#")[0]);
		// Clears the password on the loaded object so the serialized JSON never carries it; a
		// serialization failure returns the exception message as the body.
		user.setPassword(null);
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(user);
		} catch (Exception e) {
			logger.error("error : " + e.getMessage());
			return e.getMessage();
		}

	}

	// get orderdetails with pagination
	@GetMapping("/getOrderDetails")
	public List getOrderDetails(@RequestParam("page") int page) {
		logger.info("getorderDetails call...");
		// Pages are zero-based with a fixed size of five, so page 2 returns rows 10 to 14; a
		// negative page makes PageRequest.of throw IllegalArgumentException.
		Pageable pageble = PageRequest.of(page, 5);
		List<OrderDetails> orders = new ArrayList<>();
		for (OrderDetails ord : orderDetailsRepository.findAll(pageble)) {
			orders.add(ord);
		}
		return orders;
	}

	// get total count of orders
	@GetMapping("/getTotalCountOfOrders")
	public String getTotalCountOfOrders() {
		// Loads every order row and counts the list, returning the count as text.
		int count = this.orderDetailsRepository.findAll().size();
		return "" + count;
	}

	// fetching return details with pagination
	@GetMapping("/getReturnDetails")
	public List getReturnProductDetails(@RequestParam("page") int page) {
		// Same zero-based, five-per-page paging as getOrderDetails.
		Pageable pageble = PageRequest.of(page, 5);
		List<ReturnDetails> list = new ArrayList<>();
		for (ReturnDetails rds : returnDetailsRepository.findAll(pageble)) {
			list.add(rds);
		}
		return list;
	}

	// get total count of return details
	@GetMapping("/getTotalCountOfReturnDetails")
	public String getTotalCountOfReturnDetails() {
		int count = returnDetailsRepository.findAll().size();
		return "" + count;
	}

	// return products
	@PostMapping("/returnPolicyByUser")
	public String returnProductByUser(@RequestBody ReturnDetails rds) {
		// Returns "0" when the request is filed, "1" when the order is older than the category's
		// policy days, and "-1" on any failure, such as an unknown order product id (get throws)
		// or a category with no ReturnPolicy (null dereference).
		try {
			OrderProducts orderProduct = this.orderProductRepository.findById(rds.getOrderProductId()).get();
			ReturnPolicy returnPolicy = this.returnPolicyRepository.findByCategoryId(rds.getCategoryId());

			// java.util.Date years are offset from 1900 and months are zero-based
			LocalDate orderDate = LocalDate.of(orderProduct.getOrderDate().getYear() + 1900, orderProduct.getOrderDate().getMonth() + 1,
					orderProduct.getOrderDate().getDate());
			// One Date serves as both today's day for the window check and the saved return
			// timestamp, so the two always agree.
			Date date = new Date();
			LocalDate todaysDate = LocalDate.of(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
			// Counts whole calendar days with time of day dropped. Example: ordered on 1 March and
			// requested on 8 March gives 7; with policyDays 7 the return is accepted because the
			// check is strictly greater, and with policyDays 6 it returns "1".
			long difDay = ChronoUnit.DAYS.between(orderDate, todaysDate);

			if (difDay > returnPolicy.getPolicyDays()) {
				return "1"; // out of policy days
			} else {
				// set status to pending
				rds.setStatus("pending");
				rds.setReturnOrderDtTime(date);
				// The return row is saved before the order product is flagged, so the flag is set
				// only after the return request exists.
				returnDetailsRepository.save(rds);

				// set under return policy to 1
				orderProduct.setUnderReturnPolicy("1"); // means order is under return policy...
				orderProductRepository.save(orderProduct);

				return "0"; // added to return request
			}

		} catch (Exception e) {
			System.out.println("### ERROR hapen in returnPolicyByUser ###");
			e.printStackTrace();
			return "-1"; // error happen
		}
	}

	@PostMapping("/getOrderDetailsInJson/{orderProductId}")
	public ResponseEntity<?> orderDetailsInJSON(@PathVariable("orderProductId") String orderProductId) {
		// Body status is 0 with HTTP 200 when found, 1 with 400 for an unknown id, and -1 with 500
		// on an exception; data holds the entity's toString text as a JSON string, not a nested
		// object.
		try {
			OrderProducts orderProduct = this.orderProductRepository.findById(orderProductId).orElse(null);
			System.out.println("done : " + orderProduct);
			if (orderProduct != null) {

				return ResponseEntity.status(HttpStatus.OK)
						.body(Map.of("status", 0, "message", "done", "data", orderProduct.toString()));
			}else {
				// HashMap allows the null data value, unlike Map.of
				Map<String, Object> body = new HashMap<>();
				body.put("status", 1);
				body.put("message", "Invalid id !!");
				body.put("data", null);
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Map<String, Object> body = new HashMap<>();
			body.put("status", -1);
			body.put("message", e.getMessage());
			body.put("data", null);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(body);
		}

	}

	@PostMapping("/getOrderProductDetailsInJson/{orderProductId}")
	public String orderProductDetailsInJSON(@PathVariable("orderProductId") String orderProductId) {
		try {
			System.out.println("done : " + orderProductId);

			// An unknown id makes get throw NoSuchElementException, which, like any other
			// exception here, becomes a 400 "Invalid id !!" response.
			OrderProducts orderProduct = this.orderProductRepository.findById(orderProductId).get();
			return orderProduct.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid id !!", e);
		}
	}

	@PostMapping("/applyCoupon")
	public ResponseEntity<?> validateCoupon(@RequestBody Map<String, String> data) {
		// products must be JSON array text and amount an integer string; a value such as "99.5"
		// makes parseInt throw NumberFormatException, which is not caught here.
		JSONArray products = new JSONArray(data.get("products"));
		return this.couponService.validateCoupon(products, data.get("coupon"), Integer.parseInt(data.get("amount")));

	}

	@GetMapping("/getDefaultCoupon")
	public ResponseEntity<?> getDefaultCoupon() {
		return this.couponService.getDefaultCouponCode();
	}

	@GetMapping("/updateOrderProductStatus")
	private ResponseEntity<?> updateOrderProductStatus(@RequestParam("orderProductId") String orderProductId, @RequestParam("status") String status){
		// Both the status change and the response are produced by OrderDetailsService.
		return this.orderDetailsService.updateOrderproductStatus(orderProductId,status);
		
	}

}
