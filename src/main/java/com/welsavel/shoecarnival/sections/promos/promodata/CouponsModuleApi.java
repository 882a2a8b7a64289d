/*
 * Runs promo searches and contest requests for the coupons screens, answering a
 * CpaApiResponseRecipient with either an OK response carrying promos or an ErrorResponse. The
 * no-argument search shows the loading indicator, stores the favourite store and searches. Its
 * callback refreshes a shared promo cache and, when nothing cached belongs to that store, hands
 * off to a second search at the store's coordinates, whose callback replies instead. Every reply
 * path stops the loading indicator. Contest calls build SDK requests and hand them the caller's
 * BaseCallback.
 */
package com.welsavel.shoecarnival.sections.promos.promodata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.promos.PromosManager;
import com.welsavel.sdk.promos.promo.Promo;
import com.welsavel.sdk.promos.promo.search.PromoSearchResponse;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.RequestCallback;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaBaseModuleApi;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons component: fetches promos and contest entries.
 */
public class CouponsModuleApi extends CpaBaseModuleApi {
    private static final String TAG = CouponsModuleApi.class.getSimpleName();
    /**
     * These search settings are passed unchanged to every findPromos call in this class: at most
     * 100 results, radius 99999, and the query "335_perk".
     */
    private static final int PROMO_MAX_RESULTS = 100;
    private static final double PROMO_RADIUS = 99999;
    private static final String  PROMO_QUERY = String.valueOf(335)+"_perk";
    private PromosApiUtil promoUtil = PromosApiUtil.INSTANCE;
    /**
     * Set only by the no-argument fetchRegularCoupons, so the coordinate overload and later
     * callbacks use whatever store that call last read, or null before any call.
     */
    private Store favoriteStore;
    /**
     * Holds the last non-empty search result and is replaced only when a search returns promos, so
     * a null or empty result keeps the previous list. fetchFavoriteStorePromos also appends
     * favourite-store matches to it.
     */
    private List<Promo> cachedPromos = new ArrayList<>();
    protected PromosManager promosManager = PromosManager.getInstance();


    public CouponsModuleApi(Context context) {
        super(context);
    }


    /**
     * The favourite store is read before searching because the callback built below checks it once
     * results arrive.
     */
    public void fetchRegularCoupons(CpaApiResponseRecipient recipient) {
        Navigator.navigate().startLoading();
        favoriteStore = AccountService.getInstance().getFavoriteStore();
        promosManager.findPromos(PROMO_QUERY, PROMO_RADIUS, PROMO_MAX_RESULTS, getSdkRequestCallback(recipient));
    }


    /**
     * Fetch promos.
     *
     * @param recipient the apiResponseRecipient
     */
    public void fetchRegularCoupons(Double lat, Double lng, CpaApiResponseRecipient recipient) {

        // Unlike the no-argument overload, this starts no loading indicator and does not refresh
        // favoriteStore. The shared callback still stops the indicator and may start the
        // favourite-store search with the stored value.
        promosManager.findPromos(PROMO_QUERY, PROMO_RADIUS, PROMO_MAX_RESULTS, lat, lng, getSdkRequestCallback(recipient));

    }

