/*
 * Serves the marketplace's REST endpoints. These cover seller onboarding and status changes,
 * product browsing that turns query strings into a search map for ProductApis, and product ratings
 * forwarded to the seller's own endpoint. They also cover user login, registration, profile,
 * address and password reset, plus affiliate (reporting) accounts, abuse reports with an optional
 * image and a product cache refresh. Startup order matters: init loads the settings for the
 * configured marketplace id before warming the product cache. Authenticated handlers drop the
 * first seven characters of the Authorization header and look up the account by the username read
 * from the JWT. Most handlers catch every exception and answer with a numeric status in the body.
 */
package com.marketplace.api.controllers;

import com.marketplace.api.entitys.Address;
import com.marketplace.api.entitys.BillingAddress;
import com.marketplace.api.entitys.ProductRatings;
import com.marketplace.api.entitys.ReportAbuse;
import com.marketplace.api.entitys.ReportingAccount;
import com.marketplace.api.entitys.Seller;
import com.marketplace.api.entitys.ShippingAddress;
import com.marketplace.api.entitys.User;
import com.marketplace.api.jwtAuthentication.UserCustomConfigService;
import com.marketplace.api.jwtHelper.JwtUtil;
import com.marketplace.api.repository.ProductRatingsRepository;
import com.marketplace.api.repository.ReportAbuseRepositoy;
import com.marketplace.api.repository.ReportingAccountRepo;
import com.marketplace.api.repository.SellerRepository;
import com.marketplace.api.repository.UserRepository;
import com.marketplace.api.serviceClasses.ApiCalls;
import com.marketplace.api.serviceClasses.EmailActions;
import com.marketplace.api.serviceClasses.MarketplaceAdminSetting;
import com.marketplace.api.serviceClasses.SortMap;
import com.marketplace.api.util.CacheHandler;
import com.marketplace.api.util.ProductApis;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class SellerController {

    Logger logger = LoggerFactory.getLogger(SellerController.class);

    @Autowired
    SellerRepository sellerRepository;

    @Autowired
    private UserCustomConfigService userCustomConfigService;

    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    private JwtUtil jwtUtil;

    @Autowired
    ApiCalls apiCalls;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private BCryptPasswordEncoder bCryptPasswordEncoder;

    @Autowired
    SortMap sortMap;

    @Autowired
    EmailActions emailActions;

    @Autowired
    MarketplaceAdminSetting marketplaceAdminSetting;

    @Autowired
    ReportingAccountRepo reportingAccountRepo;

    @Autowired
    ProductRatingsRepository productRatingsRepository;

    @Autowired
    CacheHandler cacheHandler;

    @Autowired
    ReportAbuseRepositoy reportAbuseRepository;

    @Autowired
    ProductApis productApis;

    /**
     * Read from configuration once and used only at startup to select which marketplace's settings
     * are loaded.
     */
    @Value("${marketplaceId}")
    int marketplaceId;

    /**
     * Directory for uploaded evidence images; a slash and the generated file name are appended to
     * it when an upload is written.
     */
    @Value("${report.abuse.images.path}")
    String REPORT_ABUSE_IMAGES_PATH;

    /**
     * Runs once after all fields are injected, before any request is served. Settings are loaded
     * before the product cache is initialised. Any exception from either step is rethrown as
     * IllegalStateException, so the application context fails to start rather than serving without
     * settings.
     */
    @PostConstruct
    public void init() {
        try {

            logger.info("marketplace starting...");

            marketplaceAdminSetting.setSettings(marketplaceId);

            logger.info("Marketplace ID : " + marketplaceId);

            // The value returned by initProducts is logged as it is.
            logger.info(cacheHandler.initProducts());

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("marketplace settings not loaded", e);
        }
    }

    /**
     * Returns every seller row whatever its status; no filtering on "active" happens here.
     */
    @GetMapping("/getActiveSellers")
    public List<Seller> getActiveSellers() {

        return sellerRepository.findAll();
    }

    /**
     * Returns a code rather than a body. 0 means a new request was stored. For a seller already
     * stored under the same email, 1 means the status is "pending", 2 means it is
     * "seller_request", and 3 means any other status. Any exception gives -1. The lookup by email
     * keeps one row per email address.
     */
    @PostMapping("/saveSellerRequest")
    public int saveSellerRequest(
            @RequestBody Map<String, String> map) {
        try {
            Seller s = sellerRepository.findByEmailAddr(map.get("sellerEmail"));
            if (s == null) {

                s = new Seller();

                s.setApiEndpoint(map.get("sellerApiEndPoint"));
                s.setFirstName(map.get("sellerFname"));
                s.setLastName(map.get("sellerLname"));
                s.setEmailAddr(map.get("sellerEmail"));
                s.setPhoneNumber(map.get("sellerContact"));
                s.setNameOfCompany(map.get("sellerNameOfComapany"));
                s.setStatus("seller_request");
                // A missing or non-numeric sellerId throws NumberFormatException here, after the
                // fields are set but before the save. Nothing is stored in that case and the
                // caller gets -1.
                s.setRegisteredSellerId(Integer.parseInt(map.get("sellerId")));

                sellerRepository.save(s);

                return 0;

            } else {
                // A stored seller whose status is null makes this call throw, which ends in the -1
                // return.
                if (s.getStatus().equalsIgnoreCase("pending")) {
                    // seller request is still pending
                    return 1;
                } else if (s.getStatus().equalsIgnoreCase("seller_request")) {
                    // sent again seller request.
                    return 2;
                } else {
                    return 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Collects the endpoint of every seller in repository order, including sellers of any status
     * and null endpoints.
     */
    @GetMapping("/getActiveSellersEndpoint")
    public List<String> getActiveSellersEndpoints() {
        List<String> apiEndpoints = new ArrayList<>();

        for (Seller s : sellerRepository.findAll()) {
            apiEndpoints.add(s.getApiEndpoint());
        }

        return apiEndpoints;
    }

    /**
     * _start is a 1-based page number, not a row offset; it is turned into an offset below. Price
     * bounds default to zero, and action defaults to "Nan", which selects no sort order.
     */
    @GetMapping("/products")
    public String getAllProducts(
            @RequestParam(value = "_limit", required = false, defaultValue = "12") String limit,
            @RequestParam(value = "_start", required = false, defaultValue = "1") String page,
            @RequestParam(value = "title_contains", required = false) String title,
            @RequestParam(required = false, value = "price_gt", defaultValue = "0.0f") String minPrice,
            @RequestParam(required = false, value = "price_lt", defaultValue = "0.0f") String maxPrice,
            @RequestParam(required = false, value = "action", defaultValue = "Nan") String action) {
        try {
            // Clients may send the literal text "undefined" for unset values. Each such value is
            // swapped for its default so that the parse calls below do not throw.
            if (page.equalsIgnoreCase("undefined")) {
                page = "1";
            }
            if (limit.equalsIgnoreCase("undefined")) {
                limit = "12";
            }
            if (minPrice.equalsIgnoreCase("undefined")) {
                minPrice = "0f";
            }
            if (maxPrice.equalsIgnoreCase("undefined")) {
                maxPrice = "0f";
            }

            // Page and limit become a zero-based offset: page 3 with limit 12 gives (3 - 1) * 12 =
            // 24, and page 1 gives 0. Page 0 gives -12, which is passed on unchanged.
            int from = (Integer.parseInt(page) - 1) * Integer.parseInt(limit);

            Map<String, Object> searchMap = new HashMap<>();

            searchMap.put("from", from);
            searchMap.put("limit", Integer.parseInt(limit));

            // Float.parseFloat accepts a trailing f, so the defaults "0.0f" and "0f" both parse to
            // 0.0.
            searchMap.put("minPrice", Float.parseFloat(minPrice));
            searchMap.put("maxPrice", Float.parseFloat(maxPrice));
            searchMap.put("action", action);

            // Only lowToHigh and highToLow, compared without regard to case, set an order.
            // Anything else, including the default "Nan", stores null. A HashMap is used because
            // it allows that null value.
            if (action.equalsIgnoreCase("lowToHigh")) {
                searchMap.put("sortOrder", "ASC");
            } else if (action.equalsIgnoreCase("highToLow")) {
                searchMap.put("sortOrder", "DESC");
            } else {
                searchMap.put("sortOrder", null);
            }

            searchMap.put("sortBy", "sale_price");

            // title is null when title_contains is absent; it is passed through as it is.
            return productApis.getProducts(title, searchMap);

        } catch (Exception e) {

            // Any parse or lookup failure is only logged, and the method falls through to an empty
            // JSON array.
            System.out.println("error happen : " + e.getMessage());

            e.printStackTrace();
        }

        return "[]";
    }

    @GetMapping("/getProductVariations")
    public String getProductVariations(
            @RequestParam("variationId") String variationId) {

        return productApis.getProductVariations(variationId);
    }

    @GetMapping("/searchRecords")
    public String searchTheRecords(
            @RequestParam(value = "title_contains", required = false) String title) {

        // Map.of rejects null values, so the unused sort fields are empty strings here rather than
        // null. The search is fixed to the first 10 matches at offset 0.
        return productApis.getProductsBySimilarTitleOrKeywords(title, Map.of(
                "minPrice", 0f,
                "maxPrice", 0f,
                "sortOrder", "",
                "limit", 10,
                "from", 0,
                "sortBy", ""));
    }

    @GetMapping("/getAllProducts")
    public String getAllActiveSellerproduct() {

        return productApis.getActiveSellerProducts();
    }

    /**
     * Spring ranks the literal path products/count above this template, so a request for "count"
     * goes to getProductCount and never reaches this handler.
     */
    @GetMapping("products/{productId}")
    public String getProductById(@PathVariable("productId") String productId) {

        return productApis.getProductById(productId);
    }

    /**
     * Builds the same paging, price and sort map as getAllProducts but without an "action" key,
     * then filters by the category slug.
     */
    @GetMapping("product-categories")
    public String getProductBySlug(@RequestParam("slug") String categoryId,
            @RequestParam(value = "_limit", required = false, defaultValue = "12") String limit,
            @RequestParam(value = "_start", required = false, defaultValue = "1") String page,
            @RequestParam(required = false, value = "price_gt", defaultValue = "0f") String minPrice,
            @RequestParam(required = false, value = "price_lt", defaultValue = "0f") String maxPrice,
            @RequestParam(required = false, value = "action", defaultValue = "Nan") String action) {

        try {
            if (page.equalsIgnoreCase("undefined")) {
                page = "1";
            }
            if (limit.equalsIgnoreCase("undefined")) {
                limit = "12";
            }
            if (minPrice.equalsIgnoreCase("undefined")) {
                minPrice = "0f";
            }
            if (maxPrice.equalsIgnoreCase("undefined")) {
                maxPrice = "0f";
            }

            // Same offset rule as in getAllProducts: page 2 with limit 12 starts at row 12.
            int from = (Integer.parseInt(page) - 1) * Integer.parseInt(limit);
            Map<String, Object> searchMap = new HashMap<>();

            searchMap.put("from", from);
            searchMap.put("limit", Integer.parseInt(limit));
            searchMap.put("minPrice", Float.parseFloat(minPrice));
            searchMap.put("maxPrice", Float.parseFloat(maxPrice));

            if (action.equalsIgnoreCase("lowToHigh")) {
                searchMap.put("sortOrder", "ASC");
            } else if (action.equalsIgnoreCase("highToLow")) {
                searchMap.put("sortOrder", "DESC");
            } else {
                searchMap.put("sortOrder", null);
            }

            searchMap.put("sortBy", "sale_price");

            return productApis.getProductsByCategory(categoryId, searchMap);

        } catch (Exception e) {
            System.out.println("Error hapen (Categorys) : " + e.getMessage());
            e.printStackTrace();
        }
        return "[]";
    }

    /**
     * Same map-building as the category handler, keyed by brand slug. The price defaults are "0"
     * rather than "0f", and both parse to 0.0.
     */
    @GetMapping("brands")
    public String getProductByBrand(@RequestParam("slug") String brand,
            @RequestParam(value = "_limit", required = false, defaultValue = "12") String limit,
            @RequestParam(value = "_start", required = false, defaultValue = "1") String page,
            @RequestParam(required = false, value = "price_gt", defaultValue = "0") String minPrice,
            @RequestParam(required = false, value = "price_lt", defaultValue = "0") String maxPrice,
            @RequestParam(required = false, value = "action", defaultValue = "Nan") String action) {

        try {
            if (page.equalsIgnoreCase("undefined")) {
                page = "1";
            }
            if (limit.equalsIgnoreCase("undefined")) {
                limit = "12";
            }
            if (minPrice.equalsIgnoreCase("undefined")) {
                minPrice = "0f";
            }
            if (maxPrice.equalsIgnoreCase("undefined")) {
                maxPrice = "0f";
            }

            int from = (Integer.parseInt(page) - 1) * Integer.parseInt(limit);

            Map<String, Object> searchMap = new HashMap<>();

            searchMap.put("from", from);
            searchMap.put("limit", Integer.parseInt(limit));
            searchMap.put("minPrice", Float.parseFloat(minPrice));
            searchMap.put("maxPrice", Float.parseFloat(maxPrice));

            if (action.equalsIgnoreCase("lowToHigh")) {
                searchMap.put("sortOrder", "ASC");
            } else if (action.equalsIgnoreCase("highToLow")) {
                searchMap.put("sortOrder", "DESC");
            } else {
                searchMap.put("sortOrder", null);
            }

            searchMap.put("sortBy", "sale_price");

            return productApis.getProductsByBrand(brand, searchMap);

        } catch (Exception e) {
            System.out.println("Error (brands) : " + e.getMessage());
            e.printStackTrace();
        }
        return "[]";
    }

    /**
     * Counts matching products for a key/value filter and a price range. ProductApis returns the
     * count as text, which is parsed to an int. Any failure, including non-numeric text, yields 0.
     */
    @GetMapping("products/count")
    public int getProductCount(
            @RequestParam(value = "_key", required = false, defaultValue = "") String key,
            @RequestParam(value = "_value", required = false, defaultValue = "") String value,
            @RequestParam(required = false, value = "price_gt", defaultValue = "0.0") String minPrice,
            @RequestParam(required = false, value = "price_lt", defaultValue = "0.0") String maxPrice) {
        try {

            // If either bound is "undefined", both bounds are reset, so a valid bound sent
            // alongside an undefined one is also dropped.
            if (minPrice.equals("undefined") || maxPrice.equals("undefined")) {
                minPrice = "0.0";
                maxPrice = "0.0";
            }

            // Map.of throws on null, but key and value default to empty strings, so they are never
            // null here.
            Map<String, Object> searchMap = Map.of(
                    "minPrice", Float.parseFloat(minPrice),
                    "maxPrice", Float.parseFloat(maxPrice),
                    "key", key,
                    "value", value);

            return Integer.parseInt(productApis
                    .getProductCount(searchMap));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @GetMapping("productsByIds")
    public String getProductsByIds(@RequestParam("id_in") List<String> ids) {

        return productApis.getProductsByIds(ids);
    }

    /**
     * Records one rating per user per product and keeps the seller's aggregate in step through the
     * seller's own API. The map's "sellerId" entry is matched against the seller email address.
     * The response status is 0 when saved, 1 when the user or seller is unknown, and -1 on any
     * exception, with HTTP 500.
     */
    @PostMapping("saveProductRating")
    private ResponseEntity<?> saveProductRatings(
            @RequestBody Map<String, String> map,
            @RequestHeader(name = "Authorization") String jwtToken) {
        try {

            // substring(7) removes the "Bearer " prefix. A header shorter than seven characters
            // throws, which ends in the 500 reply.
            User user = userRepository
                    .findByEmail(jwtUtil.getUsernameFromToken(jwtToken.substring(7)));

            Seller s = sellerRepository.findByEmailAddr(map.get("sellerId"));

            if (s == null || user == null) {
                return ResponseEntity.badRequest()
                        .body(Map.of(
                                "status", 1,
                                "message", "Rating not save."));
            }

            // An existing row for this user and product means the request is a re-rating rather
            // than a new rating.
            ProductRatings pr = productRatingsRepository.findByUserIdAndProductId(user.getUserId(),
                    map.get("productId"));

            if (pr == null) {
                pr = new ProductRatings();

                // A first rating sends the full value with increment 1, so the seller side adds
                // one to its rating count.
                apiCalls.updateRatingRatio(s.getApiEndpoint() + "/updateProductRating", Map.of(
                        "productId", map.get("productId"), "rating", Float.parseFloat("" + map.get("rate")),
                        "increment", 1));

            } else {

                // only the difference to the previous rating is sent for an existing review
                float rate = -(pr.getRating() - Float.parseFloat(map.get("rate")));

                // A re-rating sends only the change, with increment 0 so the count stays the same.
                // For example, a previous rating of 3 and a new one of 5 give -(3 - 5) = 2.
                apiCalls.updateRatingRatio(s.getApiEndpoint() + "/updateProductRating", Map.of(
                        "productId", map.get("productId"), "rating", rate, "increment",
                        0));
            }

            // The review, rating and display name are overwritten on every call. The remote update
            // above runs before this save.
            pr.setUserId(user.getUserId());
            pr.setReview(map.get("review"));
            pr.setProductId(map.get("productId"));
            // The "" + concatenation turns a missing rate into the text "null", which fails to
            // parse; the parse calls above would already have thrown in that case.
            pr.setRating(Float.parseFloat("" + map.get("rate")));
            pr.setUserName(user.getFirstName() + " " + user.getLastName());

            productRatingsRepository.save(pr);

            return ResponseEntity.ok(
                    Map.of(
                            "status", 0,
                            "message", "rating save."));

        } catch (Exception e) {
            e.printStackTrace();

            return ResponseEntity.internalServerError()
                    .body(Map.of(
                            "status", -1,
                            "message", e.getMessage()));
        }
    }

    /**
     * Same similarity search as searchRecords, with up to 20 results for the given keywords.
     */
    @GetMapping("/getRelatedProduct")
    public String getRelatedProductByKeywords(
            @RequestParam("keywords") String keywords) {

        return productApis.getProductsBySimilarTitleOrKeywords(keywords, Map.of(
                "minPrice", 0f,
                "maxPrice", 0f,
                "sortOrder", "",
                "limit", 20,
                "from", 0,
                "sortBy", ""));
    }

    /**
     * Replies with JSON text built by string concatenation. Status 0 carries the token. Bad
     * credentials give status 1 with HTTP 200. An unknown username is rethrown as a plain
     * Exception, and any other failure propagates, because only those two exception types are
     * caught.
     */
    @PostMapping("/login")
    public ResponseEntity<String> generateToken(@RequestBody User user)
            throws Exception {
        try {

            // the login gateway is appended to the email to select the account type
            if (user.getLoginGateway().equalsIgnoreCase("normal_account")) {

                user.setEmail(user.getEmail() + "#!#normal_account");
            }

            if (user.getLoginGateway().equalsIgnoreCase("affiliate_account")) {

                user.setEmail(user.getEmail() + "#!#affiliate_account");
            }

            // authenticate throws on failure, so reaching the code after the try means the
            // credentials were accepted.
            this.authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(user.getEmail(),
                    user.getPassword()));

        } catch (UsernameNotFoundException e) {
            e.printStackTrace();
            throw new Exception("### Invalid username!!");
        } catch (BadCredentialsException e) {
            e.printStackTrace();
            return ResponseEntity.ok("{\"message\" : \"Invalid email or password..\",\"status\":1}");
        }

        // The same suffixed email used for authentication is passed here, so the token is issued
        // for that account type.
        UserDetails userDetails = this.userCustomConfigService
                .loadUserByUsername(user.getEmail());
        String token = this.jwtUtil.generateToken(userDetails);

        return ResponseEntity.ok("{ \"Token\" : \"" + token + "\", \"status\":0}");
    }

    /**
     * Checks run in this order and stop at the first failure: names (-1), email (-2), password
     * (-3), phone (-4) and duplicate email (-5), all with HTTP 200. Success returns status 0 with
     * a fresh token. Any exception, such as a null field, returns -1 with HTTP 500, so -1 has two
     * meanings.
     */
    @PostMapping("/saveUser")
    public ResponseEntity<?> saveUserRegistrationDetails(@RequestBody User user) {

        try {

            String firstName = user.getFirstName(), lastName = user.getLastName();

            if (firstName.equals("") || lastName.equals("")) {
                return ResponseEntity.ok()
                        .body(Map.of(
                                "status", -1,
                                "message", "invalid first name or last name."));
            }

            if (user.getEmail().equals("") || !user.getEmail().matches("^[a-zA-Z0-9+_.-]+@[a-zA-Z0-9.-]+$")) {
                return ResponseEntity.ok()
                        .body(Map.of(
                                "status", -2,
                                "message", "invalid email id."));
            }

            // The only password rule is a length of at least four characters.
            if (user.getPassword().length() < 4) {

                return ResponseEntity.ok()
                        .body(Map.of(
                                "status", -3,
                                "message", "invalid password."));
            }

            // Allows an optional +91 with an optional hyphen or space, an optional leading 0 and
            // an optional 91, then a digit from 7 to 9 and nine more digits. "9876543210" and "+91
            // 9876543210" pass; "5876543210" fails.
            if (user.getPhone().length() < 10 || !user.getPhone().matches("^(\\+91[\\-\\s]?)?[0]?(91)?[789]\\d{9}$")) {

                return ResponseEntity.ok()
                        .body(Map.of(
                                "status", -4,
                                "message", "invalid phone number."));
            }

            // The duplicate check compares the posted email exactly, with no suffix appended.
            User optUser = userRepository.findByEmail(user.getEmail());

            if (optUser != null) {
                return ResponseEntity.ok()
                        .body(Map.of(
                                "status", -5,
                                "message", "email id alredy exist.."));
            }

            // a new account: only the posted names, email, password and phone are taken
            user.setUserId(0);
            user.setResetPasswordVerificationId(null);
            user.setOrders(new ArrayList<>());
            user.setBillingAddress(null);
            user.setShippingAddress(null);
            user.setRole("ROLE_NORMAL");

            // Only the bcrypt hash of the password is stored.
            user.setPassword(bCryptPasswordEncoder.encode(user.getPassword()));

            userRepository.save(user);

            // A token is issued straight away, so a successful registration also logs the user in.
            UserDetails userDetails = this.userCustomConfigService.
                    loadUserByUsername(user.getEmail());

            String token = this.jwtUtil.generateToken(userDetails);

            return ResponseEntity.ok(
                    Map.of("status", 0,
                            "token", token));

        } catch (Exception e) {

            logger.error("ERROR  :" + e.getMessage());

            e.printStackTrace();

            return ResponseEntity.internalServerError()
                    .body(Map.of("status", -1, "message", e.getMessage()));
        }
    }

    /**
     * Applies only the fields that are present and non-empty to the account named in the token. It
     * returns "0" on success or "-5" when the new email belongs to another account. It has no try
     * block, so exceptions reach Spring's error handling.
     */
    @PostMapping("/updateUserDetails")
    public String updateUserDetailsMethod(@RequestBody User updateUserDetails,
            @RequestHeader(name = "Authorization") String jwtToken) {

        User user = userRepository
                .findByEmail(jwtUtil.getUsernameFromToken(jwtToken.substring(7)));

        // A match on the caller's own account is allowed, so resending the current email does not
        // count as a clash.
        if (updateUserDetails.getEmail() != null && !updateUserDetails.getEmail().equals("")) {
            User other = userRepository.findByEmail(updateUserDetails.getEmail());
            if (other != null && other.getUserId() != user.getUserId()) {
                return "-5"; // email id already used by another account
            }
            user.setEmail(updateUserDetails.getEmail());
        }
        if (updateUserDetails.getFirstName() != null && !updateUserDetails.getFirstName().equals("")) {
            user.setFirstName(updateUserDetails.getFirstName());
        }
        if (updateUserDetails.getLastName() != null && !updateUserDetails.getLastName().equals("")) {
            user.setLastName(updateUserDetails.getLastName());
        }
        // The phone number is replaced only when it is exactly 10 characters long; it is not
        // checked against the registration pattern. Other lengths are ignored without any error.
        if (updateUserDetails.getPhone() != null && updateUserDetails.getPhone().length() == 10) {
            user.setPhone(updateUserDetails.getPhone());
        }
        if (updateUserDetails.getPassword() != null && !updateUserDetails.getPassword().equals("")) {

            // A new password is hashed just as it is at registration.
            user.setPassword(bCryptPasswordEncoder.encode(updateUserDetails.getPassword()));
        }

        userRepository.save(user);

        return "0";
    }

    /**
     * The "type" entry selects a billing or a shipping address. Required fields are read with
     * toString, so a missing key throws and the reply is HTTP 500 with the message.
     */
    @PostMapping("/saveAddress")
    public ResponseEntity<Object> saveUserAddresses(@RequestBody Map<String, Object> map,
            @RequestHeader(name = "Authorization") String jwtToken) {

        try {

            Address address = null;

            if (map.get("type").toString().equals("billing-address")) {

                address = new BillingAddress();
            } else if (map.get("type").toString().equals("shipping-address")) {

                address = new ShippingAddress();
            }

            // An unrecognised type saves nothing and replies with the text "null" and HTTP 200.
            if (address == null) {
                System.out.println("address is nulll");

                return new ResponseEntity<>("null", HttpStatus.OK);
            }

            address.setFirstName(map.get("firstName").toString());
            address.setLastName(map.get("lastName").toString());
            address.setCountry(map.get("country").toString());
            address.setStreetAddress(map.get("streetAddress").toString());

            // The "" + concatenation makes a missing state the text "null" instead of throwing,
            // unlike the other fields.
            address.setState("" + map.get("state"));
            address.setEmail(map.get("email").toString());
            address.setCity(map.get("city").toString());

            address.setPincode(map.get("pincode").toString());

            User user = userRepository
                    .findByEmail(jwtUtil.getUsernameFromToken(jwtToken.substring(7)));

            // The type is checked again because address is declared as the base type. The cast
            // matches the subclass created above, and any existing address of that type on the
            // user is replaced.
            if (map.get("type").toString().equals("billing-address")) {

                user.setBillingAddress((BillingAddress) address);
            } else if (map.get("type").toString().equals("shipping-address")) {
                user.setShippingAddress((ShippingAddress) address);
            }

            // The link is set on both sides before the save. No separate address save is made.
            address.setUser(user);

            userRepository.save(user);

            return new ResponseEntity<>("done", HttpStatus.OK);

        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);

        }
    }

    /**
     * Stores a one-time reset id on the account, then emails it. The id is a random UUID with its
     * hyphens removed, so it is 32 hex characters. An unknown email replies "wrong_input" with
     * HTTP 200.
     */
    @PostMapping("/forgotePasswordCreateId")
    public ResponseEntity<Object> createResetPasswordIdAndSendEmailToUser(
            @RequestBody Map<String, Object> map) {

        try {

            String id = UUID.randomUUID().toString().replaceAll("-", "");

            User user = userRepository.findByEmail((String) map.get("emailId"));

            if (user == null) {
                return new ResponseEntity<>("wrong_input", HttpStatus.OK);
            }

            // The id is saved before the email is sent, so it stays on the account even when
            // sending fails.
            user.setResetPasswordVerificationId(id);

            userRepository.save(user);

            boolean flag = emailActions.sendResetPasswordEmailMessage(user, id);

            if (flag) {
                return new ResponseEntity<>("done", HttpStatus.OK);
            } else {
                return new ResponseEntity<>("Email not send", HttpStatus.INTERNAL_SERVER_ERROR);
            }

        } catch (Exception e) {

            e.printStackTrace();

            // The exception object itself is the response body, so Spring serialises whatever it
            // can read from it.
            return new ResponseEntity<>(e, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Sets a new password for the account holding the given reset id. The id must be longer than
     * five characters and the password non-empty. Null inputs throw and end in the 500 reply.
     */
    @PostMapping("/resetPassword")
    public ResponseEntity<Object> resetPassword(
            @RequestBody Map<String, Object> map) {

        try {

            String verificationId = (String) map.get("verificationId");
            String password = (String) map.get("password");

            if (verificationId.length() <= 5 || password.length() <= 0) {
                return new ResponseEntity<>("invalid inputs", HttpStatus.BAD_REQUEST);
            }

            User user = userRepository.findByResetPasswordVerificationId(verificationId);

            if (user != null) {

                user.setPassword(bCryptPasswordEncoder.encode(password));
                // Clearing the id after the change means a reset id can be used only once.
                user.setResetPasswordVerificationId(null);

                userRepository.save(user);

                return new ResponseEntity<>("done", HttpStatus.OK);
            } else {

                return new ResponseEntity<>("invalid inputs", HttpStatus.BAD_REQUEST);
            }

        } catch (Exception e) {

            e.printStackTrace();

            return new ResponseEntity<>(e, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Sets the status text exactly as sent and stores the parsed registered seller id. An unknown
     * email gives 400. A non-numeric userId throws after the status is set but before the save, so
     * nothing is stored and the reply is 500.
     */
    @PostMapping("/changeSellerStatus")
    public ResponseEntity<?> changeSellerStatus(@RequestBody Map<String, String> map) {
        try {

            Seller seller = sellerRepository.findByEmailAddr(map.get("sellerEmail"));

            if (seller != null) {
                seller.setStatus(map.get("status"));
                seller.setRegisteredSellerId(Integer.parseInt(map.get("userId")));

                sellerRepository.save(seller);
                return ResponseEntity.ok("seller status changed.");
            } else {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("invalid seller id");
            }

        } catch (Exception e) {
            e.printStackTrace();

            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
    }

    // affiliate work.

    @GetMapping("/getReportingAccountDetails")
    public List<ReportingAccount> getReportingAccountDetails() {

        // Returns every reporting account entity as stored.
        return reportingAccountRepo.findAll();
    }

    /**
     * Creates an affiliate (reporting) account keyed by email. Status 0 means created, 1 means the
     * email is already taken, and -1 means an exception, with HTTP 500.
     */
    @PostMapping("/saveAffilateAccountDatails")
    private ResponseEntity<?> saveAffilateAccountDetails(@RequestBody ReportingAccount reportingAccount) {
        try {

            ReportingAccount ra = reportingAccountRepo.findByEmail(reportingAccount.getEmail());

            if (ra == null) {
                reportingAccount.setReportingAccountId(0); // a new account, whatever id is posted
                // The password is hashed just as it is for users, and the role is forced below
                // whatever was posted.
                reportingAccount.setPassword(bCryptPasswordEncoder.encode(reportingAccount.getPassword()));

                reportingAccount.setRole("ROLE_NORMAL");

                reportingAccountRepo.save(reportingAccount);

                return ResponseEntity.ok(
                        Map.of(
                                "status", 0,
                                "message", "affilate account details save successfully."));
            }

            return ResponseEntity.ok(
                    Map.of(
                            "status", 1,
                            "message", reportingAccount.getEmail() + " is already present, use another email id."));

        } catch (Exception e) {
            e.printStackTrace();

            return ResponseEntity.internalServerError().body(
                    Map.of(
                            "status", -1,
                            "message", e.getMessage()));
        }
    }

    /**
     * Resolves the token's username against reporting accounts rather than users. On success the
     * whole account entity is returned under "affiliate_account". An unknown email and an
     * exception both give status -1, with HTTP 200 and 500 respectively.
     */
    @GetMapping("/getAffiliateAccountDetails")
    private ResponseEntity<?> getAffiliateAccountDetails(@RequestHeader(name = "Authorization") String jwtToken) {
        try {

            ReportingAccount ac = reportingAccountRepo
                    .findByEmail(jwtUtil.getUsernameFromToken(jwtToken.substring(7)));

            if (ac != null) {
                logger.info("affiliate account log in ID : " + ac.getReportingAccountId());
                return ResponseEntity.ok(Map.of(
                        "status", 0,
                        "affiliate_account", ac));
            }

            return ResponseEntity.ok()
                    .body(Map.of(
                            "status", -1,
                            "message", "invalid email!!"));

        } catch (Exception e) {
            e.printStackTrace();

            return ResponseEntity.internalServerError().body(
                    Map.of(
                            "status", -1,
                            "message", e.getMessage()));
        }
    }

    @GetMapping("/updateProductCache")
    public ResponseEntity<?> updateProductCache() {
        try {
            // Rebuilds the product cache on demand. It is a GET request, so a plain fetch of this
            // path triggers the rebuild.
            cacheHandler.setUpData();

            return ResponseEntity
                    .ok(
                            Map.of(
                                    "status", "success",
                                    "message", "product cache updated."));
        } catch (Exception e) {
            e.printStackTrace();

            return ResponseEntity.internalServerError().body(
                    Map.of(
                            "status", "error",
                            "message", e.getMessage()));
        }
    }

    /**
     * reportData is a JSON string sent next to an optional multipart file. getString throws
     * JSONException for a missing key, which ends in the 500 reply with status -1.
     */
    @PostMapping("/saveReportAbuseData")
    public ResponseEntity<?> saveReportAbuseData(
            @RequestParam("reportData") String data,
            @RequestParam(name = "file", required = false) MultipartFile file) {
        try {

            JSONObject obj = new JSONObject(data);

            final ReportAbuse reportAbuse = new ReportAbuse();

            reportAbuse.setName(obj.getString("name"));

            if (file != null) {

                // Each upload gets a random name ending in .jpg, whatever was uploaded, so stored
                // files never share a name.
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                // The file is written before the remaining fields are read, so a later missing
                // field leaves the image on disk with no report row.
                file.transferTo(new File(REPORT_ABUSE_IMAGES_PATH + "/" + name));

                reportAbuse.setEvidenceFileName(name);

            }

            reportAbuse.setEmail(obj.getString("email"));
            reportAbuse.setSubject(obj.getString("subject"));
            reportAbuse.setNatureOfAbuse(obj.getString("natureOfAbuse"));
            reportAbuse.setIncidentDtTime(obj.getString("incidentDtTime"));
            reportAbuse.setDesc(obj.getString("desc"));
            reportAbuse.setActionRequested(obj.getString("actionRequested"));

            reportAbuseRepository.save(reportAbuse);

            return ResponseEntity.ok(
                    Map.of(
                            "status", 0,
                            "message", "your report is save successfully."));
        } catch (Exception e) {
            e.printStackTrace();

            return ResponseEntity.internalServerError().body(
                    Map.of(
                            "status", -1,
                            "message", e.getMessage()));
        }
    }

    /**
     * Returns the settings info from MarketplaceAdminSetting. On an exception it returns null,
     * which Spring sends as an empty body.
     */
    @GetMapping("/getMarketplaceSetupInfo")
    public Map<String, Object> getMarketplaceAdminStatus() {
        try {

            return marketplaceAdminSetting.getMarketplaceSetupInfo();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

}
