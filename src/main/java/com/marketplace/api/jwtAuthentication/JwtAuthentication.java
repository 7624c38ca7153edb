/*
 * Answers every unauthenticated request to a secured endpoint with HTTP 401. It first logs the
 * authentication exception's message, then sends that message in the error text.
 */
package com.marketplace.api.jwtAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

@Component
public class JwtAuthentication implements AuthenticationEntryPoint {

	Logger logger = LoggerFactory.getLogger(JwtAuthentication.class);

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException authException) {
		try {
			logger.warn("ERROR (code : 401, msg : token expire) : " + authException.getMessage());

			// If sending the error fails, for example because the response is already committed,
			// the failure is only logged, so commence never throws.
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized " + authException.getMessage());
		} catch (Exception e) {
			logger.error("ERROR : " + e.getMessage());
		}

	}

}
