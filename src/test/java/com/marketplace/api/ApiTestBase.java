/*
 * Shared set-up for the integration tests: the whole Spring context with MockMvc, a GreenMail SMTP
 * server, and three MockWebServers for two sellers and the payment gateway. Before each test,
 * settings rewrites the admin row, registers and activates both sellers and reloads the product
 * cache. It then clears the record of outside requests so each test sees only its own calls. The
 * static servers and lists are shared by every subclass. The helpers post JSON, register customers
 * and filter recorded requests by host and path.
 */
package com.marketplace.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.marketplace.api.entitys.MarketplaceAdmin;
import com.marketplace.api.repository.MarketplaceAdminRepo;
import com.marketplace.api.serviceClasses.MarketplaceAdminSetting;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole application on H2, with the sellers' APIs and the payment gateway played by
 * MockWebServer and SMTP by GreenMail.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestBase {

	/**
	 * The extension runs GreenMail's test SMTP server, with authentication disabled so the
	 * application needs no mail login.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP)
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

	/** Every request the outside hosts got, for the tests to read. */
	static final List<RecordedRequest> received = new CopyOnWriteArrayList<>();
	/** The payment gateway's answer code by transaction id; PAYMENT_PENDING when absent. */
	static final Map<String, String> paymentCodes = new ConcurrentHashMap<>();

	/**
	 * Seller 1 offers three products, two of them sharing variation v1, and p3 has a null sku but
	 * a combo sku; seller 2 offers one product.
	 */
	static final MockWebServer seller1 = server(
			"[{\"productRefId\":\"p1\",\"id\":\"p1\",\"title\":\"Red Cotton Shirt\",\"sale_price\":112,\"categoryId\":3,\"userId\":101,\"brand\":\"Acme\",\"keywords\":\"shirt,cotton\",\"variationId\":\"v1\",\"stockDetails\":{\"sku\":\"SKU-1\",\"warehouse_id\":1}},"
					+ "{\"productRefId\":\"p2\",\"id\":\"p2\",\"title\":\"Blue Cotton Shirt\",\"sale_price\":224,\"categoryId\":3,\"userId\":101,\"brand\":\"Acme\",\"keywords\":\"shirt\",\"variationId\":\"v1\",\"stockDetails\":{\"sku\":\"SKU-2\",\"warehouse_id\":1}},"
					+ "{\"productRefId\":\"p3\",\"id\":\"p3\",\"title\":\"Steel Water Bottle\",\"sale_price\":500,\"categoryId\":5,\"userId\":101,\"brand\":\"Hydra\",\"keywords\":\"bottle,kitchen\",\"variationId\":\"v3\",\"stockDetails\":{\"sku\":null,\"comboSku\":\"COMBO-3\",\"warehouse_id\":2}}]");
	static final MockWebServer seller2 = server(
			"[{\"productRefId\":\"p4\",\"id\":\"p4\",\"title\":\"Leather Wallet\",\"sale_price\":300,\"categoryId\":7,\"userId\":102,\"brand\":\"Hide\",\"keywords\":\"wallet\",\"variationId\":\"v4\",\"stockDetails\":{\"sku\":\"SKU-4\",\"warehouse_id\":4}}]");
	/**
	 * The gateway shares the same dispatcher but has no product list.
	 */
	static final MockWebServer gateway = server(null);

	@Autowired
	protected MockMvc mvc;
	@Autowired
	MarketplaceAdminRepo marketplaceAdminRepo;
	@Autowired
	MarketplaceAdminSetting marketplaceAdminSetting;

	static MockWebServer server(String products) {
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Every request is recorded first, whatever its path, so tests can check what the
				// application sent.
				received.add(request);
				String path = request.getPath();
				if (path.startsWith("/getProducts")) {
					return new MockResponse().setBody(products);
				}
				// The transaction id is the last path segment. A test puts a code in paymentCodes
				// to choose the answer, and an id never set answers PAYMENT_PENDING.
				if (path.startsWith("/pg/v1/status/")) {
					String txid = path.substring(path.lastIndexOf('/') + 1);
					return new MockResponse().setBody("{\"code\":\"" + paymentCodes.getOrDefault(txid, "PAYMENT_PENDING") + "\"}");
				}
				if (path.equals("/pg/v1/pay")) {
					return new MockResponse().setBody("{\"success\":true,\"code\":\"PAYMENT_INITIATED\"}");
				}
				// Any other path, such as a rating update, answers status 0.
				return new MockResponse().setBody("{\"status\":0}");
			}
		});
		try {
			// Starting the server picks a free port, which url() then reports.
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	static String url(MockWebServer server) {
		return "http://localhost:" + server.getPort();
	}

	/** The settings row as the admin leaves it: COD on, both business types, the gateway. */
	@BeforeEach
	void settings() throws Exception {
		// Row 1 is reused when present, so the settings are reset rather than duplicated between
		// tests.
		MarketplaceAdmin admin = marketplaceAdminRepo.findById(1).orElse(new MarketplaceAdmin());
		admin.setCompanyName("Acme Market");
		admin.setEmail("admin@market.example");
		admin.setCodStatus("enabled");
		admin.setBusinessType("both");
		admin.setPhonpe_url(url(gateway));
		admin.setPhonpe_merchantId("MERCHANT");
		admin.setPhonpe_saltKey("salt");
		admin.setPhonpe_index("1");
		marketplaceAdminRepo.save(admin);
		// Comes after the save, so settings are loaded from the row just written.
		marketplaceAdminSetting.setSettings(1);
		// Both sellers are saved and activated before /updateProductCache, which the tests rely on
		// to fill the product cache from their servers.
		addSeller("seller1@market.example", seller1, 101);
		addSeller("seller2@market.example", seller2, 102);
		mvc.perform(get("/updateProductCache")).andExpect(status().isOk());
		// Clearing after the reload drops the product fetches, so each test sees only the requests
		// it caused.
		received.clear();
	}

	/** A seller asks to join and the admin makes it active. */
	void addSeller(String email, MockWebServer server, int sellerId) throws Exception {
		postJson("/saveSellerRequest", Map.of("sellerEmail", email, "sellerApiEndPoint", url(server), "sellerFname",
				"Sam", "sellerLname", "Seller", "sellerContact", "9876543210", "sellerNameOfComapany", "Co " + sellerId,
				"sellerId", "" + sellerId));
		// The seller is made active only after its join request exists.
		postJson("/changeSellerStatus", Map.of("sellerEmail", email, "status", "active", "userId", "" + sellerId));
	}

	String postJson(String path, Map<String, ?> body) throws Exception {
		return postJson(path, new JSONObject(body).toString(), null);
	}

	/** Posts the JSON with the customer's token, when there is one, and answers the response body. */
	String postJson(String path, String json, String token) throws Exception {
		// The Authorization header is added only when a token is given.
		MockHttpServletRequestBuilder request = post(path).contentType(MediaType.APPLICATION_JSON).content(json);
		if (token != null) {
			request.header("Authorization", "Bearer " + token);
		}
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/** Registers a customer with a new email and answers its token. */
	String register(String email) throws Exception {
		return new JSONObject(postJson("/saveUser", Map.of("firstName", "Asha", "lastName", "Rao", "email", email,
				"password", "secret1", "phone", "9876543210"))).getString("token");
	}

	static String newEmail() {
		// A random UUID address, so no two tests register the same email.
		return UUID.randomUUID() + "@mail.example";
	}

	/** The bodies of the requests that the outside host on that port got on that path. */
	static List<JSONObject> receivedBodies(MockWebServer server, String path) {
		List<JSONObject> bodies = new java.util.ArrayList<>();
		for (RecordedRequest request : received) {
			// Matching by port tells the sellers and the gateway apart, since all of them run on
			// localhost. The body is cloned so that reading it leaves the recorded buffer intact
			// for later reads.
			if (request.getRequestUrl().port() == server.getPort() && request.getPath().equals(path)) {
				bodies.add(new JSONObject(request.getBody().clone().readUtf8()));
			}
		}
		return bodies;
	}
}
