/*
 * Holds one marketplace admin record, loaded by id through setSettings, in a static field shared
 * by every instance. getSettings returns that cached object. getCodStatus and
 * getMarketplaceSetupInfo re-read the row by its cached id, so setSettings must have succeeded
 * first.
 */
package com.marketplace.api.serviceClasses;

import com.marketplace.api.entitys.MarketplaceAdmin;
import com.marketplace.api.repository.MarketplaceAdminRepo;

import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MarketplaceAdminSetting {
	
	@Autowired
	MarketplaceAdminRepo marketplaceAdminRepo;
	
	/**
	 * Being static, a later setSettings call replaces the record for every caller.
	 */
	static MarketplaceAdmin marketplaceAdmin;

	Logger logger= LoggerFactory.getLogger(MarketplaceAdminSetting.class);
	public boolean setSettings(int marketplaceAdminId) {
		
		// A missing id stores null, discarding any record loaded earlier.
		marketplaceAdmin = marketplaceAdminRepo.findById(marketplaceAdminId).orElse(null);
		
		if(marketplaceAdmin==null) return false;
		return true;
	}
	
	public MarketplaceAdmin getSettings() {
		return marketplaceAdmin;
	}
	
	public String getCodStatus() {
		// Re-reads so a changed COD status is seen; if the row is gone, COD counts as disabled.
		MarketplaceAdmin md = marketplaceAdminRepo.findById(marketplaceAdmin.getId()).orElse(null);
		if(md==null) return "disabled";
		return md.getCodStatus();
	}

	public Map<String,Object> getMarketplaceSetupInfo() {
		MarketplaceAdmin md = marketplaceAdminRepo.findById(marketplaceAdmin.getId()).orElse(null);
		Map<String,Object> map=new HashedMap<>();
		// When the row is gone, COD is disabled, both business types are allowed and the minimum
		// purchase is 10.
		if(md==null) {
			logger.warn("Marketplace admin data is NULL");
			map.put("cod","disabled");
			map.put("businessType", "both");
			map.put("minimumPurchaseAmt", 10);
		}
		else {
			map.put("cod",md.getCodStatus());
			map.put("businessType",md.getBusinessType());
			map.put("minimumPurchaseAmt",md.getMinimumPurchaseAmt());
		}
		return map;
	}
}
