/*
 * Integration tests that drive the account, login, mail and site endpoints through MockMvc and
 * check the stored rows through the repositories. Each test registers fresh accounts with
 * newEmail, so the tests share one database without colliding. Tokens come from /saveUser or
 * /login and go back as bearer headers. Mails land in GreenMail, and one test signs its own
 * expired token with the same jwt.secret the application uses.
 */
package com.marketplace.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.marketplace.api.entitys.Policys;
import com.marketplace.api.entitys.ReportAbuse;
import com.marketplace.api.repository.PolicyRepository;
import com.marketplace.api.repository.ReportingAccountRepo;
import com.marketplace.api.repository.ReportAbuseRepositoy;
import com.marketplace.api.repository.UserRepository;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockMultipartFile;

/** Jobs 15-22 and 32-35: accounts, tokens, mail and the site. */
class AccountAndSiteTest extends ApiTestBase {

	@Autowired
	UserRepository userRepository;
	@Autowired
	PolicyRepository policyRepository;
	@Autowired
	ReportingAccountRepo reportingAccountRepo;
	@Autowired
	ReportAbuseRepositoy reportAbuseRepositoy;
	@Value("${jwt.secret}")
	String secret;
	@Value("${report.abuse.images.path}")
	String reportAbuseImagesPath;

	/**
	 * Returns the raw /login answer: callers read Token on success or status otherwise.
	 * loginGateway picks which kind of account is checked.
	 */
	String login(String email, String password, String gateway) throws Exception {
		return postJson("/login", Map.of("email", email, "password", password, "loginGateway", gateway));
	}

	String userDetails(String token) throws Exception {
		// Fails the test unless the token is accepted, and returns the account's JSON.
		return mvc.perform(get("/getUserDetails").header("Authorization", "Bearer " + token)).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
	}

	@Test
	void registerAnswersATokenOrTheFailedChecksStatus() throws Exception {
		String email = newEmail();
		// register returns the token, so this also shows that a new account can read its own
		// details.
		assertTrue(userDetails(register(email)).contains(email));
		// Each row holds firstName, lastName, email, password, phone and the expected status. The
		// rows cover an empty first name (-1), a bad email (-2), a three-letter password (-3), a
		// five-digit phone (-4) and an email already registered (-5).
		Object[][] cases = { { "", "Rao", newEmail(), "secret1", "9876543210", -1 },
				{ "Asha", "Rao", "not-an-email", "secret1", "9876543210", -2 },
				{ "Asha", "Rao", newEmail(), "abc", "9876543210", -3 },
				{ "Asha", "Rao", newEmail(), "secret1", "12345", -4 },
				{ "Asha", "Rao", email, "secret1", "9876543210", -5 } };
		for (Object[] c : cases) {
			String answer = postJson("/saveUser", Map.of("firstName", c[0], "lastName", c[1], "email", c[2],
					"password", c[3], "phone", c[4]));
			assertEquals(c[5], new JSONObject(answer).getInt("status"), answer);
		}
		// a new account takes no id or reset id from the body
		String other = newEmail();
		// The body names an existing userId and a reset id. The assertions below show that the
		// existing account keeps its first name and that the new account stores no reset id.
		postJson("/saveUser", Map.of("userId", userRepository.findByEmail(email).getUserId(), "firstName", "Ravi",
				"lastName", "Rao", "email", other, "password", "secret1", "phone", "9876543210",
				"resetPasswordVerificationId", "known-id"));
		assertEquals("Asha", userRepository.findByEmail(email).getFirstName());
		assertNull(userRepository.findByEmail(other).getResetPasswordVerificationId());
	}

	@Test
	void loginAnswersATokenOrStatusOneForABadPassword() throws Exception {
		String email = newEmail();
		register(email);
		String token = new JSONObject(login(email, "secret1", "normal_account")).getString("Token");
		assertTrue(userDetails(token).contains(email));
		// Status 1 covers both a wrong password and an unknown email.
		assertEquals(1, new JSONObject(login(email, "wrong", "normal_account")).getInt("status"));
		assertEquals(1, new JSONObject(login(newEmail(), "secret1", "normal_account")).getInt("status"));
	}

