package com.welsavel.shoecarnival.sections.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.social.sdk.feed.SocialFeed;
import com.welsavel.shoecarnival.utils.ClickSpan;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;

/*
    Implementation of GenericViewHolderBase used to display a social feed cell
    that contains a photo, a source icon and the post text with clickable links
 */
public class SocialItemViewHolder extends GenericViewHolderBase implements SocialAPI {
    //region constants
    protected static final String TAG = SocialItemViewHolder.class.getCanonicalName();
    /**
     * Not referenced within this class.
     */
    protected static final String ERROR_BIND_FAILURE =
            "Could not bind data to view. Please ensure data and views are present!";
    //endregion

    //region member variables
    protected AdapterItemSelectedCallback callback;
    protected WeakReference<Context> contextRef;
    protected WeakReference<ImageView> feedImageRef;
    protected TextView socialTextTextView;

    protected ViewGroup container;
    protected ImageView socialSourceIcon;
    //endregion

    //region constructor
    public SocialItemViewHolder(Context context, View view, AdapterItemSelectedCallback adapterItemSelectedCallback) {
        super(view);

        contextRef = new WeakReference<>(context);
        this.container = (ViewGroup) view;//cast to employ partial xml-based layouts
        this.callback = adapterItemSelectedCallback;

        // The image view is held weakly, so binding skips image loading once the reference has
        // been cleared.
        feedImageRef = new WeakReference<>((ImageView) container.findViewById(R.id.socialImage));
        socialSourceIcon = (ImageView) container.findViewById(R.id.feedSourceIcon);
        socialTextTextView = (TextView) container.findViewById(R.id.socialText);
    }
    //endregion

    //region GenericViewHolderBase implementation
    @Override
    public void bind(final int row, Object viewModel) {
        if (viewModel instanceof SocialFeed) {
            final SocialFeed item = (SocialFeed) viewModel;

            // Only the first media entry is shown; an empty media list shows the placeholder
            // in place of the previous image in a recycled cell.
            if(! item.getMedia().isEmpty()) {
                final ImageView imageView = feedImageRef.get();
                int displaySize = 512;
                if (imageView != null) {
                    Glide.with(container.getContext())
                         .load((String) item.getMedia().get(0))
                         .override(displaySize, displaySize)
                         .placeholder(R.drawable.ic_logo_glyph)
                         .error(R.drawable.ic_logo_glyph)
                         .into(imageView);
                }
            } else {
                final ImageView imageView = feedImageRef.get();
                if (imageView != null) {
                    Glide.with(container.getContext())
                         .load((String) null)
                         .placeholder(R.drawable.ic_logo_glyph)
                         .error(R.drawable.ic_logo_glyph)
                         .into(imageView);
                }
            }

            socialSourceIcon.setImageDrawable(getSourceImageForItem(item));
            // The icon is tinted with the theme's primary color; this needs the context, which may
            // already be gone.
            socialSourceIcon.setColorFilter(Utility.resolveColor(R.attr.colorPrimary, contextRef.get()), PorterDuff.Mode.MULTIPLY);

            socialTextTextView.setText(item.getTitle());
            // Every URL found in the title becomes a clickable span that opens the link through an
            // intent with no explicit action; a bare domain opens as http, as no app takes a link
            // without a scheme.
            final ArrayList<String> feedLinks = extractValidWebUrls(item.getTitle());

            for(final String link : feedLinks){
                ClickSpan.clickify(socialTextTextView, link, new ClickSpan.OnClickListener() {
                    @Override
                    public void onClick() {
                        Intent i = new Intent();
                        i.setData(Uri.parse(link.contains("://") ? link : "http://" + link));

                        Context context = contextRef.get();
                        // The link is opened and the metric recorded only if the context is still
                        // alive.
                        if(context != null) {
                            context.startActivity(i);
                            //track metric
                            Metrics.trackSection(SocialAPI.TRACK_SOCIAL_LINK_SELECTED,item.getTitle(),link);
                        }
                    }
                });
            }

        }
    }
    //endregion

    //region helper methods
    public static ArrayList<String> extractValidWebUrls(String input){
        ArrayList<String> results = new ArrayList<>();
        // Patterns.WEB_URL also matches bare domains without a scheme, so the results may lack
        // one.
        Matcher matcher = Patterns.WEB_URL.matcher(input);
        while(matcher.find()){
            String valid = matcher.group();
            results.add(valid);
        }
        return results;
    }

    /**
     * returns a feed source icon (drawable) based on the item's link
     *
     * @param item contains all the information regarding the post
     * @return the source icon, or null if the context is gone
     */
    private Drawable getSourceImageForItem(final SocialFeed item) {
        // Every branch returns the same glyph, so the source only matters if the drawables differ.
        // This returns null when the context is gone.
        Drawable sourceIcon = null;
        final Context  context = contextRef.get();
        if(context != null) {
            final String link = item.getLink();
            if(link.contains(SocialAPI.SOCIAL_SOURCE_TWITTER))
                sourceIcon = context.getResources().getDrawable(R.drawable.ic_logo_glyph);
            else if(link.contains(SocialAPI.SOCIAL_SOURCE_FACEBOOK))
                sourceIcon = context.getResources().getDrawable(R.drawable.ic_logo_glyph);
            else
                sourceIcon = context.getResources().getDrawable(R.drawable.ic_logo_glyph);
        }
        return sourceIcon;
    }
    //endregion
}//endclass