    public void fetchFavoriteStorePromos(final CpaApiResponseRecipient cpaApiResp) {
        // With no favourite store or no store id, nothing is requested and the recipient is not
        // called. The callback from getSdkRequestCallback only reaches this point when both are
        // set.
        if (favoriteStore != null && favoriteStore.getId() != null) {
            double lat = favoriteStore.getLatitude();
            double lon = favoriteStore.getLongitude();

            RequestCallbackFacade<PromoSearchResponse> promoCallback = new RequestCallbackFacade<PromoSearchResponse>() {

                @Override
                public void onComplete(PromoSearchResponse response) {
                    Navigator.navigate().stopLoading();

                    // promoList is the cache itself, so the addAll below grows cachedPromos. The
                    // recipient still receives the full response list, not just these matches.
                    List<Promo> promoList = cachedPromos;
                    List<Promo> favStorePromos = promoUtil.getFavStorePromos(response.getPromos(), favoriteStore);

                    if (!favStorePromos.isEmpty()) {
                        promoList.addAll(favStorePromos);
                    }

                    SimpleResponseProtocol resp;
                    resp = new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response.getPromos());
                    cpaApiResp.onOperationComplete(resp);
                }

                @Override
                public void onError(int responseCode, String responseMessage, Exception e) {
                    Navigator.navigate().stopLoading();
                    Log.e(TAG, responseCode + " : " + responseMessage);
                    ResponseProtocol response = new RequestCallback.ErrorResponse(responseCode, responseMessage);
                    cpaApiResp.onOperationComplete(response);
                }
            };
            addCallback(promoCallback);
            PromosManager.getInstance().findPromos(PROMO_QUERY, PROMO_RADIUS, PROMO_MAX_RESULTS, lat, lon, promoCallback);

        }

    }

    private SdkRequestCallback<PromoSearchResponse> getSdkRequestCallback(final CpaApiResponseRecipient recipient) {

        SdkRequestCallback<PromoSearchResponse> promoCallback = new SdkRequestCallback<PromoSearchResponse>() {

            @Override
            public void onComplete(PromoSearchResponse response) {

                SimpleResponseProtocol resp;

                // A null or empty result leaves the cache as it was. For example, after a search
                // returns 5 promos, a later empty search still checks those 5 for favourite-store
                // matches and, if any match, replies OK with the empty list.
                if (null != response.getPromos() && !response.getPromos().isEmpty()) {
                    cachedPromos.clear();
                    cachedPromos.addAll(response.getPromos());
                }

                List<Promo> favStorePromos = promoUtil.getFavStorePromos(cachedPromos, favoriteStore);


                // When a favourite store with an id is set but no cached promo belongs to it, a
                // second search runs at the store's coordinates and that search answers the
                // recipient.
                if (favoriteStore != null && favoriteStore.getId() != null && favStorePromos != null && favStorePromos.isEmpty()){
                    fetchFavoriteStorePromos(recipient);
                } else {
                    resp = new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response.getPromos());
                    recipient.onOperationComplete(resp);
                    // Stopped only on this branch; on the other branch the favourite-store
                    // callback stops it.
                    Navigator.navigate().stopLoading();
                }
            }

            @Override
            public void onError(int responseCode, String responseMessage) {
                Navigator.navigate().stopLoading();
                ResponseProtocol response = new RequestCallback.ErrorResponse(responseCode, responseMessage);
                recipient.onOperationComplete(response);
            }


            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {
                Navigator.navigate().stopLoading();
                ResponseProtocol response = new RequestCallback.ErrorResponse(responseCode, responseMessage);
                recipient.onOperationComplete(response);
            }

            @Override
            public void onFatalError(Exception ex) {
                Navigator.navigate().stopLoading();
                // Falls back to the fixed text "onFatalError." when the exception has no message,
                // and reports status 0 because an exception carries no response code.
                String message = !TextUtils.isEmpty(ex.getMessage()) ? ex.getMessage() : "onFatalError.";
                Log.e(TAG, message);
                ResponseProtocol response = new RequestCallback.ErrorResponse(0, message);
                recipient.onOperationComplete(response);
            }
        };


        addCallback(promoCallback);

        return promoCallback;

    }


    public void makeEnterContestCall(BaseCallback callback, int contestId) {

        // Request named "enter_contest" with the contest id as an Integer element. Its outcome
        // goes to the supplied BaseCallback, bypassing any recipient and the loading indicator.
        GpRequest gpRequest = new GpRequest<>(WelsavelSdk.getDefaultInstance(), "enter_contest");
        gpRequest.addElement("contest_id", Integer.valueOf(contestId));
        gpRequest.make(callback);
    }

    public void fetchContestCoupons(BaseCallback callback) {
        // Same pattern for "prior_contest_entries", with no elements added.
        GpRequest gpRequest = new GpRequest<>(WelsavelSdk.getDefaultInstance(), "prior_contest_entries");
        gpRequest.make(callback);
    }



}
