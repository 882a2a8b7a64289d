/*
 * Form for composing a moment from an image, a title, a description and a cloud of tagged
 * products, backed by an AddMomentsPresenter that the view creates for itself. Tapping the image
 * asks the presenter for the camera, and submitting a search query asks it for product search. The
 * presenter answers through onDataSetChanged, which shows the image or adds product bubbles.
 * productList and the bubbles in flowLayout are kept in step by addProduct and by each bubble's
 * close button. send packs the form into a parameter map, and a successful submission is passed to
 * the listener set with setOnSubmisisonCompleteListener.
 */
package com.welsavel.shoecarnival.sections.moments.add;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.PresenterProtocol;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.ViewProtocol;
import com.welsavel.shoecarnival.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddMomentsView extends FrameLayout implements ViewProtocol<AddMomentsAPI.Request>
{

    @SuppressWarnings("unused")
    public static final String TAG = AddMomentsView.class.getSimpleName();
    @SuppressWarnings("unused")
    protected PresenterProtocol presenter;
    protected Navigator navigator = Navigator.navigate();
    protected ImageView imageView;
    protected EditText titleEditText;
    protected EditText descriptionEditText;
    protected SearchView searchView;
    protected FlowLayout flowLayout;
    /**
     * Products currently tagged. The close handlers use this same list, and send passes it to the
     * presenter as it is.
     */
    protected final List<Product> productList = new ArrayList<>();
    protected final SearchView.OnQueryTextListener onQueryTextCB = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String queryText)
        {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard and drops focus before the search opens. Returning true marks the
            // submit as handled, so SearchView does not run its own search action.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            searchView.clearFocus();
            showProductSearchView();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to SearchView's default handling.
            return false;
        }
    };
    /**
     * Stays null until a caller sets it; a successful submission is then dropped silently.
     */
    private AddMomentsView.OnSubmisisonCompleteListener onSubmisisonCompleteListener;

    public AddMomentsView(Context context) {
        this(context, null);
    }

    public AddMomentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors end here, with a null attribute set and a default style of 0.
     */
    public AddMomentsView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // The presenter is built before inflation and gets this view as the target of its
        // responses.
        presenter = new AddMomentsPresenter(context, this);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this FrameLayout, so the
        // lookups in setupViews find them.
        inflater.inflate(R.layout.moments_add_layout, this, true);
        setupViews();

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Runs setupViews again when the view comes from XML. It looks up the same child views and
        // sets the listeners once more.
        setupViews();
    }

    protected void setupViews()
    {
        imageView = (ImageView) findViewById(R.id.image);
        titleEditText = (EditText) findViewById(R.id.title);
        descriptionEditText = (EditText) findViewById(R.id.desc);
        searchView = (SearchView) findViewById(R.id.search);
        flowLayout = (FlowLayout) findViewById(R.id.tagCloud);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera result arrives later in onDataSetChanged as a GOTO_CAMERA response
                // carrying a Bitmap.
                presenter.requestData(AddMomentsAPI.Request.GOTO_CAMERA, null);
            }
        });
        final SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        searchView.setOnQueryTextListener(onQueryTextCB);
    }

    protected void showMessage(String message)
    {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataSetChanged(@NonNull AddMomentsAPI.Request action, @NonNull ResponseProtocol response)
    {
        int code = response.getCode().getCode();
        String desc = response.getCode().getDescription();
        String mes = response.getMessage();
        Log.d(TAG, String.format("%s (%d): %s", desc, code, mes));

        // A failed response shows its message in a toast and logs it; nothing else on the form
        // changes.
        if (!response.getCode().isSuccess())
        {
            showMessage(mes);
            Log.e(TAG, String.format("%s (%d): %s", desc, code, mes));
        }
        else
        {
            Object responseBody = response.getBody();
            switch (action)
            {
                case GOTO_PRODUCT_LIST:
                    // The presenter sends a list, but a single Product body is also accepted. Any
                    // other body type is ignored.
                    if(responseBody instanceof Product)
                    {
                        Product product = (Product)responseBody;
                        onProductSearchComplete(product);
                    }
                    else if(responseBody instanceof ArrayList)
                    {
                        ArrayList<Product> products = (ArrayList<Product>) responseBody;
                        onProductSearchComplete(products);
                    }
                    break;

                case GOTO_CAMERA:
                    if(responseBody instanceof Bitmap)
                    {
                        Bitmap bitmap = (Bitmap) responseBody;
                        setMomentImage(bitmap);
                    }
                    break;

                case SEND_ADD_MOMENT:
                    // The response body is handed to the listener without being interpreted.
                    if(onSubmisisonCompleteListener != null)
                        onSubmisisonCompleteListener.onSubmissionComplete(responseBody);
                    break;
                default:
                    break;
            }
        }
    }

    protected void showProductSearchView()
    {
        // Sends the search box's current text as the query; the presenter acts only on String
        // params.
        presenter.requestData(AddMomentsAPI.Request.GOTO_PRODUCT_LIST, searchView.getQuery().toString());
    }

    public void onProductSearchComplete(Product product)
    {
        addProduct(product);
    }

    public void onProductSearchComplete(ArrayList<Product> products)
    {
        for(Product product: products)
        {
            addProduct(product);
        }
    }

    /**
     * Each call adds one entry to productList and one bubble, so adding the same product twice
     * gives two bubbles.
     */
    public void addProduct(final Product product)
    {
        productList.add(product);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it gets its parent when added to flowLayout below.
        final View bubbleLayoutView = inflater.inflate(R.layout.bubble_layout, null);
        TextView bubbleName = (TextView)bubbleLayoutView.findViewById(R.id.name);
        View closeView = bubbleLayoutView.findViewById(R.id.close);
        bubbleName.setText(product.getTitle());
        bubbleLayoutView.setTag(product);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Removes this bubble and one equal entry from productList, so the list and the
                // cloud still match after a duplicate is closed.
                flowLayout.removeView(bubbleLayoutView);
                productList.remove(product);
            }
        });

        flowLayout.addView(bubbleLayoutView);
    }

    public void send()
    {
        final String title = titleEditText.getText().toString();
        final String description = descriptionEditText.getText().toString();
        // Only a BitmapDrawable yields an image; an empty image view or any other drawable sends
        // null.
        Bitmap image = (imageView.getDrawable() instanceof BitmapDrawable) ? ((BitmapDrawable)imageView.getDrawable()).getBitmap() : null;
        final Bitmap bitmap = image;

        // The values are copied into final locals so the anonymous map can capture them. The
        // subclass still passes the presenter's instanceof HashMap check.
        presenter.requestData(AddMomentsAPI.Request.SEND_ADD_MOMENT, new HashMap<AddMomentsAPI.Parameter, Object>() {{
            put(AddMomentsAPI.Parameter.TITLE, title);
            put(AddMomentsAPI.Parameter.DESCRIPTION, description);
            put(AddMomentsAPI.Parameter.IMAGE, bitmap);
            put(AddMomentsAPI.Parameter.PRODUCT_LIST, productList);
        }} );
    }

    public void setMomentImage(Bitmap imageBitmap) {
        imageView.setImageBitmap(imageBitmap);
    }

    public void setOnSubmisisonCompleteListener(OnSubmisisonCompleteListener onSubmisisonCompleteListener) {
        this.onSubmisisonCompleteListener = onSubmisisonCompleteListener;
    }

    /**
     * Called only when a SEND_ADD_MOMENT response succeeds, with the SDK response as its body.
     */
    public interface OnSubmisisonCompleteListener
    {
        void onSubmissionComplete(Object responseBody);
    }
}
