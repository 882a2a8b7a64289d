/*
 * Module-level access to the notification inbox. It reads the items and the deleted flag straight
 * from the InboxManager singleton, starts a request for inbox messages, and holds an unread count
 * that only its setter changes. fetchInbox tells the recipient only on success, after the
 * request's own handling and before the account's fetched flag is set.
 */
package com.welsavel.shoecarnival.sections.inbox;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaModuleApi;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxItem;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxManager;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxMessagesRequest;

import java.util.List;

public class NotificationModuleApi implements CpaModuleApi {
    private static final String TAG = NotificationModuleApi.class.getCanonicalName();

    private Context context;
    private InboxManager inboxManager = InboxManager.getInstance();
    private int inboxUnread;

    public NotificationModuleApi(Context context) {
        this.context = context;
    }

    public List<InboxItem> getInboxItems() {
        List<InboxItem> list = InboxManager.getInstance().getInboxItems();
        return list;
    }

    public boolean isItemsDeleted() {
        return InboxManager.getInstance().isItemsDeleted();
    }

    public void fetchInbox(final CpaApiResponseRecipient recipient) {
        InboxMessagesRequest req = new InboxMessagesRequest() {

            @Override
            public void onComplete(JsonObject response) {
                // The base handling runs first. The recipient is then called with null, so it gets
                // no data from this call.
                super.onComplete(response);
                recipient.onOperationComplete(null);
                AccountService.getInstance().setInboxFetched();
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {
                // Failure is left to the base request: the recipient is never called, and the
                // fetched flag is not set here.
                super.onError(responseCode, responseMessage, e);
            }

        };
        req.make();
    }

    public int getInboxUnread() {
        return inboxUnread;
    }

    public void setInboxUnread(int inboxUnread) {
        this.inboxUnread = inboxUnread;
    }
}
