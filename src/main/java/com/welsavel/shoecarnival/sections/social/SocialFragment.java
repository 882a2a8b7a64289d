package com.welsavel.shoecarnival.sections.social;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsavel.sdk.utility.UiThreadUtil;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.social.sdk.category.SocialCategory;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The social screen: hosts {@link SocialView}, fetches the social categories through
 * {@link SocialModuleApi} (a tab each), then the feed of the selected tab's category; choosing
 * another tab fetches that category's feed.
 */
public class SocialFragment extends Fragment implements SocialAPI {

    /**
     * Set in onCreateView and cleared in onDestroyView; canShow treats null as "the screen is
     * gone".
     */
    protected SocialView socialView;
    protected SocialModuleApi socialModuleApi;
    protected Navigator navigator = Navigator.navigate();

    /**
     * The feed fetch whose answer the list shows; an older one's answer is dropped.
     */
    protected CpaApiResponseRecipient pendingFeedRecipient;

    public static SocialFragment newInstance() {
        return new SocialFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared module is used when registered. Otherwise one is built on the application
        // context, so it holds no reference to the activity.
        socialModuleApi = CpaApiManager.getInstance().getModule(SocialModuleApi.class);
        if (socialModuleApi == null) {
            socialModuleApi = new SocialModuleApi(requireContext().getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        socialView = new SocialView(this, requireContext(), null, 0);
        socialView.init(this);
        return socialView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.social_menu));
        Metrics.trackSection(TRACK_SOCIAL_VISIT);
    }

    @Override
    public void onDestroyView() {
        // Clearing this makes a feed answer that arrives later only stop the loader and be
        // dropped.
        pendingFeedRecipient = null;
        socialView = null;
        super.onDestroyView();
    }

    protected void fetchCategories() {
        navigator.startLoading();
        socialModuleApi.fetchSocialCategories(onMainThread(new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                if (!canShow(response)) {
                    return;
                }
                // A body that is not a List counts as no categories, so no tab is added and no
                // feed is fetched.
                @SuppressWarnings("unchecked")
                List<SocialCategory> categories = response.getBody() instanceof List
                        ? (List<SocialCategory>) response.getBody() : new ArrayList<SocialCategory>();
                socialView.setSocialCategories(categories);
                // The first tab is selected as it is added, before the view listens for
                // selections, so its feed is asked for here.
                if (!categories.isEmpty()) {
                    // onTabSelected takes a list, so the first category is wrapped in a
                    // one-element list.
                    List<SocialCategory> first = new ArrayList<>();
                    first.add(categories.get(0));
                    onTabSelected(first);
                }
            }
        }));
    }

    /**
     * Called by {@link SocialView} when a tab is chosen: fetches the feeds of those categories.
     */
    public void onTabSelected(List<SocialCategory> categories) {
        navigator.startLoading();
        final CpaApiResponseRecipient recipient = new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                // The answer of a fetch replaced by a newer tab choice is ignored.
                if (pendingFeedRecipient != this) {
                    // Only when no newer fetch is pending (the screen is gone); a newer one stops
                    // the loader itself.
                    if (pendingFeedRecipient == null) {
                        navigator.stopLoading();
                    }
                    return;
                }
                // Cleared before canShow, so a failed answer also ends this fetch's claim on the
                // list.
                pendingFeedRecipient = null;
                if (!canShow(response)) {
                    return;
                }
                List<?> feeds = response.getBody() instanceof List ? (List<?>) response.getBody() : new ArrayList<>();
                // The list is copied, so the view never holds the response's own list.
                socialView.configureSocialList(new ArrayList<Object>(feeds));
            }
        };
        // Must be set before the fetch. An answer already on the main thread is delivered
        // synchronously inside fetchSocialFeeds, and would otherwise fail the check above and be
        // dropped.
        pendingFeedRecipient = recipient;
        socialModuleApi.fetchSocialFeeds(onMainThread(recipient), categories);
    }

    /**
     * Ends the loading of an answer; true when its body can be shown, false when the view is gone
     * or the answer failed (its message is then shown).
     */
    private boolean canShow(ResponseProtocol response) {
        // The loader stops for every answer, even one whose view is gone.
        navigator.stopLoading();
        if (socialView == null) {
            return false;
        }
        if (!response.getCode().isSuccess()) {
            socialView.showMessage(response.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The module hears an answer the server marked unsuccessful on the request's thread; the
     * screen hears every answer on the main thread.
     */
    private static CpaApiResponseRecipient onMainThread(final CpaApiResponseRecipient recipient) {
        return new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull final ResponseProtocol response) {
                // On the main thread the answer is delivered at once, so the caller's recipient
                // must already be in place.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    recipient.onOperationComplete(response);
                } else {
                    UiThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            recipient.onOperationComplete(response);
                        }
                    });
                }
            }
        };
    }
}
