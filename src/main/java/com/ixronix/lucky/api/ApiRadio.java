/*
 * Wraps the radio endpoints: composing, listing, liking and deleting posts, reading notifications
 * and blocking a user. Compose and list take a caller-built RadioParams and pass its getParams()
 * result on unchanged. The other methods build their own parameters, and all of them return the
 * BaseRequest, with the typed reply going to the callback.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.api.param.RadioParams;
import com.ixronix.lucky.bean.feed.RespFeeds;
import com.ixronix.lucky.bean.feed.RespNotifications;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.other.RespId;

public class ApiRadio extends LApi {

    private static final String COMPOSE_PATH = "/radio/compose";
    private static final String LIST_PATH = "/radio/list";
    private static final String LIKE_PATH = "/radio/like";
    private static final String DELETE_PATH = "/radio/delete";
    private static final String LIKES_PATH = "/radio/likes";
    private static final String NOTIFICATION_PATH = "/radio/notification";
    private static final String BLOCK_USER_PATH = "/radio/block-user";


    public ApiRadio(String name) {
        super(name);
    }

    /**
     * The reply type is RespId, which carries the id of the newly composed radio post.
     */
    public BaseRequest composeRadio(IReqCallback<RespId> cb, RadioParams params) {
        return apiPost(cb, RespId.class, COMPOSE_PATH, params.getParams());
    }

    public BaseRequest getRadioList(IReqCallback<RespFeeds> cb,
                                    RadioParams params) {
        return apiGet(cb, RespFeeds.class, LIST_PATH, params.getParams());
    }

    public BaseRequest likeRadio(IReqCallback<RespBoolean> cb, String id) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("id", id);
        return apiPost(cb, RespBoolean.class, LIKE_PATH, params);
    }

    /**
     * Passes -1 as the role, which makes deleteRadioWithRole leave is_admin out of the request.
     */
    public BaseRequest deleteRadio(IReqCallback<RespBoolean> cb, String id) {
        return deleteRadioWithRole(cb, id, -1);
    }

    /**
     * is_admin is sent only when isAdmin is 0 or greater. For example, a value of 1 sends
     * is_admin=1, while -1 sends only the id.
     */
    public BaseRequest deleteRadioWithRole(IReqCallback<RespBoolean> cb,
                                           String id, int isAdmin) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("id", id);
        if (isAdmin >= 0) {
            params.addStringParam("is_admin", isAdmin);
        }
        return apiPost(cb, RespBoolean.class, DELETE_PATH, params);
    }

    /**
     * A negative type leaves the filter out of the request, so only page is sent; a type of 0 or
     * greater is included.
     */
    public BaseRequest getRadioNotifications(IReqCallback<RespNotifications> cb,
                                             int page, int type) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("page", page);
        if (type >= 0) {
            params.addStringParam("type", type);
        }
        return apiGet(cb, RespNotifications.class, NOTIFICATION_PATH, params);
    }

    /**
     * Builds its parameters with RadioParams.putString rather than ParameterUtils directly, then
     * posts getParams().
     */
    public BaseRequest blockRadioUser(IReqCallback<RespBoolean> cb, String id) {
        RadioParams params = new RadioParams();
        params.putString("user_id", id);
        return apiPost(cb, RespBoolean.class, BLOCK_USER_PATH,
                params.getParams());
    }
}
