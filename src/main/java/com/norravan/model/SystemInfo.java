/*
 * Holds server policy strings by key and turns two of them into typed values on first request.
 * Each result is cached, so later changes to the map are not seen.
 */
package com.norravan.model;

import com.norravan.util.TimeSpan;

import java.util.HashMap;
import java.util.Map;

public class SystemInfo {

	private Map<String,String> policyMap = new HashMap<String, String>();
	
	private Boolean forgetPassword = null;
	private TimeSpan logoutTimeout = null;
	
	private static final String ForgetPasswordKey = "ForgetPassword";
	private static final String LogoutTimeoutKey = "LogoutTimeout";
	
	public SystemInfo() {}
	
	public Boolean getForgetPassword() {
		if(forgetPassword == null){
			try{
				// A missing key makes toLowerCase throw, which yields true; any value other than
				// "true" yields false.
				forgetPassword = Boolean.parseBoolean(policyMap.get(ForgetPasswordKey).toLowerCase());
			}catch (Exception e){
				forgetPassword = true;
			}
		}
		
		return forgetPassword;
	}
	
	public TimeSpan getLogoutTimeout() {
		if(logoutTimeout == null){
			try{
				// A missing or non-numeric value falls back to a zero span; "30" gives thirty
				// minutes.
				Integer value = Integer.parseInt(policyMap.get(LogoutTimeoutKey));
				logoutTimeout = TimeSpan.fromMinutes(value);
			}catch (Exception e){
				logoutTimeout = TimeSpan.fromSeconds(0);
			}
		}
		
		return logoutTimeout;
	}

	/**
	 * Returns the live map, so entries put through it feed the getters.
	 */
	public Map<String, String> policyMap() {
		return policyMap;
	}
}
