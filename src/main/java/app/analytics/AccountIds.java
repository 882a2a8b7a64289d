/*
 * Holds account identifiers in one shared static map and renders them as a JSON array, with one
 * single-key object per entry.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.telemetry.EventClient;

public abstract class AccountIds {
	public static final HashMap ids = new HashMap();
	
	public static synchronized JSONArray getAllIds()
	{
		JSONArray aids = new JSONArray();
		
		try {
			Set<Map.Entry<AccountIdType, String>> keyset = ids.entrySet();
    	
			for (Map.Entry<AccountIdType, String> me : keyset) {
				JSONObject aid = new JSONObject();
    	
				// A failing entry is dropped so that the remaining entries still make it into the
				// array.
				try {
					AccountIdType type = me.getKey();
					String value = me.getValue();
    	
					// Locale.ROOT keeps the casing independent of device language, so GOOGLE_ID
					// becomes {"google_id": value}.
					aid.put(type.toString().toLowerCase(Locale.ROOT), value);
					aids.put(aid);
				}
				catch (Exception e)
				{
					
				}
				
			}
		}
		catch (Exception e) {
			String msg = "AccountIDs::getAllIDs() -> got exception: " + e.getMessage();
			EventClient.instance.logError(msg, null);
		}

		return aids;
	}
}
