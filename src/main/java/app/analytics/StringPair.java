/*
 * Groups a mutable key string and value string into one object.
 */
package app.analytics;

public final class StringPair
{ 
	public String key   = null;
	public String value = null;
	
	public StringPair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
