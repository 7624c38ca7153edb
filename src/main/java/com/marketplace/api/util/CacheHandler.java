package com.marketplace.api.util;

import com.marketplace.api.entitys.Seller;
import com.marketplace.api.repository.SellerRepository;
import com.marketplace.api.serviceClasses.ApiCalls;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
	 * later seller with the same productRefId replaces the earlier entry. Request threads read it
	 * while a refresh runs, so it is a concurrent map, and setUpData swaps in a whole new one.
	 */
	public static volatile Map<String, String> products = new ConcurrentHashMap<>();

	public static Map<String, String> getSellerProductCaches() {
		return products;
	}

	public static void setSellerProductCaches(Map<String, String> sellerProductCaches) {
		CacheHandler.products = sellerProductCaches;
	}
	
	/**
	 * Unlike setUpData, this adds to the cache without clearing it. A seller whose call fails or
	 * whose answer doesn't parse is logged and skipped. Returns the count, or the exception message
	 * instead of throwing.
	 */
	public String initProducts() {
		try {
			List<Seller> sellers = sellerRepository.findByStatus("active");
			
			for(Seller s : sellers) {
				try {
					String url = s.getApiEndpoint()+"/getProducts";
					String string =  apiCalls.getProductData(url, s.getEmailAddr());
				
					JSONArray jsonArray =  new JSONArray(string);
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
				catch(Exception e) {
					logger.error("PRODUCTS_NOT_LOADED of " + s.getEmailAddr() + " : " + e.getMessage());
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
			// Filled anew beside the old cache, which readers keep until the new one replaces it.
			Map<String, String> refreshed = new ConcurrentHashMap<>();
			List<Seller> sellers = sellerRepository.findByStatus("active");
			
			for(Seller s : sellers) {
				try {
					String url = s.getApiEndpoint()+"/getProducts";
					String res =  apiCalls.getProductData(url, s.getEmailAddr());
				
					JSONArray jsonArray =  new JSONArray(res);
					if(jsonArray != null)
					{
						 for(int i = 0;i < jsonArray.length(); i++) {
							 JSONObject jsnobject = new JSONObject(jsonArray.get(i).toString());
							 jsnobject.put("companyName", s.getNameOfCompany());
							 
							String productRefId = jsnobject.getString("productRefId");
							refreshed.put(productRefId, jsnobject.toString());
						 }
					}
				}
				catch(Exception e) {
					logger.error("UPDATE_CACHE_ERROR of " + s.getEmailAddr() + " : " + e.getMessage());
				}
			}
			products = refreshed;
			
			logger.info("CACHE UPDATED");
		}
		catch(Exception e) {
			logger.error("UPDATE_CACHE_ERROR : "+e.getMessage());
			e.printStackTrace();
		}
	}
}
