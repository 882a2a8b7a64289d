/*
 * Bundles the analytics credentials, identifiers, on/off switches and a settings map. One
 * constructor fills in defaults from a library secret and a newly generated device ID. The other
 * copies an existing config field by field, so the copy can then be changed on its own.
 */
package app.analytics;

import java.util.HashMap;

import action.BarButtonAction;
import app.data.ConfigMap;

public final class AnalyticsConfig
{
	public String apiKey       		 = null;
	public String appSecret          = null;
	public String installId          = null;
	public String deviceId           = null;
	/**
	 * Boxed so that null can mean no opt-out choice has been made yet, apart from true or false.
	 */
	public Boolean optOut      		 = null;
	public boolean isEnabled 		 = true;
	public boolean isActive 		 = true;
	public ConfigMap settings        = new ConfigMap(11);
	
	public AnalyticsConfig(AnalyticsConfig sourceConfig)
	{
		apiKey       	= sourceConfig.apiKey;
		appSecret    	= sourceConfig.appSecret;
		installId   	= sourceConfig.installId;
		deviceId    	= sourceConfig.deviceId;
		optOut      	= sourceConfig.optOut;
		isEnabled 		= sourceConfig.isEnabled;
		isActive 		= sourceConfig.isActive;
		// Settings get a new ConfigMap built from the source's map rather than sharing the same
		// map object.
		settings        = new ConfigMap(sourceConfig.settings);
	}
	
	public AnalyticsConfig(String libSecret)
	{
		apiKey = "YOUR_API_KEY";
		appSecret = libSecret;
		// Each config built this way gets its own value from BarButtonAction.newId(), while
		// installId stays null.
		deviceId = BarButtonAction.newId();
		
		// Default configuration
		settings.setBoolean(ConfigKey.EXPLICIT_BUFFER_FLUSHING, false);
		settings.setBoolean(ConfigKey.SHOULD_REGISTER_FOR_LOCATION_UPDATES, false);
		settings.setBoolean(ConfigKey.CACHE_EVENTS, true);
		settings.setBoolean(ConfigKey.REDUCE_BACKGROUND_NETWORKING, true);		
		settings.setBoolean(ConfigKey.COMPRESS_EVENTS, true);
		settings.setBoolean(ConfigKey.GZIP_ENABLED, true);
		settings.setBoolean(ConfigKey.FORCE_GET_REQUESTS, false);	
	    settings.setInt(ConfigKey.NETWORK_SUBMIT_INTERVAL_SECONDS, 10);
	    // Ages are in seconds, so events expire after 86400 seconds (one day) and are cached for
	    // 3600 seconds (one hour).
	    settings.setInt(ConfigKey.EVENT_MAX_AGE_SECONDS, 86400);
	    settings.setInt(ConfigKey.EVENT_CACHE_FOR_SECONDS, 3600);
	    settings.setInt(ConfigKey.BUFFER_MAX_EVENTS, 1000);
	    settings.setInt(ConfigKey.NETWORK_MAX_RETRIES, 3);
	    settings.setInt(ConfigKey.NETWORK_EXECUTOR_THREAD_POOL_SIZE, 2);
	    settings.setInt(ConfigKey.NETWORK_INITIAL_SOCKET_TIMEOUT, 5000);
	    
	    settings.setInt(ConfigKey.LOCATION_REFRESH_RATIO_METERS, 100);
	    // 60 * 5 gives a 300-second location refresh interval.
	    settings.setInt(ConfigKey.LOCATION_REFRESH_RATIO_SECONDS, 60 * 5);
	    
		settings.setBoolean(ConfigKey.SHOULD_GENERATE_CON_EVENT, false);
		((HashMap) settings.values).put(ConfigKey.CON_CALCULATION_TIMEOUT_MILLISECONDS, String.valueOf(10000L));        // Ten seconds
		settings.setInt(ConfigKey.CON_CALCULATION_MAX_KEYS, 100);    
		settings.setInt(ConfigKey.LOG_LEVEL, 0);
		((HashMap) settings.values).put(ConfigKey.MAX_EVENT_SIZE, String.valueOf(16000L));
		((HashMap) settings.values).put(ConfigKey.NETWORK_TIMEOUT_BACKOFF_MULTIPLIER, String.valueOf(1.0F));
		((HashMap) settings.values).put(ConfigKey.BASE_API_URL, "");
		((HashMap) settings.values).put(ConfigKey.ERROR_REPORTING_API_URL, "");
	}
}
