/*
 * Names the kinds of account identifier a recorded ID can carry.
 */
package app.analytics;

public enum AccountIdType { 
		MERCHANT_ACCOUNT_ID, 
		FACEBOOK_ID, 
		GOOGLE_ID, 
		TWITTER_ID, 
		OTHER 
}
