/*
 * Adds message fields to the base parameter set; each setter returns this, so calls can be chained
 * before getParams is read.
 */
package com.ixronix.lucky.api.param;

public class MessageParams extends BaseParams {
    public MessageParams setContent(String content) {
        putString("content", content);
        return this;
    }

    public MessageParams setUserId(String id) {
        putString("user_id", id);
        return this;
    }

    /**
     * type, _profile and request_via go through putInt, while ids and content are passed on as
     * strings.
     */
    public MessageParams setType(int type) {
        putInt("type", type);
        return this;
    }

    public MessageParams setThingId(String id) {
        putString("thing_id", id);
        return this;
    }

    public MessageParams setThingTypeId(String id) {
        putString("thing_type_id", id);
        return this;
    }

    public MessageParams setProfile(int profile) {
        putInt("_profile", profile);
        return this;
    }

    public MessageParams setRequestVia(int requestVia) {
        putInt("request_via", requestVia);
        return this;
    }


}
