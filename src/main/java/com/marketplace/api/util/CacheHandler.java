package com.marketplace.api.util;

import com.marketplace.api.entitys.Seller;
import com.marketplace.api.repository.SellerRepository;
import com.marketplace.api.serviceClasses.ApiCalls;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CacheHandler {
	@Autowired
	SellerRepository sellerRepository;
	
	@Autowired
	ApiCalls apiCalls;
	
	Logger logger = LoggerFactory.getLogger(CacheHandler.class);
	
	/**
	 * Shared static map from productRefId to product JSON with the seller's company name added. A
	 * later seller with the same productRefId replaces the earlier entry.
	 */
	public static HashMap<String, String> products = new HashMap<>();

	public static HashMap<String, String> getSellerProductCaches() {
		return products;
	}

	public static void setSellerProductCaches(HashMap<String, String> sellerProductCaches) {
		CacheHandler.products = sellerProductCaches;
	}
	
	/**
	 * Unlike setUpData, this adds to the cache without clearing it. Returns the count, or the
	 * exception message instead of throwing.
	 */
	public String initProducts() {
		try {
			List<Seller> sellers = sellerRepository.findByStatus("active");
			
			for(Seller s : sellers) {
				String url = s.getApiEndpoint()+"/getProducts";
				String string =  apiCalls.getProductData(url, s.getEmailAddr());
			
				JSONArray jsonArray =  new JSONArray(string);
				if(jsonArray != null)
				{
					 for(int i = 0;i < jsonArray.length(); i++) {
						 JSONObject jsnobject = new JSONObject(jsonArray.get(i).toString());
						 jsnobject.put("companyName", s.getNameOfCompany());
						 
						// getString throws when productRefId is missing. That stops loading for
						// all remaining sellers, as does a failed call or unparsable response.
						String productRefId = jsnobject.getString("productRefId");
						products.put(productRefId, jsnobject.toString());
					 }
				}
			}
		
			return "Cache count : "+products.size();
		}
		catch(Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	
	/**
	 * Spring six-field cron: runs daily at 01:00.
	 */
	@Scheduled(cron = "0 0 1 * * *")
	public void setUpData()
	{
		try {
			logger.info("update chache scheduler is call..");
			// Cleared before refetching, so readers see a partial cache until the loop ends, or a
			// partial one if it fails.
			products.clear();
			List<Seller> sellers = sellerRepository.findByStatus("active");
			
			for(Seller s : sellers) {
				String url = s.getApiEndpoint()+"/getProducts";
				String res =  apiCalls.getProductData(url, s.getEmailAddr());
			
				JSONArray jsonArray =  new JSONArray(res);
				if(jsonArray != null)
				{
					 for(int i = 0;i < jsonArray.length(); i++) {
						 JSONObject jsnobject = new JSONObject(jsonArray.get(i).toString());
						 jsnobject.put("companyName", s.getNameOfCompany());
						 
						String productRefId = jsnobject.getString("productRefId");
						products.put(productRefId, jsnobject.toString());
					 }
				}
			}
			
			logger.info("CACHE UPDATED");
		}
		catch(Exception e) {
			logger.error("UPDATE_CACHE_ERROR : "+e.getMessage());
			e.printStackTrace();
		}
	}
}
