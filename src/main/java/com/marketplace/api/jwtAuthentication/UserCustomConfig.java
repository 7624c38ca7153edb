/*
 * Adapts any LoginUser to Spring Security's UserDetails. The email serves as the username, and the
 * stored password is handed over for checking. Every account-state flag returns true, so no
 * account is ever reported as expired, locked or disabled.
 */
package com.marketplace.api.jwtAuthentication;

import com.marketplace.api.entitys.LoginUser;

import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * A user or an affiliate account as Spring Security sees it. Its authorities are the account's
 * role and the login type it was loaded with.
 */
public class UserCustomConfig implements UserDetails {

	private final LoginUser user;
	private final String loginType;

	public UserCustomConfig(LoginUser user, String loginType) {
		this.user = user;
		this.loginType = loginType;
	}

	public String getLoginType() {
		return loginType;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// Always exactly two authorities: a role of admin loaded with login type custom gives
		// [admin, custom]. A null or empty role or login type is rejected here by
		// SimpleGrantedAuthority with IllegalArgumentException.
		return List.of(new SimpleGrantedAuthority(user.getRole()), new SimpleGrantedAuthority(loginType));
	}

	@Override
	public String getPassword() {
		return user.getPassword();
	}

	@Override
	public String getUsername() {
		return user.getEmail();
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