	@Test
	void userDetailsLeaveOutThePassword() throws Exception {
		JSONObject user = new JSONObject(userDetails(register(newEmail())));
		assertTrue(user.isNull("password"));
		assertEquals("ROLE_NORMAL", user.getString("role"));
	}

	@Test
	void updateUserDetails() throws Exception {
		String token = register(newEmail());
		String other = newEmail();
		register(other);
		// Changing the email to one that another account holds is refused with -5.
		assertEquals("-5", postJson("/updateUserDetails", "{\"email\":\"" + other + "\"}", token));
		// The update answers 0 and stores the new lastName, yet the phone keeps its registered
		// value, as the checks below show.
		assertEquals("0", postJson("/updateUserDetails", "{\"lastName\":\"Iyer\",\"phone\":\"123\"}", token));
		JSONObject user = new JSONObject(userDetails(token));
		assertEquals("Iyer", user.getString("lastName"));
		assertEquals("9876543210", user.getString("phone"));
	}

	@Test
	void saveAddressKeepsOneBillingAndOneShippingAddress() throws Exception {
		String token = register(newEmail());
		// Two billing addresses come in a row: the second replaces the first, so one address of
		// each kind remains.
		for (String[] address : new String[][] { { "billing-address", "1 Old Road" }, { "billing-address", "2 MG Road" },
				{ "shipping-address", "3 Hill Road" } }) {
			assertEquals("done", postJson("/saveAddress", new JSONObject(Map.of("type", address[0], "firstName", "Asha",
					"lastName", "Rao", "country", "India", "streetAddress", address[1], "state", "Karnataka", "email",
					"a@mail.example", "city", "Bengaluru", "pincode", "560001")).toString(), token));
		}
		JSONObject user = new JSONObject(userDetails(token));
		assertEquals("2 MG Road", user.getJSONObject("billingAddress").getString("streetAddress"));
		assertEquals("3 Hill Road", user.getJSONObject("shippingAddress").getString("streetAddress"));
	}

	@Test
	void forgottenPasswordIsMailedAndReset() throws Exception {
		String email = newEmail();
		register(email);
		// The test reads the stored reset id from the repository and expects the mailed body to
		// hold it.
		assertEquals("done", postJson("/forgotePasswordCreateId", Map.of("emailId", email)));
		String id = userRepository.findByEmail(email).getResetPasswordVerificationId();
		MimeMessage mail = greenMail.getReceivedMessagesForDomain(email)[0];
		assertEquals("Reset password", mail.getSubject());
		assertTrue(((String) mail.getContent()).contains("verifivationId=" + id));
		// The id works once. After a reset it is refused, as is an id never issued, and an unknown
		// email gets wrong_input.
		assertEquals("done", postJson("/resetPassword", Map.of("verificationId", id, "password", "newpass")));
		assertEquals(0, new JSONObject(login(email, "newpass", "normal_account")).getInt("status"));
		assertEquals("invalid inputs", postJson("/resetPassword", Map.of("verificationId", id, "password", "again")));
		assertEquals("invalid inputs", postJson("/resetPassword", Map.of("verificationId", "abc", "password", "x")));
		assertEquals("wrong_input", postJson("/forgotePasswordCreateId", Map.of("emailId", newEmail())));
	}

	@Test
	void affiliateAccountLogsInAndReadsItsDetails() throws Exception {
		String email = newEmail();
		Map<String, String> account = Map.of("email", email, "password", "affpass");
		// Saving the same affiliate email twice answers 0 and then 1.
		assertEquals(0, new JSONObject(postJson("/saveAffilateAccountDatails", account)).getInt("status"));
		assertEquals(1, new JSONObject(postJson("/saveAffilateAccountDatails", account)).getInt("status"));
		String token = new JSONObject(login(email, "affpass", "affiliate_account")).getString("Token");
		mvc.perform(get("/getAffiliateAccountDetails").header("Authorization", "Bearer " + token))
				.andExpect(jsonPath("$.status").value(0)).andExpect(jsonPath("$.affiliate_account.email").value(email));
		// The reporting-account list needs no token and includes the new account.
		mvc.perform(get("/getReportingAccountDetails")).andExpect(content().string(org.hamcrest.Matchers.containsString(email)));
		int id = reportingAccountRepo.findByEmail(email).getReportingAccountId();
		// The body names the existing reportingAccountId with another email. The check below shows
		// that the original email still maps to that id, so the row was not rewritten.
		postJson("/saveAffilateAccountDatails", Map.of("reportingAccountId", id, "email", newEmail(), "password", "x"));
		assertEquals(id, reportingAccountRepo.findByEmail(email).getReportingAccountId());
	}

