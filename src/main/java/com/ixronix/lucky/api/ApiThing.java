/*
 * Wraps the "thing" endpoints: listing types, adding, deleting, fetching by type or one by one,
 * liking, and blocking a user. addThing, getThingsByType and getThing take a caller-built
 * ThingParams and send its getParams() result. deleteThing builds its own ThingParams, and the
 * other methods use ParameterUtils. Every method returns the BaseRequest and delivers the typed
 * reply to the callback.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.api.param.ThingParams;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.thing.RespAddThing;
import com.ixronix.lucky.bean.thing.RespThing;
import com.ixronix.lucky.bean.thing.RespThingTypes;
import com.ixronix.lucky.bean.thing.RespThings;
import com.ixronix.lucky.utils.LuckyUtils;

public class ApiThing extends LApi {

    /**
     * Public role string offered to callers; blockThingUser sends whatever role string it is
     * given.
     */
    public static final String ADMIN_ROLE = "admin";

    private static final String THING_PATH = "/thing";
    private static final String TYPES_PATH = THING_PATH + "/types";
    private static final String ADD_PATH = THING_PATH + "/add";
    private static final String DEL_PATH = THING_PATH + "/del";
    private static final String GET_BY_TYPE_PATH = THING_PATH + "/get-by-type";
    private static final String GET_ONE_PATH = THING_PATH + "/get-one";
    private static final String LIKE_PATH = THING_PATH + "/like";
    private static final String BLOCK_PATH = THING_PATH + "/block";

    public ApiThing(String name) {
        super(name);
    }

    /**
     * need_check=1 is added only when needCheck is true; when it is false the parameter is left
     * out entirely rather than sent as 0.
     */
    public BaseRequest getThingTypes(IReqCallback<RespThingTypes> cb,
                                     boolean needCheck) {
        ParameterUtils params = new ParameterUtils();
        if(needCheck) {
            params.addStringParam("need_check", 1);
        }
        return apiGet(cb, RespThingTypes.class, TYPES_PATH, params);
    }

    /**
     * LuckyUtils.addLocationParams writes location fields into the caller's own parameter set
     * before the post, so those fields stay on the caller's ThingParams after this call.
     */
    public BaseRequest addThing(IReqCallback<RespAddThing> cb,
                                ThingParams params) {
        LuckyUtils.addLocationParams(params.getParams());
        return apiPost(cb, RespAddThing.class, ADD_PATH,
                params.getParams());
    }

    /**
     * Builds the id through ThingParams.setId rather than a raw "id" key, unlike likeThing.
     */
    public BaseRequest deleteThing(IReqCallback<RespBoolean> cb, String id) {

        ThingParams params = new ThingParams();
        params.setId(id);
        return apiPost(cb, RespBoolean.class, DEL_PATH,
                params.getParams());
    }

    public BaseRequest getThingsByType(IReqCallback<RespThings> cb,
                                       ThingParams params) {
        return apiGet(cb, RespThings.class, GET_BY_TYPE_PATH,
                params.getParams());
    }

    public BaseRequest getThing(IReqCallback<RespThing> cb,
                                ThingParams params) {
        return apiGet(cb, RespThing.class, GET_ONE_PATH, params.getParams());
    }

    public BaseRequest likeThing(IReqCallback<RespBoolean> cb, String id) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("id", id);
        return apiPost(cb, RespBoolean.class, LIKE_PATH, params);
    }

    /**
     * Both role and id are sent exactly as given, with no check on their values.
     */
    public BaseRequest blockThingUser(IReqCallback<RespBoolean> cb,
                                      String role, String id) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("role", role);
        params.addStringParam("id", id);
        return apiPost(cb, RespBoolean.class, BLOCK_PATH, params);
    }

}
