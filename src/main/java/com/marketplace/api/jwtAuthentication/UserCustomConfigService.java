/*
 * Loads login users for Spring Security, choosing the repository by a login type carried inside
 * the username. loadUserByUsername splits off the email and the type, falling back to the
 * loginType field when there is no type. It fetches the record through getUserByType and wraps it
 * in UserCustomConfig together with the type. An unknown type or a missing record ends in
 * UsernameNotFoundException.
 */
package com.marketplace.api.jwtAuthentication;

import com.marketplace.api.entitys.LoginUser;
import com.marketplace.api.repository.ReportingAccountRepo;
import com.marketplace.api.repository.UserRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class UserCustomConfigService implements UserDetailsService {

	@Autowired
	UserRepository userRepository;
	@Autowired
	ReportingAccountRepo reportingAccountRepo;
	/**
	 * Default type when the username has no suffix; getUserByType treats it the same as
	 * normal_account.
	 */
	String loginType = "custom";

	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		try {
			// username has the form "email" or "email#!#loginType"
			String[] array = username.split("#!#");
			String email = array[0];
			String loginType = this.loginType;
			if (array.length == 2) {
				loginType = array[1];
			}
			LoginUser user = getUserByType(loginType, email);
			if (user != null && loginType.equalsIgnoreCase("google")) {
				// For google logins the record's email becomes the full username, suffix included,
				// and its password a fixed placeholder.
				user.setEmail(username);
				user.setPassword("dummy");
			}
			if (user == null)
				throw new UsernameNotFoundException("Invalid User name or password !!");
			else
				return new UserCustomConfig(user, loginType);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	private LoginUser getUserByType(String type, String email) {
		if (type.equalsIgnoreCase("affiliate_account")) {
			return reportingAccountRepo.findByEmail(email);
		} else if (type.equalsIgnoreCase("normal_account") || type.equalsIgnoreCase("custom")) {
			return userRepository.findByEmail(email);
		}
		else if(type.equalsIgnoreCase("google")){
			return userRepository.findByEmail(email);
		}
		return null;
	}

}
