/*
 * Checks through MockMvc that the application starts with the settings row served as JSON, and
 * that an unknown policy name answers a plain-text not-present message.
 */
package com.marketplace.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class ApplicationStartTest extends ApiTestBase {

	@Test
	void startsAndAnswersTheSettingsRow() throws Exception {
		mvc.perform(get("/getMarketplaceSetupInfo")).andExpect(jsonPath("$.cod").value("enabled"))
				.andExpect(jsonPath("$.businessType").value("both"));
		mvc.perform(get("/getPolicy/none")).andExpect(content().string("data not present!!"));
	}
}
