/*
 * Fetches inbox messages over the network and turns each entry of the response's "messages" array
 * into an unread InboxItem, which is passed to the shared InboxManager. Completion and error both
 * stop the navigator's loading indicator first. Each message is parsed inside its own try block,
 * so one malformed entry is logged and skipped while the rest are still added.
 */
package com.welsavel.shoecarnival.sections.inbox.sdk;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.utils.network.SimpleNetworkRequest;

public class InboxMessagesRequest extends SimpleNetworkRequest {

    public static final String requestType = "fetch_inbox_messages";
    public static final String TAG = InboxMessagesRequest.class.getSimpleName();

    /**
     * JSON key of the message array; the fields below are the keys read from each element of it.
     */
    private final String messages = "messages";

    private final String messageDate = "message_date";
    private final String messageDescription = "message_text";
    private final String messageTitle = "message_title";
    private final String messageId = "message_id";
    private final String scriptTypeKey = "script_type";
    private final String scriptValueKey = "script_value";

    private static final InboxManager inboxManager = InboxManager.getInstance();

    public InboxMessagesRequest() {
        super(requestType);
    }

    @Override
    public void onComplete(JsonObject resp) {
        super.onComplete(resp);
        Navigator.navigate().stopLoading();
        // A null response, or one without the array, adds nothing.
        if (resp != null && resp.get(messages) != null) {
            JsonArray  messagesList = resp.get(messages).getAsJsonArray();
            for (JsonElement message : messagesList) {
                final JsonObject messageObj = message.getAsJsonObject();
                // A missing key makes get return null, so the call after it throws; the catch
                // below absorbs this for this message only.
                try {
                    long id = messageObj.get(messageId).getAsLong();
                    String title = messageObj.get(messageTitle).getAsString();
                    String desc = messageObj.get(messageDescription).getAsString();
                    String date = messageObj.get(messageDate).getAsString();
                    String scriptType = messageObj.get(scriptTypeKey).getAsString();
                    String scriptValue = messageObj.get(scriptValueKey).getAsString();
                    saveToInboxManager(id, title, desc, date, scriptType, scriptValue);

                } catch (Exception ex){
                    Log.d(TAG,"Error: ",ex);
                }
            }
        }

    }

    @Override
    public void onError(int errorCode, String message, Exception e) {
        super.onError(errorCode, message, e);
        Navigator.navigate().stopLoading();
        Log.d(TAG,message,e);
    }

    /**
     * Every fetched message is marked new. InboxManager ignores ids it already holds, so fetching
     * the same message again does not raise the unread count a second time.
     */
    protected void saveToInboxManager(long id, String title, String message, String date, String scriptType, String scriptValue) {
        InboxItem inboxItem = new InboxItem();
        inboxItem.setNewItem(true);
        inboxItem.setMessageId(id);
        inboxItem.setTitle(title);
        inboxItem.setDescription(message);
        inboxItem.setDate(date);
        inboxItem.setScriptType(scriptType);
        inboxItem.setScriptValue(scriptValue);
        inboxManager.add(inboxItem);
    }
}
