/*
 * Serves two public lookups backed by repositories: saving a subscriber email and reading stored
 * policy text by type. Both report outcomes as plain strings rather than HTTP status codes, and
 * both catch every exception, so a failing repository never surfaces as an error response.
 */
package com.marketplace.api.controllers;

import com.marketplace.api.entitys.Policys;
import com.marketplace.api.entitys.Subscribers;
import com.marketplace.api.jwtAuthentication.UserCustomConfigService;
import com.marketplace.api.jwtHelper.JwtUtil;
import com.marketplace.api.repository.InvoiceRepository;
import com.marketplace.api.repository.PolicyRepository;
import com.marketplace.api.repository.SubcriberRepository;
import com.marketplace.api.repository.UserRepository;
import com.marketplace.api.serviceClasses.EmailActions;
import com.marketplace.api.serviceClasses.PdfService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MainController {

	@Autowired
	private UserCustomConfigService userCustomConfigService;
	@Autowired
	private AuthenticationManager authenticationManager;
	@Autowired
	private JwtUtil jwtUtil;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private BCryptPasswordEncoder bCryptPasswordEncoder;
	
	@Autowired
	SubcriberRepository subcriberRepository;
	
	@Autowired
	PdfService pdfService;
	
	@Autowired
	InvoiceRepository invoiceRepository;
	
	@Autowired
	EmailActions emailActions;
	
	@Autowired
	PolicyRepository policyRepository;
	
	/**
	 * Returns "1" when the email already exists, "0" after inserting a new Subscribers row, and
	 * "-1" when any exception occurs; the email is stored exactly as sent, so the duplicate check
	 * matches only strings the repository treats as equal.
	 */
	@PostMapping("/saveSubscriberEmail")
	public String saveSubscriberEmail(@RequestParam("subscriberEmail") String subscriberEmail) {
		try {
			Subscribers sb = subcriberRepository.findByEmail(subscriberEmail);
			if(sb != null) {
				return "1"; 
			}else {
				Subscribers sub1 = new Subscribers();
				sub1.setEmail(subscriberEmail);
				subcriberRepository.save(sub1);
				return "0";
			}
		}catch(Exception e) {
			System.out.println("subcriber Email (error) : " + e.getMessage());
			e.printStackTrace();
			return "-1";
		}
	}
	
	/**
	 * A missing policy type and a failed lookup both return the text "data not present!!", so
	 * callers cannot tell them apart; a found row returns its policy text unchanged.
	 */
	@GetMapping("/getPolicy/{type}")
	public String getPolicyDetails(@PathVariable("type") String policyType) {
		try {
			System.out.println("getting policy details");
			Policys p = policyRepository.findByPolicyType(policyType);
			
			if(p == null) {
				
				return "data not present!!";
			}else {
				return p.getPolicy();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
			return "data not present!!";
		}
	}
	
}
