/*
 * Builds query parameters for the topic endpoints and sends them as GET requests through the
 * inherited apiGet. apiGet receives the callback, the class the response is parsed into, and the
 * path. Feed-style calls go to TOPIC_PATH, a single topic's contents to TOPIC_INFO_PATH and the
 * topic directory to TOPIC_LIST_PATH. Each method builds a fresh parameter set, so calls share no
 * state, and each returns the BaseRequest that apiGet produces.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.api.param.RadioParams;
import com.ixronix.lucky.bean.topic.RespThingTopics;
import com.ixronix.lucky.bean.topic.RespTopicInfo;
import com.ixronix.lucky.bean.topic.RespTopicLists;
import com.ixronix.lucky.utils.LuckyUtils;

public class ApiTopic extends LApi {

    private static final String  TOPIC_PATH      = "/topic";
    private static final String  TOPIC_INFO_PATH = "/topic/info";
    private static final String  TOPIC_LIST_PATH = "/topic/list";

    /**
     * Sort modes sent as the "method" parameter; getTopicInfo also uses them to choose which
     * paging key goes with the request.
     */
    public static final int METHOD_NEW = 1;
    public static final int METHOD_HOT = 2;
    public static final int METHOD_NEARBY = 3;

    public ApiTopic(String tag) {
        super(tag);
    }

    /**
     * Pages by page number, whereas getTopicsByLastId pages by the id of the last item already
     * loaded.
     */
    @Deprecated
    public BaseRequest getTopicsByPage(IReqCallback<RespThingTopics> callback, int page) {
        RadioParams params = new RadioParams();
        params.setPage(page);
        return apiGet(callback, RespThingTopics.class, TOPIC_PATH, params.getParams());
    }

    public BaseRequest getTopicsByLastId(IReqCallback<RespThingTopics> callback, String lastId) {
        RadioParams params = new RadioParams();
        params.setLastId(lastId);
        return apiGet(callback, RespThingTopics.class, TOPIC_PATH, params.getParams());
    }

    /**
     * Adds the device location through LuckyUtils after the paging and method keys.
     */
    public BaseRequest getTopicsByLastIdAndMethod(IReqCallback<RespThingTopics> callback, String lastId, int method) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("last_id", lastId);
        params.addStringParam("method", method);
        LuckyUtils.addLocationParams(params);
        return apiGet(callback, RespThingTopics.class, TOPIC_PATH, params);
    }

    public BaseRequest getTopicInfo(IReqCallback<RespTopicInfo> callback, String topicId,
            int method, String lastId ,float distance) {
        ParameterUtils parameterUtils = new ParameterUtils();
        parameterUtils.addStringParam("topic_id", topicId);
        parameterUtils.addStringParam("method", method);
        // NEW and HOT page by last_id, while NEARBY pages by min_distance and ignores lastId. For
        // example, method 3 with distance 2.5 sends min_distance "2.5". Any other method value
        // adds neither key.
        switch (method) {
            case METHOD_NEW:
                parameterUtils.addStringParam("last_id", lastId);
                break;
            case METHOD_HOT:
                parameterUtils.addStringParam("last_id", lastId);
                break;
            case METHOD_NEARBY:
                parameterUtils.addStringParam("min_distance", String.valueOf(distance));
                break;
        }
        LuckyUtils.addLocationParams(parameterUtils);
        return apiGet(callback, RespTopicInfo.class, TOPIC_INFO_PATH, parameterUtils);
    }

    /**
     * Unlike the other calls here, this one adds no location parameters.
     */
    public BaseRequest getTopicList(IReqCallback<RespTopicLists> callback, int order,
            int page) {
        ParameterUtils parameterUtils = new ParameterUtils();
        parameterUtils.addStringParam("order", order);
        parameterUtils.addStringParam("page", page);
        return apiGet(callback, RespTopicLists.class, TOPIC_LIST_PATH, parameterUtils);
    }

}
