/*
 * Looks up string values by key across an optional Map, the system properties and the environment
 * variables. Flags choose which sources are consulted and whether each of the two system sources
 * goes before or after the map. A miss can be turned into an empty string. All state is held in
 * plain mutable flags, so a lookup sees whatever the setters last stored.
 */
package net.brirodor.util;

import java.util.Map;

public final class SimpleMap {

    public SimpleMap() 
    {
	// No map, with system properties consulted first. Environment variables stay off until their
	// setter is called.
	this(null, true, true, false);
    }

    public SimpleMap(Map pMap) 
    {
	// Only the given map is consulted; no system source and no empty-string fallback.
	this(pMap, false, false, false);
    }

    public SimpleMap(Map pMap, 
		     boolean pBackWithSystemProperties, 
		     boolean pCheckSystemPropertiesFirst) 
    {
	this(pMap, pBackWithSystemProperties, pCheckSystemPropertiesFirst, false);
    }

    public SimpleMap(Map pMap, 
		     boolean pBackWithSystemProperties, 
		     boolean pCheckSystemPropertiesFirst, 
		     boolean pReplaceMissingVariablesWithEmpty) 
    {
	this.map = pMap;
	this.backWithSystemProperties = pBackWithSystemProperties;
	this.checkSystemPropertiesFirst = pCheckSystemPropertiesFirst;
	this.replaceMissingVariablesWithEmpty = pReplaceMissingVariablesWithEmpty;
    }

    public final boolean isBackWithSystemProperties() {
	return backWithSystemProperties;
    }

    public final void setBackWithSystemProperties(boolean b) {
	backWithSystemProperties = b;
    }

    public final boolean isCheckSystemPropertiesFirst() {
	return checkSystemPropertiesFirst;
    }

    public final void setCheckSystemPropertiesFirst(boolean b) {
	checkSystemPropertiesFirst = b;
    }

    public final boolean isBackWithEnvironmentVariables() {
	return backWithEnvironmentVariables;
    }

    public final void setBackWithEnvironmentVariables(boolean b) {
	backWithEnvironmentVariables = b;
    }

    public final boolean isCheckEnvironmentVariablesFirst() {
	return checkEnvironmentVariablesFirst;
    }

    public final void setCheckEnvironmentVariablesFirst(boolean b) {
	checkEnvironmentVariablesFirst = b;
    }

    public final boolean isReplaceMissingVariablesWithEmpty() {
	return replaceMissingVariablesWithEmpty;
    }

    public final void setReplaceMissingVariablesWithEmpty(boolean b) {
	replaceMissingVariablesWithEmpty = b;
    }

    /**
     * The first non-null hit wins, in this order: system properties (if first), environment (if
     * first), map, system properties (if last), environment (if last). Example: system properties
     * as backup checked last, map holding "a"→1 and property a=2, so get("a") returns "1".
     */
    public String get(String pKey)
    {
	String result = null;
	// A null or empty key skips every source, yet it still yields "" when missing variables are
	// replaced with empty.
	if (pKey != null && pKey.length() > 0) {

	    if (backWithSystemProperties && checkSystemPropertiesFirst)
		result = System.getProperty(pKey);

	    if (result == null && backWithEnvironmentVariables && checkEnvironmentVariablesFirst)
		result = System.getenv(pKey);

	    if (result == null && map != null) {
		Object o = map.get(pKey);
		// Map values of any type are converted with toString; a null value counts as a miss and
		// falls through to later sources.
		if (o != null)
		    result = o.toString();
	    }
	   
	    if (result == null && backWithSystemProperties && !checkSystemPropertiesFirst)
		result = System.getProperty(pKey);

	    if (result == null && backWithEnvironmentVariables && !checkEnvironmentVariablesFirst)
		result = System.getenv(pKey);
	    
	}

	if (result == null && replaceMissingVariablesWithEmpty)
	    result = "";
	
	return result;
    }
    
    /**
     * Raw type and possibly null; a null map is simply skipped during lookup.
     */
    private Map     map;
    private boolean backWithSystemProperties;
    private boolean checkSystemPropertiesFirst;
    private boolean backWithEnvironmentVariables;
    private boolean checkEnvironmentVariablesFirst;
    private boolean replaceMissingVariablesWithEmpty;

}
