package com.welsavel.shoecarnival.sections.inbox;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxItem;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxManager;

import java.util.List;

/**
 * Hosts {@link NotificationInboxView}: the inbox kept with the current account is shown at once,
 * then the server's messages are fetched through the notification module and the list is shown
 * again with them. Reading, opening and removing a message go through the view to the
 * {@link InboxManager}.
 */
public class NotificationInboxFragment extends BaseAccountFragment implements NotificationInboxView.Controller {

    protected NotificationInboxView inboxView;
    /**
     * Looked up once, when the fragment is constructed.
     */
    protected NotificationModuleApi notificationModule = (NotificationModuleApi) cpaApi.getModule(NotificationModuleApi.class);

    public static NotificationInboxFragment newInstance() {
        return new NotificationInboxFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inboxView = new NotificationInboxView(getContext());
        inboxView.setController(this);
        return inboxView;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.inbox_title));
    }

    @Override
    public void setInboxItems() {
        // The inbox follows the current account: the messages kept with it replace those held.
        InboxManager.getInstance().initialize();
        List<InboxItem> kept = notificationModule.getInboxItems();
        // An empty kept list leaves the view as it is until the fetch answers.
        if (!kept.isEmpty()) {
            inboxView.setInboxItems(kept);
        }

        navigator.startLoading();
        notificationModule.fetchInbox(new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(ResponseProtocol response) {
                // The unread count is set even when the fragment is no longer added.
                notificationModule.setInboxUnread(InboxManager.getInstance().getNewMessageCount());
                // The answer can arrive after the user has left, so the view is touched only while
                // attached.
                if (isAdded() && inboxView != null) {
                    inboxView.setInboxItems(notificationModule.getInboxItems());
                }
            }
        });
    }
}
