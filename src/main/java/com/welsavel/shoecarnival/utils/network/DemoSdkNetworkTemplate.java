package com.welsavel.shoecarnival.utils.network;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.request.SdkAbsIonRequest;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.shoecarnival.ClientApp;

import java.lang.reflect.Type;

/**
 * Example of sdk networking calls
 */
public final class DemoSdkNetworkTemplate
{
	/**
	 * Builds a fresh request and callback on every call, so each call sends its own request.
	 */
	public static void makeNetworkRequest()
	{
		new NetworkRequest().make(new NetworkCallback());
	}

	//------------------------------------------
	public static class NetworkCallback implements SdkRequestCallback<NetworkResponse>
	{

		@Override
		public void onComplete(final NetworkResponse response)
		{
			// Either a null response or an empty body counts as no response.
			if (response != null && response.responseObject != null)
			{
				// got response JSON object from de-serialization
				// _ can now reference individual response properties
				Log.e("", response.responseObject.toString());
			}
			else
			{
				Log.e("", "No response");
			}
		}

		/**
		 * The SDK calls this for non-fatal failures. The template leaves it empty.
		 */
		@Override
		public void onError(int errorCode, String errorMessage, Exception e)
		{
			// may delegate onFatalError() event as well
		}

		@Override
		public void onFatalError(Exception e)
		{
			// delegate _ if a fatal error occurs,
			// may need to re-direct the user to a place in the app to recover from the error
		}

		/**
		 * This two-argument overload has no exception to pass on and is left empty here.
		 */
		@Override
		public void onError(int errorCode, String errorMessage)
		{
		}
	}

	//------------------------------------------
	public static class NetworkRequest extends SdkAbsIonRequest<NetworkResponse>
	{
		public NetworkRequest()
		{
			// Uses the application context rather than an activity, so the request does not hold
			// on to a screen. The class token tells the SDK which type to inflate.
			super(ClientApp.getAppContext(), NetworkResponse.class);
		}

		@Override
		public String getRequestType()
		{
			// This value goes to the SDK as the request type, which identifies the call.
			return "request_type_name";
		}

		// if building your own gson object _ override onConfigureGson() and set type adapters as needed;
		// if relying on the SDK as a singleton _ you can use the SDK network configuration manger as needed
		@Override
		protected void onConfigureGson(GsonBuilder gsonBuilder)
		{
			// Calls the base configuration first, so the adapter registered below replaces any
			// adapter the base already set for this type.
			super.onConfigureGson(gsonBuilder);

			// serialization / de-serialization handler responsible for rendering the base network response object
			gsonBuilder.registerTypeAdapter(NetworkResponse.class, new NetworkTypeAdapter());
		}
	}

	//------------------------------------------
	public static class NetworkResponse extends SdkAbsGsonResponse
	{
		/**
		 * Holds the raw JSON body. It stays null when the deserializer receives no JSON.
		 */
		public JsonObject responseObject;
	}

	//------------------------------------------
	public static class NetworkTypeAdapter extends AbsGsonTypeAdapter<NetworkResponse>
	{
		// delegate if you want to serialize to JSON
		@Override
		public JsonElement serialize(final NetworkResponse src, final Type typeOfSrc, final JsonSerializationContext context)
		{
			// Writes back only the stored JSON body. A null response serializes to null.
			return src != null ? src.responseObject : null;
		}

		// delegate to format the JSON response object the way you need
		// generally pre-build an object to hold every property that the network object can contain
		// as part of the RequestCallback<T> declaration
		@Override
		public NetworkResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
		{
			// Always returns a response object, even when the body is missing, so callers test the
			// responseObject field for null.
			NetworkResponse networkResponse = new NetworkResponse();

			if (json != null)
			{
				// getAsJsonObject throws if the body is an array or a primitive. Only object
				// bodies are supported.
				networkResponse.responseObject = json.getAsJsonObject();
			}

			return networkResponse;
		}
	}

}
