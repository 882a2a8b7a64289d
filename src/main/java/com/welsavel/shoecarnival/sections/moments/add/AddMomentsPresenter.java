/*
 * Turns requests from the add-moment form into navigation or a network submission, and reports
 * outcomes back to the view through onDataSetChanged. requestData starts the loading indicator and
 * dispatches on the request. SEND_ADD_MOMENT reads the form fields from a parameter map, looks up
 * a place name and calls the moments manager with an AddMomentCallback. GOTO_CAMERA and
 * GOTO_PRODUCT_LIST start activities for a result, passing this presenter as the handler. Their
 * results come back through onActivityResult and are sent to the view under the matching request,
 * always through onActionComplete, which stops loading before notifying the view.
 */
package com.welsavel.shoecarnival.sections.moments.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.moments.MomentsManager;
import com.welsavel.sdk.moments.request.AddMomentResponse;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.PresenterProtocol;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.ViewProtocol;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.products.search.filter.FilteredSearchEntry;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class AddMomentsPresenter implements PresenterProtocol<AddMomentsAPI.Request>, AddMomentsAPI, Navigator.ActivityResultHandler
{
    private static final String TAG = AddMomentsPresenter.class.getSimpleName();
    /**
     * Messages for the two BAD_REQUEST responses that requestData sends straight back to the view:
     * one for a null request and one for a request the switch does not handle.
     */
    protected static final String ERROR_REQUEST_NONE = "Action not found!";
    protected static final String ERROR_REQUEST_NULL = "Action was null!";
    /**
     * Extra key under which the product search activity returns its selection; onActivityResult
     * reads it.
     */
    public static final String PARAM_PRODUCTS = "PARAM_PRODUCTS";

    protected ViewProtocol<AddMomentsAPI.Request> view;
    protected Navigator navigator = Navigator.navigate();
    /**
     * Keeps a reference to each AddMomentCallback that sendAddMomentRequest creates.
     */
    protected ArrayList<SdkRequestCallback> callbacks = new ArrayList<>();

    /**
     * Needed for the Geocoder, the package manager lookup in gotoCamera and the intent action
     * string in goToProductSearch.
     */
    private Context context;

    public AddMomentsPresenter(Context context, ViewProtocol view)
    {
        this.context = context;
        this.view = view;
    }

    @Override
    public void requestData(@NonNull AddMomentsAPI.Request action, @Nullable Object params) {
        // Loading starts before any branch, so each path that ends in onActionComplete turns it
        // off again.
        navigator.startLoading();

        if (action == null) {
            onActionComplete(action, new SimpleResponseProtocol(ResponseProtocol.StatusCode.BAD_REQUEST, ERROR_REQUEST_NULL, null));
            return;
        }

        switch (action) {
            case SEND_ADD_MOMENT:
                handleAddMomentRequest(action, params);
                break;

            case GOTO_CAMERA:
                gotoCamera(action);
                break;

            case GOTO_PRODUCT_LIST:
                goToProductSearch(action, params);
                break;

            default:
                onActionComplete(action, new SimpleResponseProtocol(ResponseProtocol.StatusCode.BAD_REQUEST, ERROR_REQUEST_NONE, null));
                break;
        }
    }

    /**
     * Single exit for results: the indicator is stopped first, then the view gets the request
     * being answered together with its response.
     */
    protected void onActionComplete(AddMomentsAPI.Request action, SimpleResponseProtocol responseProtocol)
    {
        navigator.stopLoading();
        view.onDataSetChanged(action, responseProtocol);
    }

    /**
     * Logs the error's own message, or "Unknown Error" when it has none. The view instead gets the
     * caller's message string, paired with the error's status code.
     */
    protected void handleError(AddMomentsAPI.Request action, String message, ResponseProtocol error) {
        String errorMessage = error.getMessage() != null ? error.getMessage() : "Unknown Error";
        Log.e(AddMomentsPresenter.class.getCanonicalName(), errorMessage);
        onActionComplete(action, new SimpleResponseProtocol(error.getCode(), message));
    }

    private void handleAddMomentRequest(AddMomentsAPI.Request action, Object params)
    {
        List<Product> productList;
        String title;
        String description;
        Bitmap img;

        // Only a HashMap is read; any other params, null included, sends nothing. Missing keys
        // fall back to an empty title and description, and to a null image and product list.
        if (params instanceof HashMap) {
            final HashMap map = (HashMap) params;

            // Get values from map
            title          = (map.containsKey(Parameter.TITLE))        ? (String)map.get(Parameter.TITLE)       : "";
            description    = (map.containsKey(Parameter.DESCRIPTION))  ? (String) map.get(Parameter.DESCRIPTION) : "";
            img            = (map.containsKey(Parameter.IMAGE))        ? (Bitmap) map.get(Parameter.IMAGE)       : null;
            // The view stores its productList field here, which is created as an ArrayList.
            productList    = (map.containsKey(Parameter.PRODUCT_LIST))        ? (ArrayList<Product>) map.get(Parameter.PRODUCT_LIST) : null;

            // Send Request
            sendAddMomentRequest(action, title, description, img, productList);
        }
    }

    public void sendAddMomentRequest(AddMomentsAPI.Request action, String title, String description, Bitmap img, List<Product> productList)
    {
        // Stays empty when the geocoder throws IOException or finds no address.
        String location = "";
        try
        {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(context, Locale.getDefault());
            // Uses the coordinates held by ConfigManager and asks for at most one address. A match
            // is formatted as locality, then admin area, for example "City, State".
            addresses = geocoder.getFromLocation(ConfigManager.getInstance().getLatitude(),ConfigManager.getInstance().getLongitude(), 1); // 1 = max number of results
            if (addresses != null && !addresses.isEmpty()) {
                location = String.format("%s, %s", addresses.get(0).getLocality(), addresses.get(0).getAdminArea());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Tags are sent as a set of product ids, so two products with the same id give a single
        // entry.
        HashSet<Long> grpids = new HashSet<>(productList.size());
        for(Product product : productList)
            grpids.add(product.getId());
        // The callback remembers the request, so the SDK reply is reported to the view as
        // SEND_ADD_MOMENT.
        AddMomentCallback callback = new AddMomentCallback(action);
        callbacks.add(callback);
        MomentsManager.getInstance().addMoment(title, AccountService.getInstance().getCurrentAccount().getUserID(), location, description, grpids, img, new HashMap(), callback);
    }

    /**
     * Starts the system camera only when some activity can handle ACTION_IMAGE_CAPTURE. Otherwise
     * nothing is started and no response is sent to the view.
     */
    public void gotoCamera(AddMomentsAPI.Request action)
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null)
            navigator.startActivityForResult(this, takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Only a String query starts a search. The intent is addressed by an action string from
     * resources and carries the query under the SEARCH_QUERY enum name.
     */
    protected void goToProductSearch(AddMomentsAPI.Request action, Object params)
    {
        if(params instanceof String)
        {
            String query = ((String)params);
            Intent intent = new Intent();
            intent.setAction(context.getString(R.string.intentActionProductSearch));
            intent.putExtra(Parameter.SEARCH_QUERY.name(), query);
            navigator.startActivityForResult(this, intent, ACTION_PRODUCT_SEARCH_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results without data are ignored. The request code picks the branch, and only RESULT_OK
        // is handled.
        if(data != null) {
            Bundle extras = data.getExtras();
            if (REQUEST_IMAGE_CAPTURE == requestCode && resultCode == Activity.RESULT_OK)
            {
                // The camera returns its image as a Bitmap under the "data" extra; the view shows
                // it as the moment image.
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                onActionComplete(AddMomentsAPI.Request.GOTO_CAMERA, new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, imageBitmap));
            }
            else if(ACTION_PRODUCT_SEARCH_REQUEST == requestCode && resultCode == Activity.RESULT_OK)
            {
                Object productsExtra = extras.get(PARAM_PRODUCTS);
                ArrayList<FilteredSearchEntry> products = new ArrayList<>();
                // The search may return a single entry or a list. Both become an ArrayList, so the
                // view always receives one shape.
                if(productsExtra instanceof FilteredSearchEntry)
                {
                    products.add((FilteredSearchEntry)productsExtra);
                }
                else
                {
                    products.addAll((ArrayList<FilteredSearchEntry>) productsExtra);
                }

                onActionComplete(AddMomentsAPI.Request.GOTO_PRODUCT_LIST, new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, products));
            }
        }
    }

    /**
     * Routes the SDK reply for one submission back to the presenter. As an inner class it reaches
     * navigator, onActionComplete and handleError directly.
     */
    public class AddMomentCallback extends RequestCallbackFacade<AddMomentResponse> {
        private final AddMomentsAPI.Request action;

        public AddMomentCallback(AddMomentsAPI.Request action) {
            this.action = action;
        }

        @Override
        public void onComplete(AddMomentResponse response) {
            navigator.stopLoading();
            // The SDK response becomes the body of an OK result, which the view hands to its
            // submission listener.
            AddMomentsPresenter.this.onActionComplete(action, new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response));
        }

        @Override
        public void onError(int responseCode, String responseMessage, Exception e) {
            navigator.stopLoading();
            // The status comes from the error code, so the view shows the server's message and the
            // listener is not told of a failed submission.
            handleError(action, responseMessage, new SimpleResponseProtocol(ResponseProtocol.StatusCode.getErrorType(responseCode), e));
        }
    }
}
