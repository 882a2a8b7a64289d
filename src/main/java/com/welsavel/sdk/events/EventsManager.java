package com.welsavel.sdk.events;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.events.request.EventsRequest;
import com.welsavel.sdk.events.request.EventsResponse;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.model.SdkRequestCallback;

import java.util.concurrent.Future;

/**
 * SDK feature giving event searches; it does no background work, and its controller is created
 * lazily in onPreExecute.
 */
public class EventsManager extends SdkFeature<Void> {

    SdkEventsController eventsController;

    /**
     * Throws instead of returning null, so callers cannot go on without the feature registered.
     */
    protected static void ensureInstance() {
        if (WelsavelSdk.getSdkFeature(EventsManager.class) == null)
            throw new IllegalStateException("Must start SDK Events Feature with WelsavelSdk.with() first.");
    }

    @Deprecated
    public static EventsManager getInstance() {
        ensureInstance();
        return WelsavelSdk.getSdkFeature(EventsManager.class);
    }

    @Override
    public String getIdentifier() {
        // Identifier under which this feature is registered with the SDK.
        return "com.welsavel.sdk:sdk-android-events";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    protected boolean onPreExecute() {
        if (eventsController == null) {
            eventsController = new SdkEventsControllerImpl();
        }
        return true;
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    /**
     * Makes an asynchronous request for events nearby searches with the store ID.
     *
     * @param sdkClearanceType   The type of clearance that is sought.
     * @param storeId            The store ID to search for.
     * @param gpCallbackApi      Callback API to service the response.
     * @return Future instance of the request.
     */
    public Future<EventsResponse> findEvents(String sdkClearanceType, long storeId, GpCallbackApi<EventsResponse> gpCallbackApi) {
        // Each call builds a new request, so the store ID or location set on it never carries over
        // to another search.
        EventsRequest request = eventsController.getEventsRequest(getSdk(), sdkClearanceType);
        request.setStoreId(storeId);
        return request.make(gpCallbackApi);
    }

    /**
     * Makes an asynchronous request for events nearby searches with the store ID.
     *
     * @param sdkClearanceType   The type of clearance that is sought.
     * @param storeId            The store ID to search for.
     * @param requestCallback    Callback instance for servicing the response.
     * @return Future instance of the request.
     */
    @Deprecated
    public Future<EventsResponse> findEvents(String sdkClearanceType, long storeId, SdkRequestCallback<EventsResponse> requestCallback) {
        EventsRequest request = eventsController.getEventsRequest(getSdk(), sdkClearanceType);
        request.setStoreId(storeId);
        return request.make(requestCallback);
    }

    /**
     * Makes an asynchronous request for events nearby searches.
     *
     * @param sdkClearanceType   The type of clearance that is sought.
     * @param gpCallbackApi      Callback API to service the response.
     * @return Future instance of the request.
     */
    public Future<EventsResponse> findEvents(String sdkClearanceType, GpCallbackApi<EventsResponse> gpCallbackApi) {
        return eventsController.getEventsRequest(getSdk(), sdkClearanceType).make(gpCallbackApi);
    }

    /**
     * Makes an asynchronous request for events nearby searches.
     *
     * @param sdkClearanceType   The type of clearance that is sought.
     * @param requestCallback    Callback instance for servicing the response.
     * @return Future instance of the request.
     */
    @Deprecated
    public Future<EventsResponse> findEvents(String sdkClearanceType, SdkRequestCallback<EventsResponse> requestCallback) {
        return eventsController.getEventsRequest(getSdk(), sdkClearanceType).make(requestCallback);
    }

    /**
     * Makes an asynchronous request for events nearby searches with location instance override for events.
     *
     * @param sdkClearanceType The type of clearance that is sought.
     * @param latitude Latitude to search location with.
     * @param longitude Longitude to search location with.
     * @param gpCallbackApi Callback API to service the response.
     * @return Future instance of the request.
     */
    public Future<EventsResponse> findEvents(String sdkClearanceType, Double latitude, Double longitude, GpCallbackApi<EventsResponse> gpCallbackApi) {
        EventsRequest request = eventsController.getEventsRequest(getSdk(), sdkClearanceType);
        request.setLatLng(latitude, longitude);
        return request.make(gpCallbackApi);
    }

    /**
     * Makes an asynchronous request for events nearby searches with location instance override for events.
     *
     * @param sdkClearanceType The type of clearance that is sought.
     * @param latitude Latitude to search location with.
     * @param longitude Longitude to search location with.
     * @param sdkRequestCallback Callback instance for servicing the response.
     * @return Future instance of the request.
     */
    @Deprecated
    public Future<EventsResponse> findEvents(String sdkClearanceType, Double latitude, Double longitude, SdkRequestCallback<EventsResponse> sdkRequestCallback) {
        EventsRequest request = eventsController.getEventsRequest(getSdk(), sdkClearanceType);
        request.setLatLng(latitude, longitude);
        return request.make(sdkRequestCallback);
    }

    /**
     * Retrieves the events response synchronously.
     *
     * @param sdkClearanceType The type of clearance that is sought.
     * @return The Events Response instance for this request.
     * @throws Exception If any error occurs while retrieving response.
     */
    public EventsResponse getEvents(String sdkClearanceType) throws Exception {
        return eventsController.getEventsRequest(getSdk(), sdkClearanceType).getResponse();

    }

    /**
     * Retrieves the events response synchronously for a store.
     *
     * @param sdkClearanceType The type of clearance that is sought.
     * @param storeId          The storeId to search for.
     * @return The Events Response instance for this request.
     * @throws Exception If any error occurs while retrieving response.
     */
    public EventsResponse getEvents(String sdkClearanceType, long storeId) throws Exception {
        EventsRequest request = eventsController.getEventsRequest(getSdk(), sdkClearanceType);
        request.setStoreId(storeId);
        return request.getResponse();
    }

    /**
     * Retrieves the events response synchronously for a location override.
     *
     * @param sdkClearanceType The type of clearance that is sought.
     * @param latitude         The latitude to search for.
     * @param longitude        The longitude to search for.
     * @return The Events Response instance for this request.
     * @throws Exception If any error occurs while retrieving response.
     */
    public EventsResponse getEvents(String sdkClearanceType, Double latitude, Double longitude) throws Exception {
        EventsRequest request = eventsController.getEventsRequest(getSdk(), sdkClearanceType);
        request.setLatLng(latitude, longitude);
        return request.getResponse();
    }
}
