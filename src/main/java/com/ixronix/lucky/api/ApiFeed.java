/*
 * Builds the feed requests. Each method puts its arguments into a ParameterUtils under the
 * server's field names. It then hands them, with the callback and the response class, to apiGet
 * for reads or apiPost for changes, and returns the request. Reads that depend on the user's
 * place, and posts that create a feed or a relay, also get the location fields from
 * LuckyUtils.addLocationParams. Every path is a constant of this class except posting a feed,
 * which takes LuckyUrl.FEED_COMPOSE.
 */
package com.ixronix.lucky.api;

import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.LuckyUrl;
import com.common.api.ParameterUtils;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.feed.RespComment;
import com.ixronix.lucky.bean.feed.RespFeedList;
import com.ixronix.lucky.bean.feed.RespFeeds;
import com.ixronix.lucky.bean.feed.RespLike;
import com.ixronix.lucky.bean.feed.RespRelay;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.utils.BaiduLocationManager;
import com.ixronix.lucky.utils.LuckyUtils;

/**
 * Feed endpoints: the feed lists, one feed, its likes, comments and relays, and posting.
 */
public class ApiFeed extends LApi {

    private static final String LIST_PATH = "/feed/list";
    private static final String USER_FEEDS_PATH = "/feed/user-feeds";
    private static final String INFO_PATH = "/feed/info";
    private static final String LIKE_PATH = "/feed/like";
    private static final String LIKES_PATH = "/feed/likes";
    private static final String COMMENTS_PATH = "/feed/comments";
    private static final String COMMENT_PATH = "/feed/comment";
    private static final String DELETE_COMMENT_PATH = "/feed/delete-comment";
    private static final String RELAY_PATH = "/feed/relay";
    private static final String RELAYS_PATH = "/feed/relays";
    private static final String DELETE_PATH = "/feed/delete";
    private static final String PRIVATE_PATH = "/feed/make-private";
    private static final String HOT_PATH = "/feed/set-hot";

    public ApiFeed(String tag) {
        super(tag);
    }

    /**
     * Type 0 is the square, 1 the friend circle and 2 nearby. The caller's place is sent when known.
     */
    public BaseRequest getFeedList(IReqCallback<RespFeedList> cb, String lastId, int type, int page,
                                   int limit, String pastIds, String pastQuery, String nextPageKey) {
        // Fields are added one by one with addStringParam, ints included. For example, type 2
        // (nearby), page 1 and limit 20 go out as type, page and limit next to the three paging
        // keys.
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("last_id", lastId);
        params.addStringParam("type", type);
        params.addStringParam("page", page);
        params.addStringParam("limit", limit);
        params.addStringParam("past_ids", pastIds);
        params.addStringParam("past_query", pastQuery);
        params.addStringParam("next_page_key", nextPageKey);
        // Whether any location field is added is decided inside addLocationParams. This matches
        // the note above that the place is sent only when known.
        LuckyUtils.addLocationParams(params);
        return apiGet(cb, RespFeedList.class, LIST_PATH, params);
    }

