/*
 * Builds and checks HMAC-signed JWTs, with the jwt.secret property as the key. generateToken sets
 * the account's username as the subject and its loginType as a claim, and expires the token
 * jwt.validity.seconds after issue. getClaimsFromToken verifies the signature and expiry with the
 * same key, and JwtFilter uses the claims it returns to find the account again.
 */
package com.marketplace.api.jwtHelper;

import com.marketplace.api.jwtAuthentication.UserCustomConfig;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

/**
 * Signs and reads the login tokens. The subject is the account's email; the claim loginType
 * tells which kind of account it is.
 */
@Component
public class JwtUtil {

	@Value("${jwt.secret}")
	private String secret;

	@Value("${jwt.validity.seconds}")
	private long validitySeconds;

	private Key key() {
		// Keys.hmacShaKeyFor throws for keys shorter than 256 bits, so the secret must be at least
		// 32 UTF-8 bytes.
		return Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
	}

	public String generateToken(UserDetails userDetails) {
		Date now = new Date();
		// The cast means only UserCustomConfig accounts can be given tokens; any other UserDetails
		// throws ClassCastException.
		return Jwts.builder().setSubject(userDetails.getUsername())
				.claim("loginType", ((UserCustomConfig) userDetails).getLoginType()).setIssuedAt(now)
				.setExpiration(new Date(now.getTime() + validitySeconds * 1000)).signWith(key()).compact();
	}

	/**
	 * Throws a JwtException when the token is bad or expired.
	 */
	public Claims getClaimsFromToken(String token) {
		return Jwts.parserBuilder().setSigningKey(key()).build().parseClaimsJws(token).getBody();
	}

	public String getUsernameFromToken(String token) {
		return getClaimsFromToken(token).getSubject();
	}
}
