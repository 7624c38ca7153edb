/*
 * Sets up stateless token security. An authentication manager loads accounts through
 * UserCustomConfigService and checks their passwords with BCrypt. The filter chain runs JwtFilter
 * ahead of the username-password filter. No session is kept, so that filter authenticates each
 * request again from its token.
 */
package com.marketplace.api.jwtAuthentication;

import com.marketplace.api.jwtHelper.JwtFilter;
import com.marketplace.api.jwtHelper.JwtUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Stateless token security: the customer endpoints take a user's token, the affiliate endpoint an
 * affiliate's; every other endpoint is open to the storefront, the sellers and the admin.
 */
@Configuration
public class SecurityConfig {

	@Autowired
	private UserCustomConfigService userCustomConfigService;

	@Autowired
	private JwtAuthentication jwtAuthentication;

	@Autowired
	private JwtUtil jwtUtil;

	@Bean
	public BCryptPasswordEncoder bCryptPasswordEncoder() {
		return new BCryptPasswordEncoder();
	}

	@Bean
	public AuthenticationManager authenticationManager() {
		DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
		provider.setUserDetailsService(userCustomConfigService);
		// Calls the bean method rather than new; inside a @Configuration class Spring's proxy
		// returns the single encoder bean.
		provider.setPasswordEncoder(bCryptPasswordEncoder());
		return new ProviderManager(provider);
	}

	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
		// Rules match in order, so anyRequest().permitAll() must stay last; placed first, it would
		// open every path. An unauthenticated request to a protected path goes to
		// jwtAuthentication as the entry point. CSRF checks are off, matching the stateless
		// sessions.
		http.csrf().disable().sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
				.exceptionHandling().authenticationEntryPoint(jwtAuthentication).and().authorizeRequests()
				.antMatchers("/getUserDetails", "/updateUserDetails", "/saveAddress", "/saveProductRating",
						"/saveOrderDetails", "/updateOrder")
				.hasAnyAuthority("normal_account", "custom")
				.antMatchers("/getAffiliateAccountDetails").hasAuthority("affiliate_account")
				.anyRequest().permitAll().and()
				.addFilterBefore(new JwtFilter(jwtUtil, userCustomConfigService),
						UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}
}