    /**
     * Despite its name, this lists the feeds of whatever user id is passed, not only the signed-in
     * user's.
     */
    public BaseRequest getMyFeeds(IReqCallback<RespFeeds> cb, String userId, int page, int limit) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("user_id", userId);
        params.addStringParam("page", page);
        params.addStringParam("limit", limit);
        LuckyUtils.addLocationParams(params);
        return apiGet(cb, RespFeeds.class, USER_FEEDS_PATH, params);
    }

    /**
     * Fetches one feed by id, answered in the same RespFeeds shape as the user list and with
     * location added like the list calls.
     */
    public BaseRequest getFeedInfo(IReqCallback<RespFeeds> cb, String id) {
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("id", id);
        LuckyUtils.addLocationParams(params);
        return apiGet(cb, RespFeeds.class, INFO_PATH, params);
    }

    /**
     * Likes the feed, or takes the like back when the user already likes it.
     */
    public BaseRequest likeFeed(IReqCallback<RespLike> cb, String id) {
        // The request is the same for liking and unliking. Only the id is sent, so the server
        // decides which one happens.
        ParameterUtils params = new ParameterUtils();
        params.addStringParam("id", id);
        return apiPost(cb, RespLike.class, LIKE_PATH, params);
    }

    public BaseRequest getFeedLikes(IReqCallback<RespUser> cb, String id, int page, int limit) {
        // create takes key and value pairs in order, here id, page and limit. Each user who liked
        // the feed comes back in a RespUser.
        return apiGet(cb, RespUser.class, LIKES_PATH, ParameterUtils.create("id", id, "page", page, "limit", limit));
    }

    public BaseRequest getFeedRelays(IReqCallback<RespRelay> cb, String id, int page, int limit) {
        // Pages the relays of the feed with the same id, page and limit fields as the likes call.
        return apiGet(cb, RespRelay.class, RELAYS_PATH, ParameterUtils.create("id", id, "page", page, "limit", limit));
    }

    /**
     * Comments page by the time and id of the last comment held; empty ones ask for the first page.
     */
    public BaseRequest getComments(IReqCallback<RespComment> cb, String id, int type, String lastTime,
                                   String lastId) {
        // The feed id goes out as obj_id together with type, so the pair names the commented
        // object. A first page sends empty last_time and last_id.
        return apiGet(cb, RespComment.class, COMMENTS_PATH,
                ParameterUtils.create("obj_id", id, "type", type, "last_time", lastTime, "last_id", lastId));
    }

    /**
     * With a reply id and its obj_id, the comment answers that comment.
     */
    public BaseRequest postComment(IReqCallback<RespComment> cb, String content, String id, int type,
                                   String replyId, String replyObjId) {
        // The required fields go through create. The reply pair is added afterwards, and both
        // should be set together for the comment to count as a reply.
        ParameterUtils params = ParameterUtils.create("content", content, "obj_id", id, "type", type);
        params.addStringParam("reply_id", replyId);
        params.addStringParam("reply_obj_id", replyObjId);
        return apiPost(cb, RespComment.class, COMMENT_PATH, params);
    }

    public BaseRequest deleteComment(IReqCallback<RespBoolean> cb, String commentId, String feedId) {
        // Sends the comment id together with its feed as obj_id, and RespBoolean carries the
        // outcome.
        return apiPost(cb, RespBoolean.class, DELETE_COMMENT_PATH,
                ParameterUtils.create("id", commentId, "obj_id", feedId));
    }

    /**
     * Reposts the feed with the text; a comment id quotes that comment.
     */
    public BaseRequest relayFeed(IReqCallback<RespFeeds> cb, String id, String content, String commentId) {
        // commentId is added apart from the required fields. Location is attached as for a new
        // post, and the answer is a RespFeeds.
        ParameterUtils params = ParameterUtils.create("id", id, "content", content);
        params.addStringParam("comment_id", commentId);
        LuckyUtils.addLocationParams(params);
        return apiPost(cb, RespFeeds.class, RELAY_PATH, params);
    }

    /**
     * Posts a feed: its text, the uploaded picture's key and the topic names as a JSON list.
     */
    public BaseRequest composeFeed(IReqCallback<RespFeeds> cb, String content, String pic, String soundId,
                                   int mvId, int publishMethod, int source, int isPrivate, String topics) {
        // The text and the int flags (mv_id, publish_method, source, is_private) go through
        // create. Picture key, sound id and topics are added separately.
        ParameterUtils params = ParameterUtils.create("content", content, "mv_id", mvId,
                "publish_method", publishMethod, "source", source, "is_private", isPrivate);
        params.addStringParam("pic", pic);
        params.addStringParam("sound_id", soundId);
        params.addStringParam("topics", topics);
        // pos holds the city name from BaiduLocationManager, in addition to whatever
        // addLocationParams adds.
        params.addStringParam("pos", BaiduLocationManager.getCity());
        LuckyUtils.addLocationParams(params);
        // Unlike every other call in this class, the path comes from LuckyUrl rather than a local
        // constant.
        return apiPost(cb, RespFeeds.class, LuckyUrl.FEED_COMPOSE, params);
    }

    public BaseRequest deleteFeed(IReqCallback<RespBoolean> cb, String id) {
        // Deletes by feed id alone; RespBoolean carries the result.
        return apiPost(cb, RespBoolean.class, DELETE_PATH, ParameterUtils.create("id", id));
    }

    /**
     * Admin only: hides the feed from everyone but its author.
     */
    public BaseRequest makeFeedPrivate(IReqCallback<RespBoolean> cb, String id) {
        // Nothing here checks that the user is an admin, so the server has to refuse other
        // callers.
        return apiPost(cb, RespBoolean.class, PRIVATE_PATH, ParameterUtils.create("id", id));
    }

    /**
     * Admin only: puts the feed into the recommended list at the position.
     */
    public BaseRequest setFeedHot(IReqCallback<RespBoolean> cb, String id, int pos) {
        // The position is sent unchanged next to the id, and how positions are counted is up to
        // the server.
        return apiPost(cb, RespBoolean.class, HOT_PATH, ParameterUtils.create("id", id, "pos", pos));
    }
}
