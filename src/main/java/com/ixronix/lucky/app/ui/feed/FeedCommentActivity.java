/*
 * Lets the user write a comment on a feed, or a reply to one of its comments, and send it. The
 * launchers put the feed, and for a reply the target comment, into the intent. getExtras reads
 * them and picks the title resource that setupToolbar later applies. The send button stays gray
 * and disabled while the text is empty. Tapping it calls submitComment, which posts the text and,
 * when the server returns comment data, raises the feed's comment count, posts a FEED_COMMENT
 * event carrying the feed and the new comment, and closes the screen.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.StringUtil;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.Comment;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.RespComment;

public class FeedCommentActivity extends BaseLuckyActivity implements View.OnClickListener {

    private static final int MAX_COMMENT_LENGTH = 280;
    private static final int MAX_PUBLISH_LENGTH = 500;
    private static final int PADDING_RIGHT = 15;

    private Feed feed;
    private String activityId;

    private EditText mContentEdit;
    private ApiFeed apiFeed;
    private BaseRequest request;

    private Comment comment;
    private int titleRes;

    private static final String EXTRA_DATA_COMMENT = "extra_data_comment";

    /**
     * Stores the feed under the EXTRA_DATA key that getExtras reads. No comment extra is added, so
     * the screen opens in plain comment mode.
     */
    public static void start(BaseView baseView, @NonNull Feed feed, boolean feel) {
        Intent i = new Intent(baseView.getActivity(), FeedCommentActivity.class);
        i.putExtra("EXTRA_DATA", feed);
        i.putExtra("EXTRA_BOOLEAN", feel);

        baseView.getActivity().startActivity(i);
    }

    /**
     * Adds the comment being answered. getExtras then sees a non-null comment and picks the reply
     * title, and submitComment sends that comment's id and obj_id as the reply targets.
     */
    public static void startReply(BaseView baseView, @NonNull Feed feed, Comment comment) {
        Intent i = new Intent(baseView.getActivity(), FeedCommentActivity.class);
        i.putExtra("EXTRA_DATA", feed);
        i.putExtra(EXTRA_DATA_COMMENT, comment);
        baseView.getActivity().startActivity(i);
    }

    @Override
    public void findViews() {
        mContentEdit=findView(R.id.et_content);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        setupEditText();
        setupToolbar();
    }

    /**
     * The send button starts gray and disabled, and only the text watcher from setupEditText turns
     * it on. Width and height are converted from dp, while the margins are given as raw pixel
     * values.
     */
    private void setupToolbar(){
        mToolbar.setTitle(titleRes);
        mToolbar.setPadding(0,0,PADDING_RIGHT,0);
        mToolbar.titleText.setTextColor(Color.parseColor("#666666"));
        mToolbar.setLeftButton(getResources().getString(R.string.cancel), -1, this);

        mToolbar.setRightButton(getResources().getString(R.string.send), -1, this);
        mToolbar.leftText.setTextSize(14.5f);
        mToolbar.leftText.setTextColor(Color.parseColor("#666666"));

        mToolbar.rightText.setTextSize(12.5f);
        mToolbar.rightText.setTextColor(Color.WHITE);
        mToolbar.rightText.setBackgroundResource(R.drawable.btn_gray_rounded_normal);
        mToolbar.rightText.setEnabled(false);

        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) mToolbar.rightText.getLayoutParams();
        lp.width= AppContext.dpToPx(50f);
        lp.height=AppContext.dpToPx(35f);
        lp.setMargins(20,15,20,15);
        mToolbar.rightText.setLayoutParams(lp);
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
    }

    @Override
    public int contentViewRes() {
        return R.layout.square_feed_reply;
    }

    @Override
    public void getExtras(Bundle extras) {
        // Both launchers always add the feed extra, and activityId is read from it right away.
        feed = (Feed) extras.getSerializable("EXTRA_DATA");
        activityId=feed.getActivity_id();
        comment = (Comment) extras.getSerializable(EXTRA_DATA_COMMENT);
        if(comment==null){
            titleRes= com.ixronix.lucky.R.string.feed_comment;
        }else {
            titleRes= com.ixronix.lucky.R.string.feed_comment_reply;
        }
    }

    public void setupEditText() {
        // The length filter stops input at 280 characters.
        mContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. For example, deleting the last character turns the send
                // button gray and disabled again, so an empty box cannot be sent from the button.
                int res;
                if (s.length() == 0) {
                    res = R.drawable.btn_gray_rounded_normal;
                    mToolbar.rightText.setEnabled(false);
                } else {
                    res = R.drawable.btn_dark_blue_rounded_normal;
                    mToolbar.rightText.setEnabled(true);
                }
                mToolbar.rightText.setBackgroundResource(res);
            }
        });
    }

    /**
     * Created on first use with the activity's Volley tag, then reused for every later submit.
     */
    private ApiFeed getApi() {
        if (apiFeed == null) {
            apiFeed = new ApiFeed(mVolleyTag);
        }
        return apiFeed;
    }

    private void submitComment() {
        // Both stay null for a plain comment; for a reply they take the target comment's id and
        // obj_id.
        String repId =null;
        String repuId=null;
        if(comment!=null) {
            repId= comment.getId();
            repuId=comment.getObj_id();
        }
        showProgress(R.string.submmitting);
        // Cancels any earlier request held in the field before a new one replaces it, so only the
        // latest post stays tracked.
        BaseApi.cancelRequest(request);
        request = getApi().postComment(new IReqCallback() {
            @Override
            public void deliverResponse(BaseResponse response) {
                handleResponse((RespComment) response);
            }

            public void handleResponse(RespComment response) {
                // The callback can arrive after the activity is destroyed; returning early keeps
                // it from touching the progress dialog or the views.
                if (isDestroy) return;
                hideProgress();
                if (null != response && null != response.getResult()) {
                    Comment info = response.getResult().getData();
                    if (info != null) {
                        // The count is raised on the feed object this screen holds, and the event
                        // carries that feed, so listeners can copy the new count. finish runs only
                        // when data came back, so after an empty result or an error the screen
                        // stays open with the text still in place.
                        feed.setComment_count(feed.getComment_count() + 1);
                        LuckyEventBusEntity eventBusEntity=new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.FEED_COMMENT);
                        eventBusEntity.setTag(feed);
                        eventBusEntity.setTag(com.ixronix.lucky.R.string.key_feed_comment,info);
                        eventBusEntity.post();
                        toast(R.string.submit_ok);
                        finish();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroy) return;
                hideProgress();
            }
        }, mContentEdit.getText().toString(), activityId,1,repId,repuId);
    }

    protected void onPreSubmit() {
    }

    private void publish() {
        toast(R.string.publishing2);

        if (!isOverLimit(mContentEdit.getText().toString())) {
        }
    }

    /**
     * Measures length with StringUtil.getTextLength against the 500 limit, which is separate from
     * the 280-character input filter.
     */
    private boolean isOverLimit(String s) {
        return StringUtil.getTextLength((CharSequence) s) > MAX_PUBLISH_LENGTH;
    }

    @Override
    public void onClick(View view) {
        // The right toolbar button sends the comment; the left one closes the screen without
        // sending.
        switch (view.getId()) {
            case R.id.tv_right:
                submitComment();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

}
