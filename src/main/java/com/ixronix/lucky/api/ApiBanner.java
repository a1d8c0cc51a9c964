/*
 * Builds the two banner requests: each method hands its callback, the response class, a fixed path
 * and its parameters to apiGet from LApi, and returns the request it makes.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.bean.other.RespBanner;

/**
 * Banner endpoints: the banner list and the lucky-ball result (a banner the server draws).
 */
public class ApiBanner extends LApi {

    private static final String LIST_PATH = "/banner/list";
    private static final String BALLOT_RESULT_PATH = "/banner/ballot-result";

    public ApiBanner(String tag) {
        super(tag);
    }

    public BaseRequest getBanners(IReqCallback<RespBanner> cb, int page) {
        return apiGet(cb, RespBanner.class, LIST_PATH, ParameterUtils.create("page", page));
    }

    /**
     * Passes null in place of parameters, so nothing but the path identifies this request.
     */
    public BaseRequest getBallotResult(IReqCallback<RespBallotResult> cb) {
        return apiGet(cb, RespBallotResult.class, BALLOT_RESULT_PATH, null);
    }
}
