/*
 * Kinds of reported user or app action, from taps and cart changes to logins and sharing, with
 * OTHER covering the rest.
 */
package app.analytics;

public enum UserActionType {
	TAP,
	CLIPBOARD, 
	TYPING, 
	ADD_TO_CART,
	REMOVE_FROM_CART,
	ACCEPTED_PROMOTION, 
	ACCEPTED_TOS,     // Terms of Service
	ACCOUNT_LOGIN,
	ACCOUNT_LOGOUT,
	ACCOUNT_ID_ADDED,
	PAYMENT_INFO,
	SHARE,
	CONFIGURATION_UPDATE, 
	APP_ACTIVE, 
	APP_PAUSE, 
	RATE, 
	IS_JAILBROKEN,
	SEARCH_QUERY,
	REFERRER,
	WEBVIEW_TOKEN, 
	OTHER
}
