/*
 * Authenticates each request from a bearer token before the rest of the filter chain runs.
 * doFilterInternal takes the text after the "Bearer " prefix and has JwtUtil check its signature
 * and expiry and return the claims. It then loads the account through UserCustomConfigService and
 * stores it in the SecurityContextHolder for this request. Any failure is only logged, and the
 * request goes on unauthenticated, so the access rules further down decide whether to refuse it.
 */
package com.marketplace.api.jwtHelper;

import com.marketplace.api.jwtAuthentication.UserCustomConfigService;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Reads "Authorization: Bearer <token>" and, when the token is good, authenticates the request
 * as its account. A missing, bad or expired token leaves the request anonymous. It runs in the
 * security filter chain only, so it is no bean of its own.
 */
public class JwtFilter extends OncePerRequestFilter {

	Logger logger = LoggerFactory.getLogger(JwtFilter.class);

	private final JwtUtil jwtUtil;

	private final UserCustomConfigService userCustomConfigService;

	public JwtFilter(JwtUtil jwtUtil, UserCustomConfigService userCustomConfigService) {
		this.jwtUtil = jwtUtil;
		this.userCustomConfigService = userCustomConfigService;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		String header = request.getHeader("Authorization");
		if (header != null && header.startsWith("Bearer ")) {
			try {
				// substring(7) drops the seven characters of "Bearer ". A JwtException from an
				// expired or badly signed token lands in the catch below.
				Claims claims = jwtUtil.getClaimsFromToken(header.substring(7));
				// The lookup name carries both the subject email and the loginType claim, joined
				// by "#!#", so the account found depends on the login type as well as the email.
				UserDetails userDetails = userCustomConfigService
						.loadUserByUsername(claims.getSubject() + "#!#" + claims.get("loginType"));
				// The credentials are null because the token already stands for the identity. The
				// authorities come from the loaded account, and role checks later read them.
				SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
						userDetails, null, userDetails.getAuthorities()));
			} catch (JwtException | IllegalArgumentException | UsernameNotFoundException e) {
				logger.warn("invalid token : " + e.getMessage());
			}
		}
		// Runs on every path, also after a failure, so an anonymous request still reaches the
		// endpoints that allow it and the security rules answer the rest.
		filterChain.doFilter(request, response);
	}
}
