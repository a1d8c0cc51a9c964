/*
 * Wraps the share endpoints: fetching share text, recording which share was chosen, recording a
 * completed share, and posting shared content to a feed. Every method builds ParameterUtils, posts
 * it, and returns the BaseRequest with the typed reply going to the callback. CHOOSEN_PATH and
 * ADD_PATH resolve to "/share/choosen" and "/share/add", the same paths used by
 * ApiLog.shareChoosen and ApiOther.addShare, but with different field sets.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.other.RespString;
import com.ixronix.lucky.bean.share.RespShare;

public class ApiShare extends LApi {

    private static final String SHARE_PATH = "/share";
    private static final String GET_TEXT_PATH = SHARE_PATH + "/get-text";
    private static final String CHOOSEN_PATH = SHARE_PATH + "/choosen";
    private static final String ADD_PATH = SHARE_PATH + "/add";
    private static final String SHARE_TO_ECHO_PATH = "/feed/share-to-echo";

    public ApiShare(String name) {
        super(name);
    }

    /**
     * type and id are added only when non-null and non-empty, while from is always added, so a
     * request with only from asks for text without naming a target.
     */
    public BaseRequest getShareText(IReqCallback<RespShare> cb,
                                    String type, String id, String from) {
        ParameterUtils params = new ParameterUtils();
        if (type != null && !type.equals("")) {
            params.addStringParam("type", type);
        }
        if (id != null && !id.equals("")) {
            params.addStringParam("id", id);
        }
        params.addStringParam("from", from);
        return apiPost(cb, RespShare.class, GET_TEXT_PATH, params);
    }

    /**
     * Sends the same fields as addShare plus "self", posted to the choosen path instead of the add
     * path.
     */
    public BaseRequest chooseShare(IReqCallback<RespBoolean> cb, String from,
                                   String self, String type, String idTitle,
                                   String idText, String channel) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("from", from);
        params.addStringParam("self", self);
        params.addStringParam("type", type);
        params.addStringParam("id_title", idTitle);
        params.addStringParam("id_text", idText);
        params.addStringParam("channel", channel);
        return apiPost(cb, RespBoolean.class, CHOOSEN_PATH, params);
    }

    public BaseRequest addShare(IReqCallback<RespBoolean> cb, String from,
                                String type, String idTitle, String idText,
                                String channel) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("from", from);
        params.addStringParam("type", type);
        params.addStringParam("id_title", idTitle);
        params.addStringParam("id_text", idText);
        params.addStringParam("channel", channel);
        return apiPost(cb, RespBoolean.class, ADD_PATH, params);
    }

    /**
     * The image field is sent as camelCase "imgUrl", unlike the snake_case names used elsewhere in
     * these requests.
     */
    public BaseRequest shareToEcho(IReqCallback<RespString> cb, String content,
                                   String imgUrl) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("content", content);
        params.addStringParam("imgUrl", imgUrl);
        return apiPost(cb, RespString.class, SHARE_TO_ECHO_PATH, params);
    }

}