	@Test
	void customerEndpointsRefuseMissingBadExpiredAndOtherAccountsTokens() throws Exception {
		String email = newEmail();
		String userToken = register(email);
		// Signed with the application's secret but expired one second ago, so only the expiry
		// check can reject it.
		String expired = Jwts.builder().setSubject(email).claim("loginType", "custom")
				.setExpiration(new Date(System.currentTimeMillis() - 1000))
				.signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
		// Missing, malformed and expired tokens all leave the request anonymous in JwtFilter, and
		// the security rules answer them with 401.
		mvc.perform(get("/getUserDetails")).andExpect(status().isUnauthorized());
		mvc.perform(get("/getUserDetails").header("Authorization", "Bearer bad.token.here")).andExpect(status().isUnauthorized());
		mvc.perform(get("/getUserDetails").header("Authorization", "Bearer " + expired)).andExpect(status().isUnauthorized());
		mvc.perform(post("/saveOrderDetails").header("Authorization", "Bearer " + expired)).andExpect(status().isUnauthorized());
		// A valid token for the wrong kind of account is authenticated but lacks the role, so the
		// answer is 403 instead of 401.
		mvc.perform(get("/getAffiliateAccountDetails").header("Authorization", "Bearer " + userToken)).andExpect(status().isForbidden());
		// The affiliate account reuses the customer's email, and its token still cannot read
		// customer details.
		postJson("/saveAffilateAccountDatails", Map.of("email", email, "password", "affpass"));
		String affiliateToken = new JSONObject(login(email, "affpass", "affiliate_account")).getString("Token");
		mvc.perform(get("/getUserDetails").header("Authorization", "Bearer " + affiliateToken)).andExpect(status().isForbidden());
	}

	@Test
	void subscriberEmailIsSavedOnce() throws Exception {
		String email = newEmail();
		// The answer is 0 for a new subscriber and 1 for a repeat.
		mvc.perform(post("/saveSubscriberEmail").param("subscriberEmail", email)).andExpect(content().string("0"));
		mvc.perform(post("/saveSubscriberEmail").param("subscriberEmail", email)).andExpect(content().string("1"));
	}

	@Test
	void policyText() throws Exception {
		Policys policy = new Policys();
		policy.setPolicyType("refund");
		policy.setPolicy("Refunds within 7 days.");
		policyRepository.save(policy);
		// The policy text comes back as the plain body, found by the type in the path.
		mvc.perform(get("/getPolicy/refund")).andExpect(content().string("Refunds within 7 days."));
	}

	@Test
	void reportAbuseWithAndWithoutEvidence() throws Exception {
		String report = "{\"name\":\"A\",\"email\":\"a@mail.example\",\"subject\":\"fake goods\",\"natureOfAbuse\":\"fraud\","
				+ "\"incidentDtTime\":\"2026-12-01 10:00\",\"desc\":\"d\",\"actionRequested\":\"remove\"}";
		// Evidence is optional: both reports answer status 0.
		mvc.perform(multipart("/saveReportAbuseData").param("reportData", report)).andExpect(jsonPath("$.status").value(0));
		mvc.perform(multipart("/saveReportAbuseData").file(new MockMultipartFile("file", "e.jpg", "image/jpeg", new byte[] { 1, 2 }))
				.param("reportData", report)).andExpect(jsonPath("$.status").value(0));
		List<ReportAbuse> reports = reportAbuseRepositoy.findAll();
		// The test takes the last two rows of findAll as the two reports just saved. Only the
		// second has an evidence file, and its saved length equals the two uploaded bytes.
		assertNull(reports.get(reports.size() - 2).getEvidenceFileName());
		assertEquals(2, new File(reportAbuseImagesPath, reports.get(reports.size() - 1).getEvidenceFileName()).length());
		// An empty report gets status -1.
		mvc.perform(multipart("/saveReportAbuseData").param("reportData", "{}")).andExpect(jsonPath("$.status").value(-1));
	}
}
