/*
 * Wraps miscellaneous endpoints: recommended apps, share checks and share records, the country and
 * city list, following and follower lists, and user and topic search. Every method builds
 * ParameterUtils, sends a GET or POST through LApi, and returns the BaseRequest, with the typed
 * response delivered to the callback. getUserFollows is the one method that can return null
 * without sending anything.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.location.RespCountry;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.other.RespLong;
import com.ixronix.lucky.bean.other.RespRecommendApps;
import com.ixronix.lucky.bean.topic.RespTopic;

public class ApiOther extends LApi {

    private static final String RECOMMEND_APPS_PATH = "/other/sincere-recommend";
    private static final String CHECK_SHARE_PATH = "/share/check";
    private static final String ADD_SHARE_PATH = "/share/add";
    private static final String COUNTRY_CITIES_PATH = "/other/country-cities";
    private static final String FOLLOWINGS_PATH = "/user/followings";
    private static final String FOLLOWERS_PATH = "/user/followers";
    private static final String SEARCH_USER_PATH = "/user/search";
    private static final String SEARCH_TOPIC_PATH = "/search/topic";

    public ApiOther(String name) {
        super(name);
    }

    public BaseRequest getRecommendApps(IReqCallback<RespRecommendApps> cb) {
        return apiGet(cb, RespRecommendApps.class, RECOMMEND_APPS_PATH,
                new ParameterUtils());
    }

    /**
     * Posts type and type_id, and the answer comes back as a RespBoolean.
     */
    public BaseRequest checkShare(IReqCallback<RespBoolean> cb, int type, String typeId) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("type", type);
        params.addStringParam("type_id", typeId);
        return apiPost(cb, RespBoolean.class, CHECK_SHARE_PATH, params);
    }

    /**
     * Posts to the same "/share/add" path as ApiShare.addShare but with an int type and no "from"
     * field, and reads the reply as a RespLong instead of a RespBoolean.
     */
    public BaseRequest addShare(IReqCallback<RespLong> cb, int type,
                                String typeId, String channel) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("type", type);
        params.addStringParam("type_id", typeId);
        params.addStringParam("channel", channel);
        return apiPost(cb, RespLong.class, ADD_SHARE_PATH, params);
    }

    /**
     * The caller passes the version of the country and city data it already holds.
     */
    public BaseRequest getCountryCities(IReqCallback<RespCountry> cb, int country_cities_version) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("country_cities_version", country_cities_version);
        return apiGet(cb, RespCountry.class, COUNTRY_CITIES_PATH, params);
    }

    /**
     * relationship chooses the endpoint: 1 gives the followings list and 0 gives the followers
     * list. For -1 no request is made and null is returned, so callers must handle a null
     * BaseRequest.
     */
    public BaseRequest getUserFollows(IReqCallback<RespUser> cb, String user,
                                      int page, int relationship, int limit) {
        if (-1 == relationship) {
            return null;
        }
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("user_id", user);
        params.addStringParam("page", page);
        params.addStringParam("limit", limit);
        String path = null;
        if (1 == relationship) {
            path = FOLLOWINGS_PATH;
        } else if (0 == relationship) {
            path = FOLLOWERS_PATH;
        }
        return apiGet(cb, RespUser.class, path, params);
    }

    /**
     * Unlike searchTopics, no limit is sent, so the page size is whatever the server returns by
     * default.
     */
    public BaseRequest searchUsers(IReqCallback<RespUser> cb, String name, int page) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("keyword", name);
        params.addStringParam("page", page);
        return apiGet(cb, RespUser.class, SEARCH_USER_PATH, params);
    }

    public BaseRequest searchTopics(IReqCallback<RespTopic> cb, String key, int page, int limit) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("keyword", key);
        params.addStringParam("page", page);
        params.addStringParam("limit", limit);
        return apiGet(cb, RespTopic.class, SEARCH_TOPIC_PATH, params);
    }


}
