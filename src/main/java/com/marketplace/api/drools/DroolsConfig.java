/*
 * Builds one rules container at startup from the coupon rule file on the classpath and exposes it
 * as a Spring bean for the code that runs the rules.
 */
package com.marketplace.api.drools;

import org.kie.api.KieServices;
import org.kie.api.builder.KieBuilder;
import org.kie.api.builder.KieFileSystem;
import org.kie.api.runtime.KieContainer;
import org.kie.internal.io.ResourceFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DroolsConfig {

	private static final String COUPON_RULES = "rules/coupon.drl";

	@Bean
	public KieContainer kieContainer() {
		KieServices kieServices = KieServices.Factory.get();
		KieFileSystem kieFileSystem = kieServices.newKieFileSystem();
		kieFileSystem.write(ResourceFactory.newClassPathResource(COUPON_RULES));
		KieBuilder kieBuilder = kieServices.newKieBuilder(kieFileSystem);
		// Compiles the rule file; the container on the next line is then created from the module
		// this build produced, found by its release id.
		kieBuilder.buildAll();
		return kieServices.newKieContainer(kieBuilder.getKieModule().getReleaseId());
	}
}
