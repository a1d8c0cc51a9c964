/*
 * Lets the user compose a feed post from text of up to 1000 words, one optional photo and up to
 * five topic tags, then queues it for upload. Intent extras from the static starters either reopen
 * an existing feed for editing or seed default tags. All tag changes go through the shared
 * tagViews list: typing in the tag box, "#word#" runs in the content, tapping a hot tag and the
 * delete key. After each change, refreshTags or updateTagLayout rebuilds the selected-tag row. The
 * send button's enabled state is recomputed wherever text or the picture changes, and sending
 * builds a Feed with FeedFactory, hands it to FeedUploadManager and closes the screen.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.util.Handler_System;
import com.android.volley.VolleyError;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.permission.PermissionCallback;
import com.common.permission.PermissionUtil;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.common.view.flowlayout.FlowLayout;
import com.common.view.flowlayout.TagAdapter;
import com.common.view.flowlayout.TagFlowLayout;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiFeed;
import com.ixronix.lucky.api.ApiTopic;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.feed.AtModel;
import com.ixronix.lucky.bean.feed.Feed;
import com.ixronix.lucky.bean.feed.FeedPicture;
import com.ixronix.lucky.bean.feed.RespFeeds;
import com.ixronix.lucky.bean.feed.UrlModel;
import com.ixronix.lucky.bean.topic.RespTopicLists;
import com.ixronix.lucky.bean.topic.Topic;
import com.ixronix.lucky.bean.topic.TopicInfo;
import com.ixronix.lucky.job.FeedFactory;
import com.ixronix.lucky.job.FeedUploadManager;
import com.ixronix.lucky.utils.AtUtils;
import com.ixronix.lucky.utils.BaiduLocationManager;
import com.ixronix.lucky.utils.LuckyUtils;
import com.squarecamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LuckyPublishActivity extends BaseLuckyActivity {

    /**
     * Opens a blank composer with no extras, so there are no default tags and no draft.
     */
    public static void start(BaseView baseView) {
        baseView.startActivity(new Intent(baseView.getActivity(), LuckyPublishActivity.class));
    }

    /**
     * getExtras reads the value stored under DEFAULT_TAG_KEY back as a single Topic and adds it as
     * the only default tag.
     */
    public static void startWithTopicInfo(BaseView baseView, TopicInfo topic) {
        Intent intent = new Intent(baseView.getActivity(), LuckyPublishActivity.class);
        intent.putExtra(DEFAULT_TAG_KEY, topic.getInfo());
        baseView.startActivity(intent);
    }

    /**
     * The list is used only when the intent carries neither a feed nor a single topic.
     */
    public static void startWithTopics(BaseView baseView, ArrayList<Topic> topics) {
        Intent intent = new Intent(baseView.getActivity(), LuckyPublishActivity.class);
        intent.putExtra(DEFAULT_TAG_KEY_SETS, topics);
        baseView.startActivity(intent);
    }

    /**
     * Passing a feed switches the screen to edit mode. Its tags, first picture and plain text
     * refill the form, and sending removes this feed from the upload queue before queueing the
     * replacement.
     */
    public static void startWithFeed(BaseView baseView, Feed result) {
        Intent intent = new Intent(baseView.getActivity(), LuckyPublishActivity.class);
        intent.putExtra(DEFAULT_FEED_KEY, result);
        baseView.startActivity(intent);
    }

    /**
     * Passed straight to setPadding, so this is in raw pixels rather than dp.
     */
    private final static int TOOLBAR_RIGHT_PADDING = 15;
    /**
     * Shared by the live word counter and by the length check in submitFeed.
     */
    private final static int MAX_CONTENT_LENGTH = 1000;
    private ImageView cameraButton;
    private EditText  editText;
    private EditText tagEdit;
    private ImageView bgImage;
    private ImageView deleteButton;
    private TextView  contentCountView;
    private SimpleFlowLayout selectedTagLayout; //已选的标签
    public final static String DEFAULT_TAG_KEY = "default_tag_key";
    public final static String DEFAULT_TAG_KEY_SETS = "default_tag_key_sets";
    public final static String DEFAULT_FEED_KEY = "default_feed_key";

    private TagFlowLayout hotTagLayout; //热门标签
    private ArrayList<Topic> topics;
    private TextView tagsLeftView;
    private RelativeLayout publishLayout;


    /**
     * Chips get twice tagSpacing on the right to separate them, while the inline tag box gets no
     * horizontal margin so it sits flush after the last chip.
     */
    private ViewGroup.MarginLayoutParams tagParams, editParams;
    private TextView addTagView;
    /**
     * 5dp is converted to pixels once, when the activity object is created.
     */
    private int tagSpacing = AppContext.dpToPx(5.0f);
    private Map<String, String> params = new HashMap();

    /**
     * Initial chips built in setupTagViews. In edit mode the whole list is replaced by the feed's
     * topics instead of being added to.
     */
    private ArrayList<Topic> defaultTopics = new ArrayList<>();
    /**
     * A non-null value means edit mode, which changes both initialize and what sending does to the
     * upload queue.
     */
    Feed feed;

    /**
     * Send starts disabled and gray. It is enabled later by the content watcher, the photo
     * callback or edit mode.
     */
    private void setupToolbar() {
        mToolbar.setPadding(0, 0, TOOLBAR_RIGHT_PADDING, 0);
        mToolbar.setTitle(R.string.publish);
        mToolbar.titleText.setTextColor(Color.parseColor("#666666"));
        mToolbar.setLineColor(Color.parseColor("#88CCCCCC"));
        mToolbar.resetStyle();
        mToolbar.setLeftButton(getResources().getString(R.string.cancel), -1, mOnClickListener);
        mToolbar.leftText.setTextColor(Color.parseColor("#666666"));
        mToolbar.setRightButton(getResources().getString(R.string.send), -1, mOnClickListener);
        mToolbar.leftText.setTextSize(14.5f);
        mToolbar.rightText.setTextSize(12.5f);
        mToolbar.rightText.setTextColor(Color.WHITE);
        mToolbar.rightText.setBackgroundResource(R.drawable.btn_gray_rounded_normal);
        mToolbar.rightText.setEnabled(false);
        // The cast requires rightText to sit inside a RelativeLayout. The margins set here are raw
        // pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToolbar.rightText.getLayoutParams();
        lp.width=AppContext.dpToPx(50.0f);
        lp.height=AppContext.dpToPx(35.0f);
        lp.setMargins(20,15,20,15);
        mToolbar.rightText.setLayoutParams(lp);
    }

    @Override
    public int contentViewRes() {
        return R.layout.lucky_publish;
    }

    @Override
    public void findViews() {
        editText = super.findViewById(R.id.et_publish_edit);
        cameraButton = super.findViewById(R.id.iv_publish_camera);
        deleteButton = super.findViewById(R.id.iv_publish_delete);
        bgImage = super.findViewById(R.id.iv_publish_bg);
        publishLayout = super.findViewById(R.id.rl_publish);
        contentCountView = findView(R.id.tv_activity_publish_content_count);
        selectedTagLayout = findView(R.id.tag_flowlayout);
        hotTagLayout = findView(R.id.hot_tag_flowlayout);
    }

    /**
     * Only one source is used, in priority order: feed, then single topic, then topic list. For
     * example, an intent carrying both a feed and a topic keeps only the feed's tags.
     */
    @Override
    public void getExtras(Bundle extras) {
        if(extras != null){
            feed = (Feed)extras.get(DEFAULT_FEED_KEY);
            Topic topic = (Topic)extras.get(DEFAULT_TAG_KEY);
            ArrayList<Topic> topics =(ArrayList<Topic>)extras.get(DEFAULT_TAG_KEY_SETS);
            if(feed != null){
                defaultTopics = feed.getTopic_info();
            }else if(topic != null){
                defaultTopics.add(topic);
            }else if(!AndroidUtils.isEmpty(topics)){
                defaultTopics.addAll(topics);
            }
        }
    }

    @Override
    public void initialize(@Nullable Bundle bundle) {
        LuckyUtils.setupWordLimit(editText,contentCountView,MAX_CONTENT_LENGTH);

        tagParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        tagParams.leftMargin = 0;
        tagParams.rightMargin = tagSpacing*2;
        tagParams.topMargin = tagSpacing;
        tagParams.bottomMargin = tagSpacing;

        editParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        editParams.leftMargin = 0;
        editParams.rightMargin = 0;
        editParams.topMargin = tagSpacing;
        editParams.bottomMargin = tagSpacing;

        // Keeps the send button in step with the content and turns typed "#tag#" runs into tag
        // chips.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With empty text, sending is allowed only when a picture is shown or attached.
                // Any non-empty text always enables it.
                int btnRes = 0;
                if (s.length() == 0) {
                    if (bgImage.getDrawable() == null) {
                        btnRes = R.drawable.btn_gray_rounded_normal;
                        mToolbar.rightText.setEnabled(false);
                    }else{
                        btnRes = R.drawable.btn_dark_blue_rounded_normal;
                        mToolbar.rightText.setEnabled(true);
                    }

                    // The delete button is visible exactly while a picture is attached, so it
                    // enables sending even when the image view has no drawable.
                    if (deleteButton.isShown()) {
                        btnRes = R.drawable.btn_dark_blue_rounded_normal;
                        mToolbar.rightText.setEnabled(true);
                    }
                } else {
                    mToolbar.rightText.setEnabled(true);
                    btnRes = R.drawable.btn_dark_blue_rounded_normal;
                }

                mToolbar.rightText.setBackgroundResource(btnRes);
                // Detached during the rewrite because setText would otherwise call this watcher
                // again from inside itself.
                editText.removeTextChangedListener(this);
                String content = s.toString();
                // For example, "hi #cat# there" becomes "hi  there" with a double space, because
                // only the ends are trimmed, and "cat" is added as a chip.
                String newContent = LuckyPublishActivity.this.extractTopicTags(s.toString());
                // The text is rewritten, and the cursor forced to the end, only when something was
                // removed, so normal typing keeps the cursor where it is.
                if(!content.equals(newContent)){
                editText.setText(newContent);
                 editText.setSelection(newContent.length());}
                editText.addTextChangedListener(this);
            }
        });

        bgImage.setOnClickListener(mOnClickListener);
        deleteButton.setOnClickListener(mOnClickListener);

       setupToolbar();
        // The tag views are set up before a draft's text is shown, because the content watcher
        // can turn its "#...#" words into tags.
        setupTagViews();
        // A draft can be resent unchanged, so send is enabled at once.
        if (feed != null) { //编辑状态
            mToolbar.rightText.setEnabled(true);
            mToolbar.rightText.setBackgroundResource(R.drawable.btn_dark_blue_rounded_normal);
            if (!AndroidUtils.isEmpty(feed.image)) {
                // Only the first picture of the draft is used: its small url_200 form for display
                // and its full URL for sending.
                loadImage(bgImage, feed.image.get(0).getUrl_200());
                // The draft's picture is sent again unless the user deletes it.
                picturePath = feed.image.get(0).getUrl();
                cameraButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }

            // Setting the text fires the content watcher, which also converts any "#tag#" runs
            // left in the draft.
            editText.setText(feed.plainContent);
        }
        setupHotTags();
    }

    /**
     * Builds the fixed pieces of the tag row (the add-tag prompt, the tags-left counter and the
     * inline tag box) plus a chip for each default topic, then lays the row out without taking
     * focus.
     */
    private void setupTagViews() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // This throwaway chip is measured without limits to get its natural height, which the
        // counter and the tag box then copy so the row lines up.
        TextView textView = createTagView(getString(R.string.add_a_tag)).view;
        textView.measure(widthMeasureSpec, heightMeasureSpec);


        addTagView = createTagView(getString(R.string.add_a_tag)).view;
        addTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagEdit.requestFocus();
            }
        });

        // The counter starts at MAX_TAG_COUNT; updateTagLayout rewrites it after every change.
        tagsLeftView = createTagView(String.format(getString(R.string.tags_left), MAX_TAG_COUNT)).view;
        tagsLeftView.setBackgroundResource(0);
        tagsLeftView.setTextColor(Color.GRAY);
        tagsLeftView.setHeight(textView.getMeasuredHeight());

        // Default topics are added as given, without the limit and duplicate checks that addTag
        // applies.
        if (!AndroidUtils.isEmpty(defaultTopics)) {
            int topicsSize = defaultTopics.size();
            for (int i = 0; i < topicsSize; i++) {
                tagViews.add(createTagView(defaultTopics.get(i).getName()));
            }
        }

        tagEdit = (EditText) View.inflate(this, R.layout.item_et, null);
        tagEdit.setFocusable(true);
        tagEdit.setHeight(textView.getMeasuredHeight());

        // A tag is committed when the last typed character is a space or a newline. For example,
        // typing "food " adds a "food" chip and clears the box. An empty or duplicate word just
        // clears the box, and at five tags any input is wiped with a toast.
        tagEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Detached because the setText("") calls below would otherwise re-enter this
                // watcher.
                tagEdit.removeTextChangedListener(this);
                if (tagViews.size() >= MAX_TAG_COUNT) {
                    tagEdit.setText("");
                    toast(R.string.tag_overflow);
                } else if (!TextUtils.isEmpty(s)) {
                    char last = s.charAt(s.length() - 1);
                    if (last == ' ' || last == '\n') {
                        String tagText = tagEdit.getText().toString();
                        // Cuts off the trailing separator by taking the first length minus one
                        // characters.
                        String text = tagText.substring(0, s.length() - 1);
                        if (TextUtils.isEmpty(text) || hasTag(text)) {
                            tagEdit.setText("");
                        } else {
                            tagViews.add(createTagView(text));
                            tagEdit.setText("");
                            refreshTags();
                        }
                    }
                }

                tagEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The add-tag prompt hides while the box has focus and reappears on blur only if no tags
        // exist.
        tagEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addTagView.setVisibility(View.GONE);
                } else {
                    if (tagViews.size() == 0) {
                        addTagView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        updateTagLayout(false);
    }

    /**
     * Handles clicks on the photo area, the delete button and the toolbar's cancel and send
     * buttons.
     */
    @Override
    protected void delayClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish_bg:
                // The second permission is requested only after the first is granted, and the
                // camera opens only when both are granted. A denial at either step does nothing.
                PermissionUtil.requestPermission(LuckyPublishActivity.this, 18,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                PermissionUtil.requestPermission(LuckyPublishActivity.this, 17,
                                        new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                CameraActivity.a(LuckyPublishActivity.this);
                                            }

                                            @Override
                                            public void onDenied() {
                                            }
                                        });
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                break;

            // Removing the picture restores the camera button and clears picturePath, so no
            // picture is sent. Send stays enabled only if text remains.
            case R.id.iv_publish_delete:
                deleteButton.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                bgImage.setImageResource(0);
                int btnRes = 0;
                cameraButton.setVisibility(View.VISIBLE);
                picturePath=null;
                if (editText.getText() == null || editText.getText().length() == 0) {
                    btnRes = R.drawable.btn_gray_rounded_normal;
                    mToolbar.rightText.setEnabled(false);
                }else{
                    btnRes = R.drawable.btn_dark_blue_rounded_normal;
                    mToolbar.rightText.setEnabled(true);
                }


                mToolbar.rightText.setBackgroundResource(btnRes);
                break;

            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:
                // Both strings hold the same trimmed text: content is passed on as typed, while
                // convert_content goes through URL and mention extraction.
                final String content = editText.getText().toString().trim();
                final String convert_content = editText.getText().toString().trim();
                final ArrayList<FeedPicture> pictures = new ArrayList<>();
                if (!TextUtils.isEmpty(picturePath)) {
                    pictures.add(new FeedPicture(picturePath));
                }

                // A post needs at least a picture or some text.
                if (TextUtils.isEmpty(picturePath) && TextUtils.isEmpty(convert_content)) {
                    toast(R.string.publish_content_can_not_be_null);
                    break;
                }
                final ArrayList<UrlModel> urls = new ArrayList<>();
                // URLs are pulled out first into urls, then mentions are pulled from the remaining
                // text into ats. Each call returns the text with those parts handled.
                String plainContent = AtUtils.extractUrls(convert_content, urls);

                final ArrayList<AtModel> ats = new ArrayList<>();
                plainContent = AtUtils.extractAts(plainContent, ats);

                // Copied into a final local so the callback and lambda can capture it.
                final String finalPlainContent = plainContent;
                // Both outcomes publish the same feed. When the permission is granted, publishing
                // waits for BaiduLocationManager's location callback; when it is denied,
                // publishing happens at once.
                PermissionUtil.requestPermission(LuckyPublishActivity.this, 19,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                BaiduLocationManager.requestLocation(() -> publish(content, finalPlainContent, pictures, ats, urls));
                            }

                            // Queues the feed for upload, replacing the edited one if any.
                            final void publish(String content, String plainContent, ArrayList<FeedPicture> pictures,
                                    ArrayList<AtModel> ats, ArrayList<UrlModel> urls) {
                                if (feed != null) {
                                    // The edited feed is dropped from the queue and a FEED_DEL
                                    // event is posted before the new one is added, so the old
                                    // version is not uploaded as well.
                                    FeedUploadManager.getInstance().removeFeed(feed);
                                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_DEL, feed);
                                }
                                Feed publishFeed = FeedFactory.createFeed(content, plainContent, pictures, ats, urls, getTagTopics());
                                FeedUploadManager.getInstance().addFeed(publishFeed);
                                finish();
                            }

                            @Override
                            public void onDenied() {
                                if (feed != null) {
                                    FeedUploadManager.getInstance().removeFeed(feed);
                                    LuckyEventBusEntity.post(LuckyEventBusEntity.EventBusType.FEED_DEL, feed);
                                }
                                // Same steps as publish, which runs after the location callback on
                                // the granted path.
                                Feed publishFeed = FeedFactory.createFeed(content, finalPlainContent, pictures, ats, urls, getTagTopics());
                                FeedUploadManager.getInstance().addFeed(publishFeed);
                                finish();
                            }
                        });
                break;
        }
    }

    private ApiFeed feedApi;
    private ApiTopic topicApi;
    private BaseRequest request;

    /**
     * Created lazily and bound to mVolleyTag; getTopicApi follows the same pattern.
     */
    public ApiFeed getFeedApi() {
        if (feedApi == null) {
            feedApi = new ApiFeed(mVolleyTag);
        }
        return feedApi;
    }

    public ApiTopic getTopicApi() {
        if (topicApi == null) {
            topicApi = new ApiTopic(mVolleyTag);
        }
        return topicApi;
    }

    /**
     * Checks that the trimmed text is non-empty and within the word limit, then sends it with a
     * progress dialog shown. On success it posts REFRESH_FEED and closes. Both callbacks do
     * nothing once the activity is destroyed.
     */
    private void submitFeed(String content) {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            toast(R.string.content_null);
            editText.requestFocus();
            return;
        }

        if (StringUtil.getWordCount((CharSequence) text) > MAX_CONTENT_LENGTH) {
            toast(R.string.content_over_limit);
            return;
        }

        showProgress(R.string.submmitting);
        // The single request field is shared with loadHotTags, so starting either call cancels any
        // request still running from the other.
        BaseApi.cancelRequest(request);
        request = getFeedApi().composeFeed(new IReqCallback<RespFeeds>() {
            @Override
            public void deliverResponse(RespFeeds response) {
                if (!isDestroy) {
                    clearRequest();
                    new LuckyEventBusEntity(LuckyEventBusEntity.EventBusType.REFRESH_FEED).post();
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroy) {
                    clearRequest();
                }
            }
        }, text, content, null, 0, 0, 0, 0, getLocationInfo());
    }

    private void clearRequest() {
        hideProgress();
        request = null;
    }

    /**
     * Without a network only a toast is shown. Otherwise the topics of the requested page are
     * appended to topicList, each set to status 1, and the hot-tag adapter is refreshed. Errors
     * leave the list unchanged.
     */
    public void loadHotTags(int page) {
        if (!hasNetwork()) {
            toastNoNetwork();
        } else {
            BaseApi.cancelRequest(request);
            request = getTopicApi().getTopicList(new IReqCallback<RespTopicLists>() {
                @Override
                public void deliverResponse(RespTopicLists response) {
                    if (!isDestroy) {
                        if (response != null) {
                            if (response.getResult() != null) {
                                // topics holds only the latest page, while topicList keeps growing
                                // across calls.
                                topics = response.getResult().getDatas();
                                for (int i = 0; i < topics.size(); i++) {
                                    Topic topic = topics.get(i);
                                    topic.setStatus(1);
                                    topicList.add(topic);
                                }
                                hotTagAdapter.notifyDataChanged();
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }, page, 1);
        }
    }

    private TagAdapter<Topic> hotTagAdapter;
    private ArrayList<Topic> topicList = new ArrayList<Topic>();

    /**
     * Starts loading page 2 of hot topics, then binds topicList to the flow layout. Each item's
     * view comes from Topic.getTagView.
     */
    private void setupHotTags() {
        loadHotTags(2);
        TextView textView = (TextView) inflateView(R.layout.item_hot_tag);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);

        hotTagAdapter = new TagAdapter<Topic>(topicList) {
            @Override
            public View getView(FlowLayout parent, int position, Topic s) {
                return s.getTagView(LuckyPublishActivity.this, true);
            }
        };
        hotTagLayout.setAdapter(hotTagAdapter);
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tap adds the topic unless five tags already exist. addTag also skips the topic
                // if a chip with the same name is present.
                int hotTagNumber = getTagCount();
                if (hotTagNumber >= 5) {
                    toast(R.string.tag_overflow);
                } else {
                    addTag(topicList.get(position));
                }
                return false;
            }
        });

    }


    /**
     * One chip in the selected-tag row. selected drives the two-step removal by the delete key,
     * and name is used for duplicate checks and for building topics on send.
     */
    public static class TagView {
        TextView view;
        boolean selected = false;
        String name = "";
    }

    public static final int MAX_TAG_COUNT = 5;
    private ArrayList<TagView> tagViews = new ArrayList<TagView>();

    /**
     * For a non-empty path, shows the photo from its file URI, swaps the camera button for the
     * delete button, enables send and keeps the URI string as picturePath for sending.
     */
    @Override
    protected void meituTakePhoto(String meituSdPath) {
        super.meituTakePhoto(meituSdPath);
        if (!TextUtils.isEmpty(meituSdPath)) {
            File file = new File(meituSdPath);
            Uri uri = Uri.fromFile(file);
            loadImage(bgImage, uri.toString());
            deleteButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.GONE);
            bgImage.setVisibility(View.VISIBLE);
            mToolbar.rightText.setEnabled(true);
            mToolbar.rightText.setBackgroundResource(R.drawable.btn_dark_blue_rounded_normal);
            picturePath = uri.toString();

            LogUtil.d(mVolleyTag, "meituSdPath=" + meituSdPath);
        }
    }

    /**
     * Hides the default back button; the toolbar's cancel button closes the screen instead.
     */
    @Override
    protected boolean showBack() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String picturePath;

    private int getTagCount() {
        return tagViews.size();
    }


    private String getLocationInfo() {
        return null;
    }

    /**
     * Builds a new Topic per chip, in chip order, with only its name set.
     */
    final ArrayList<Topic> getTagTopics() {
        ArrayList<Topic> topics = new ArrayList<>();
        for (TagView tagView : tagViews) {
            Topic topic = new Topic();
            topic.setName(tagView.name);
            topics.add(topic);
        }

        return topics;
    }

    // Strips "#tag#" words out of the text and adds them as tags while room is left.
    private String extractTopicTags(String content) {
        // If five tags already exist, the content is returned untouched, "#word#" runs included.
        int hotTagNumber = getTagCount();
        if (hotTagNumber < MAX_TAG_COUNT) {
            ArrayList<String> words = new ArrayList<>();
            // Matches a non-empty run of non-# characters between two #, so "##" never matches.
            // For example, "#a# x #b#" gives tags a and b and leaves "x".
            Pattern pattern = Pattern.compile("#[^#]+#");
            Matcher matcher = pattern.matcher(content);

            ArrayList<String> tags = new ArrayList<>();
            while (matcher.find()) {
                String word = matcher.group();
                words.add(word);
                tags.add(word.substring(1, word.length() - 1));
            }
            for (String tag : words) {
                // replace removes every occurrence of the word, so "#a# y #a#" leaves "y".
                content = content.replace(tag, "").trim();
                System.out.println(tag);
            }

            int count = tags.size();
            int j = 0;
            // Stops once the count reaches five. Runs beyond that are still removed from the text
            // but do not become tags.
            while (hotTagNumber < MAX_TAG_COUNT && j < count) {
                Topic topic = new Topic();
                topic.setStatus(1);
                topic.setName(tags.get(j));

                addTag(topic);
                hotTagNumber++;
                j++;
            }
        }
        return content;
    }


    /**
     * The only path that checks both the five-tag limit and duplicate names before adding a chip.
     * refreshTags then focuses the tag box and opens the keyboard.
     */
    private void addTag(Topic topic) {
        if (tagViews.size() < MAX_TAG_COUNT && !hasTag(topic.getName())) {
            tagViews.add(createTagView(topic.getName()));
            refreshTags();
        }
    }


    /**
     * Compares each trimmed stored name with the text exactly as given.
     */
    private boolean hasTag(String text) {
        boolean hasTag = false;
        for (TagView view : tagViews) {
            if (view.name.trim().equals(text)) {
                hasTag = true;
                break;
            }
        }
        return hasTag;
    }

    /**
     * Only a delete press on an empty, focused tag box triggers tag removal. Every event is still
     * passed on to super, so normal key handling continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(mVolleyTag, "event.getKeyCode()=" + event.getKeyCode());

        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Enter needs no handling here.
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(mVolleyTag, "KEYCODE_DEL");
            if (TextUtils.isEmpty(tagEdit.getText()) && tagEdit.isFocused()) {
                Log.d(mVolleyTag, "KEYCODE_DELKEYCODE_DEL");
                removeSelectedTag();
            }
        } else if (event.getKeyCode() == 62 && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(mVolleyTag, "KEYCODE_SPACE");
        }
        return super.dispatchKeyEvent(event);
    }

    private void refreshTags() {
        updateTagLayout(true);
    }

    /**
     * Rebuilds the whole row each time in a fixed order: chips, then the tag box, then the
     * counter. With no tags and an unfocused box, the add-tag prompt goes first. At five tags the
     * counter is left out; with three tags it shows 2.
     */
    private void updateTagLayout(boolean showEditText) {
        selectedTagLayout.removeAllViews();
        int size = tagViews.size();
        tagsLeftView.setText(String.format(getString(R.string.tags_left), (MAX_TAG_COUNT - size)));
        if (size == 0) {
            if (tagEdit.isFocused()) {
                selectedTagLayout.addView(tagEdit, editParams);
                selectedTagLayout.addView(tagsLeftView, tagParams);
            } else {
                selectedTagLayout.addView(addTagView, tagParams);
                selectedTagLayout.addView(tagEdit, editParams);
                selectedTagLayout.addView(tagsLeftView, tagParams);
            }
        } else {
            if (size == MAX_TAG_COUNT) {
                addTagViewsToLayout();
                selectedTagLayout.addView(tagEdit, editParams);
            } else {
                addTagViewsToLayout();
                selectedTagLayout.addView(tagEdit, editParams);
                selectedTagLayout.addView(tagsLeftView, tagParams);
            }
        }
        if (showEditText) {
            tagEdit.requestFocus();
            Handler_System.openSoftKeyboard(tagEdit);
        }
    }

    /**
     * Padding is saved and restored because setBackgroundResource can reset a view's padding to
     * that of the new drawable.
     */
    private void addTagViewsToLayout() {
        int size = tagViews.size();
        for (int i = 0; i < size; i++) {
            TextView view = tagViews.get(i).view;
            int left = view.getPaddingLeft();
            int top = view.getPaddingTop();
            int right = view.getPaddingRight();
            int bottom = view.getPaddingBottom();
            view.setBackgroundResource(tagViews.get(i).selected ? R.drawable.selected_tag_bg : R.drawable.normal_tag_bg);
            view.setPadding(left, top, right, bottom);
            selectedTagLayout.addView(tagViews.get(i).view, tagParams);
        }
    }

    /**
     * Removal takes two presses. The first press highlights the last chip, and the second removes
     * whichever chip is highlighted. For example, with [a, b], one press selects b and the next
     * removes it.
     */
    private void removeSelectedTag() {
        for (TagView view : tagViews) {
            if (view.selected) {
                // Returning right after the removal keeps the for-each loop from continuing over
                // the list it just changed, which would throw ConcurrentModificationException.
                tagViews.remove(view);
                refreshTags();
                return;
            }
        }
        if (!tagViews.isEmpty()) {
            tagViews.get(tagViews.size() - 1).selected = true;
            refreshTags();
        }
    }

    /**
     * Inflates a chip whose tap selects only itself, clearing every other selection, then redraws
     * the row.
     */
    private TagView createTagView(String text) {
        final TextView textView = (TextView) View.inflate(this, R.layout.item_normal_tag, null);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TagView view : tagViews) {
                    view.selected = view.view == textView;
                }
                refreshTags();
            }
        });

        TagView tagView = new TagView();
        tagView.selected = false;
        tagView.view = textView;
        tagView.name = text;

        return tagView;
    }

}
