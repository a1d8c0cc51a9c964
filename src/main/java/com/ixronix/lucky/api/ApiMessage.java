/*
 * Wraps the messaging and friend endpoints: every method builds form parameters, sends a POST or
 * GET through LApi, and returns the BaseRequest while the typed response goes to the caller's
 * IReqCallback. Parameters are built either directly with ParameterUtils or with MessageParams,
 * whose getParams() result is what the request receives. The static profileType (default 2) is
 * attached as "_profile" by addContact, addContactWithParams, sendMessage, addFriend and
 * acceptFriend. Because it is static, setProfileType changes it for every instance and for all
 * later calls.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.api.param.MessageParams;
import com.ixronix.lucky.bean.message.RespAcceptFriend;
import com.ixronix.lucky.bean.message.RespAddContact;
import com.ixronix.lucky.bean.message.RespAddFriend;
import com.ixronix.lucky.bean.message.RespContactList;
import com.ixronix.lucky.bean.message.RespConversationList;
import com.ixronix.lucky.bean.message.RespFriendRequestList;
import com.ixronix.lucky.bean.message.RespMessage;
import com.ixronix.lucky.bean.message.RespPhoneContactList;
import com.ixronix.lucky.bean.other.RespBoolean;

public class ApiMessage extends LApi {

    private static final String MESSAGE_PATH = "/message";
    private static final String ADD_CONTACT_PATH = "/message/add-contact";
    private static final String DEL_CONTACT_PATH = "/message/del-contact";
    private static final String CONTACTS_PATH = "/message/contacts";
    private static final String LIST_PATH = "/message/list";

    private static final String SEND_PATH = "/message/send";
    private static final String READ_PATH = "/message/read";

    private static final String ADD_FRIEND_PATH = "/friend/add";
    private static final String ACCEPT_FRIEND_PATH = "/friend/accept";
    private static final String DELETE_REQUEST_PATH = "/friend/delete-request";
    private static final String REQUEST_LIST_PATH = "/friend/request-list";
    private static final String FRIEND_LIST_PATH = "/friend/list";
    private static final String DELETE_FRIEND_PATH = "/friend/delete";
    private static final String PHONE_CONTACTS_PATH = "/friend/phone-contacts";

    public static final int pageLimit = 100;

    /**
     * Static and therefore shared by every ApiMessage instance; it is read at request-building
     * time, so a change affects only requests built afterwards.
     */
    protected static int profileType = 2;

    public static int getProfileType() {
        return profileType;
    }

    public static void setProfileType(int type) {
        profileType = type;
    }

    public ApiMessage(String name) {
        super(name);
    }

    /**
     * thing_id and thing_type_id are added only when non-null and non-empty; user_id, type and
     * _profile are always sent.
     */
    public BaseRequest addContact(IReqCallback<RespAddContact> cb, String user, int type,
                                  String thingId, String thingType) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("user_id", user);
        params.addStringParam("type", type);
        if (thingId != null && !thingId.equals("")) {
            params.addStringParam("thing_id", thingId);
        }
        if (thingType != null && !thingType.equals("")) {
            params.addStringParam("thing_type_id", thingType);
        }

        params.addStringParam("_profile", profileType);
        return apiPost(cb, RespAddContact.class, ADD_CONTACT_PATH, params);
    }

    /**
     * Writes the current profileType into the caller's MessageParams object itself before posting,
     * so the caller sees that change.
     */
    public BaseRequest addContactWithParams(IReqCallback<RespAddContact> cb, MessageParams params) {
        params.setProfile(profileType);
        return apiPost(cb, RespAddContact.class, ADD_CONTACT_PATH, params.getParams());
    }

    public BaseRequest deleteContact(IReqCallback<RespBoolean> cb, String user) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("user_id", user);
        return apiPost(cb, RespBoolean.class, DEL_CONTACT_PATH, params);
    }

    /**
     * Sent as a POST even though it only pages through conversations; page goes out as given.
     */
    public BaseRequest getContacts(IReqCallback<RespConversationList> cb,
                                   int page) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("page", page);
        return apiPost(cb, RespConversationList.class, CONTACTS_PATH, params);
    }

    /**
     * Pages by cursor: last_id and last_message_at are added only when non-null and non-empty, so
     * passing null or "" for both asks for the newest messages. limit is always sent.
     */
    public BaseRequest getMessageList(IReqCallback<RespMessage> cb, String user,
                                      String lastId, String lastMessageAt, int limit) {
        MessageParams params = new MessageParams();
        params.putString("user_id", user);
        if (lastId != null && !lastId.equals("")) {
            params.putString("last_id", lastId);
        }
        if (lastMessageAt != null && !lastMessageAt.equals("")) {
            params.putString("last_message_at", lastMessageAt);
        }
        params.putInt("limit", limit);
        return apiPost(cb, RespMessage.class, LIST_PATH, params.getParams());
    }

    /**
     * thingId is not put into the form parameters; it is passed to apiPost as an extra argument
     * alongside them.
     */
    public BaseRequest sendMessage(IReqCallback<RespMessage> cb, String user,
                                   int type, String content, String thingId) {
        MessageParams params = new MessageParams();
        params.setUserId(user);
        params.setType(type);
        params.setContent(content);

        params.setProfile(profileType);
        return apiPost(cb, RespMessage.class, SEND_PATH, params.getParams(), thingId);
    }

    /**
     * messageIds travels as one string under "ids"; the caller decides how multiple ids are
     * joined.
     */
    public BaseRequest markMessagesRead(IReqCallback<RespBoolean> cb,
                                        String messageIds) {
        MessageParams params = new MessageParams();
        params.putString("ids", messageIds);
        return apiPost(cb, RespBoolean.class, READ_PATH, params.getParams());
    }

    /**
     * Adds _profile to the caller's MessageParams in place, using putInt here where
     * addContactWithParams uses setProfile.
     */
    public BaseRequest addFriend(IReqCallback<RespAddFriend> cb,
                                 MessageParams params) {
        params.putInt("_profile", profileType);
        return apiPost(cb, RespAddFriend.class, ADD_FRIEND_PATH, params.getParams());
    }

    public BaseRequest acceptFriend(IReqCallback<RespAcceptFriend> cb,
                                    String user, String reason) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("user_id", user);
        params.addStringParam("content", reason);
        params.addStringParam("_profile", profileType);
        return apiPost(cb, RespAcceptFriend.class, ACCEPT_FRIEND_PATH, params);
    }

    public BaseRequest deleteFriendRequest(IReqCallback<RespBoolean> cb,
                                           String user) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("user_id", user);
        return apiPost(cb, RespBoolean.class, DELETE_REQUEST_PATH, params);
    }

    /**
     * Paging for this request is driven by last_requested_at, which is added even when it is null.
     */
    public BaseRequest getFriendRequestList(IReqCallback<RespFriendRequestList> cb,
                                            String lastRequestedAt, int page) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("last_requested_at", lastRequestedAt);
        return apiGet(cb, RespFriendRequestList.class, REQUEST_LIST_PATH, params);
    }

    /**
     * Pages by a pair of cursors, the last user id and the last friend-name pinyin, both sent as
     * given.
     */
    public BaseRequest getFriendList(IReqCallback<RespContactList> cb,
                                     String lastUserId, int page, String lastFriendNamePinyin) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("last_user_id", lastUserId);
        params.addStringParam("last_friend_name_pinyin", lastFriendNamePinyin);
        return apiGet(cb, RespContactList.class, FRIEND_LIST_PATH, params);
    }

    public BaseRequest deleteFriend(IReqCallback<RespBoolean> cb, String user) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("user_id", user);
        return apiPost(cb, RespBoolean.class, DELETE_FRIEND_PATH, params);
    }

    /**
     * Uses the same cursor pattern as getFriendList: last_id and last_name_pinyin come from the
     * last entry already loaded.
     */
    public BaseRequest getPhoneContacts(IReqCallback<RespPhoneContactList> cb,
                                        String lastIds, int page, String lastNamePinyin) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("last_id", lastIds);
        params.addStringParam("last_name_pinyin", lastNamePinyin);
        return apiGet(cb, RespPhoneContactList.class, PHONE_CONTACTS_PATH, params);
    }

}
