/*
 * Converts between plain post text and styled, clickable SpannableStrings. The extract methods
 * find topics, mentions and URLs with regexes, add one model with status 1 per match to the
 * caller's list and replace each match with a two-character placeholder.
 * buildSpannableStringWithOptions then walks the placeholders left to right, takes the next model
 * of the matching kind, writes its display text and records a span for it, so placeholders and
 * list entries must stay in the same order. DefaultClickSpan opens a user, web page or topic by
 * model type, and ViewClickSpan covers the plain text between them with a caller's listener.
 */
package com.ixronix.lucky.utils;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.common.base.BaseView;
import com.common.base.AppContext;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.bean.feed.AtModel;
import com.ixronix.lucky.bean.feed.UrlModel;
import com.ixronix.lucky.bean.topic.Topic;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtUtils {
    /**
     * ARGB colors. noColor serves as the no-override value for the color parameter below, so
     * opaque white can never be requested as an override.
     */
    public static int atColor = 0xff44a2e4;
    public static int noColor = 0xffffffff;
    /**
     * Copied from atColor once at class load; later writes to atColor leave it unchanged.
     */
    public static int linkColor = AtUtils.atColor;
    public static final Pattern AT_PATTERN = Pattern.compile("@[-\\w]{1,30}+(?=[^-\\w]|$)");
    /**
     * A '#', at least one non-'#' character and a closing '#'; "#a##b#" yields "#a#" and "#b#".
     */
    public static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#]+#");
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;

    /**
     * Uses the defaults: skip one space after each placeholder, show the '@', no template span, no
     * color override and intrinsic icon size.
     */
    public static SpannableString buildSpannableString(BaseView context, ArrayList<UrlModel> urlModels, ArrayList<AtModel> atModels, ArrayList<Topic> topicModels, ArrayList<String> keyWordModels, String content) {
        return buildSpannableStringWithOptions(context, urlModels, atModels, topicModels, keyWordModels, content,
                true, true, null, noColor, 0);
    }

    public static SpannableString buildSpannableStringWithOptions(BaseView context, ArrayList<UrlModel> urlModels, ArrayList<AtModel> atModels, ArrayList<Topic> topicModels, ArrayList<String> keyWordModels,
                                                                  String content, boolean checkTrimSpace, boolean showAtText, ViewClickSpan clickSpanTemplate, int color, int linkIcoDp) {
        SpannableString spannedContent = new SpannableString("");
        if (content != null) {
            int atSize = atModels != null ? atModels.size() : 0;
            int linkSize = urlModels != null ? urlModels.size() : 0;
            int topicSize = topicModels != null ? topicModels.size() : 0;
            int keyWordSize = keyWordModels != null ? keyWordModels.size() : 0;

            // Each link takes two slots, an icon ImageSpan and a clickable name span, so linkIndex
            // advances by 2 per link and linkIndex / 2 selects its model. The slot for the next
            // span is always the sum of the four counters, which keeps spans in placeholder order
            // across kinds.
            int spanSize = atSize + linkSize * 2 + topicSize + keyWordSize;
            int enterIndex = 0;
            int linkIndex = 0;
            int topicIndex = 0;
            int keyWordIndex = 0;
            int[] startIndexs = new int[spanSize];
            int[] endIndexs = new int[spanSize];
            CharacterStyle[] spans = new CharacterStyle[spanSize];
            int contentLen = content.length();
            char c;
            StringBuffer spanText = new StringBuffer();
            // "/@", "/#", "/t" and "/k" are placeholders for the next at, link, topic and keyword model
            for (int i = 0; i < contentLen; i++) {
                c = content.charAt(i);
                // A '/' as the very last character fails this test and is copied as plain text.
                if (c == '/' && i < contentLen - 1) {
                    c = content.charAt(++i);
                    // Once a list is used up, further placeholders of that kind fall through to
                    // the literal branch at the end.
                    if (c == '@' && enterIndex < atSize) {

                        AtModel model = atModels.get(enterIndex);
                        // Only status 1 shows the name; any other status or a null model still
                        // takes a slot but gets an empty range, so the mention vanishes from the
                        // text.
                        boolean visible = model != null && model.getStatus() == 1;

                        DefaultClickSpan<AtModel> span = new DefaultClickSpan<AtModel>(model, context);
                        if (color != noColor) {
                            span.setColor(color);
                        }
                        spans[enterIndex + linkIndex + topicIndex + keyWordIndex] = span;
                        startIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        if (visible) {
                            if (showAtText) {
                                spanText.append(c);
                            }
                            spanText.append(model.getName());
                        }
                        endIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        enterIndex++;
                        // With checkTrimSpace, a single space directly after the placeholder is
                        // consumed and not copied.
                        if (i < contentLen - 1 && content.charAt(i + 1) == ' ' && checkTrimSpace) {
                            i++;
                        }
                    } else if (c == '#' && linkIndex / 2 < linkSize) {
                        UrlModel model = urlModels.get(linkIndex / 2);
                        boolean visible = model != null && model.getStatus() == 1;
                        DefaultClickSpan<UrlModel> span = new DefaultClickSpan<UrlModel>(model, context);
                        // For a visible link the text becomes a space, "icon", the name and a
                        // space, with the ImageSpan over "icon" so the drawable replaces those
                        // four letters. A nonzero linkIcoDp goes to setBounds as given, for both
                        // width and height.
                        Drawable d = AppContext.instance.getResources().getDrawable(R.drawable.ic_link);

                        if (linkIcoDp == 0) {
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        } else {
                            d.setBounds(0, 0, linkIcoDp, linkIcoDp);
                        }

                        ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                        // The name span always uses linkColor; the color argument does not apply
                        // to links.
                        span.setColor(linkColor);
                        if (visible) {
                            spanText.append(" ");
                        }
                        spans[enterIndex + linkIndex + topicIndex + keyWordIndex] = imageSpan;
                        startIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        if (visible) {
                            spanText.append("icon");
                        }
                        endIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        linkIndex++;
                        spans[enterIndex + linkIndex + topicIndex + keyWordIndex] = span;
                        startIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        if (visible) {
                            spanText.append(model.getName());
                        }
                        endIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        if (visible) {
                            spanText.append(" ");
                        }
                        linkIndex++;
                        if (i < contentLen - 1 && content.charAt(i + 1) == ' ' && checkTrimSpace) {
                            i++;
                        }

                    } else if (c == 't' && topicIndex < topicSize) {

                        Topic model = topicModels.get(topicIndex);

                        boolean visible = model != null && model.getStatus() == 1;

                        DefaultClickSpan<Topic> span = new DefaultClickSpan<Topic>(model, context);
                        if (color != noColor) {
                            span.setColor(color);
                        }
                        spans[enterIndex + linkIndex + topicIndex + keyWordIndex] = span;
                        startIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        if (visible) {
                            // The name is wrapped in '#' again, restoring the marks extractTopics
                            // stripped.
                            spanText.append("#" + model.getName() + "#");
                        }
                        endIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        topicIndex++;
                        if (i < contentLen - 1 && content.charAt(i + 1) == ' ' && checkTrimSpace) {
                            i++;
                        }

                    } else if (c == 'k' && keyWordIndex < keyWordSize) { //将纯文本转换为超链接

                        // Keywords have no status check and no space trimming; the string itself
                        // is the display text, and its DefaultClickSpan holds a String, which
                        // onClick ignores.
                        String model = keyWordModels.get(keyWordIndex);

                        DefaultClickSpan<String> span = new DefaultClickSpan<String>(model, context);
                        if (color != noColor) {
                            span.setColor(color);
                        }
                        spans[enterIndex + linkIndex + topicIndex + keyWordIndex] = span;
                        startIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        spanText.append(model);
                        endIndexs[enterIndex + linkIndex + topicIndex + keyWordIndex] = spanText.length();
                        keyWordIndex++;
                    } else {

                        // An unmatched pair is copied back: "//" collapses to one '/', so "//@"
                        // stands for a literal "/@", while any other pair such as "/x" keeps both
                        // characters.
                        if (c == '/') {
                            spanText.append(c);
                        } else {
                            spanText.append(content.charAt(i - 1));
                            spanText.append(c);
                        }
                    }
                } else {
                    spanText.append(c);
                }
            }
            spannedContent = new SpannableString(spanText.toString());
            // The whole text gets the template only when all four lists are null or empty, because
            // the slot count comes from list sizes, not from the placeholders found.
            if (startIndexs.length == 0 && clickSpanTemplate != null && spannedContent.length() > 0) {
                if (color != noColor) {
                    clickSpanTemplate.setColor(color);
                }
                spannedContent.setSpan(clickSpanTemplate, 0, spannedContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Each span goes on its recorded range; with a template, each gap between the previous
            // end and the next start, and the tail after the last span, gets the template. A span
            // object can sit on a Spannable only once, since setting it again just moves it, so a
            // copy replaces the template after each gap it fills. Example: built text "hi @bob ok"
            // with a mention at 3..7 gets the template on 0..3 and a copy on 7..10.
            for (int i = 0, lastEndIndex = 0; i < startIndexs.length; i++) {
                spannedContent.setSpan(spans[i], startIndexs[i], endIndexs[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                if (clickSpanTemplate != null) {
                    if (color != noColor) {
                        clickSpanTemplate.setColor(color);
                    }
                    int newStartIndex = startIndexs[i];
                    int newEndIndex = endIndexs[i];
                    if (lastEndIndex < newStartIndex) {
                        spannedContent.setSpan(clickSpanTemplate, lastEndIndex, newStartIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        clickSpanTemplate = clickSpanTemplate.copy();
                    }

                    lastEndIndex = newEndIndex;
                    if (i == startIndexs.length - 1) {
                        if (lastEndIndex < spannedContent.length()) {
                            spannedContent.setSpan(clickSpanTemplate, lastEndIndex, spannedContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }

                }

            }
        } else if (content != null) {
            spannedContent = new SpannableString(content);
        }
        return spannedContent;
    }

    public static void bindSpannableText(TextView tv, ArrayList<UrlModel> urlModels, ArrayList<AtModel> atModels, String content, ViewClickSpan clickSpanTemplate) {
    }

    /**
     * Line height in pixels: ascent is negative, so descent - ascent is the glyph extent, and
     * leading adds the spacing between lines.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float intvalHeight = fontMetrics.descent - fontMetrics.ascent;
        return intvalHeight + fontMetrics.leading;
    }

    /**
     * Writes before, the names joined by "、", then behind. Listing stops after name number count
     * or at the last name; a count of 0 or less never equals i + 1, so every name is listed. Each
     * span range ends after its separator: names A, B, C with count 2 give "A、B" between before
     * and behind, with spans over "A、" and "B".
     */
    public static SpannableString buildAtNames(ArrayList<AtModel> atModels, int count, String before, String behind) {
        SpannableString spannedContent = new SpannableString("");
        if (atModels != null) {
            int size = atModels.size();


            int[] startIndexs = new int[size];
            int[] endIndexs = new int[size];
            StringBuffer spanText = new StringBuffer();
            spanText.append(before);
            for (int i = 0; i < size; i++) {
                startIndexs[i] = spanText.length();
                if (i == count - 1 || i == size - 1) {
                    spanText.append(atModels.get(i).getName());
                    endIndexs[i] = spanText.length();
                    break;
                } else {

                    spanText.append(atModels.get(i).getName() + "、");
                    endIndexs[i] = spanText.length();
                }


            }
            spanText.append(behind);
            spannedContent = new SpannableString(spanText.toString());

            size = count > 0 ? Math.min(size, count) : size;
            for (int i = 0; i < size; i++) {
                // The listed names get a click span: the first min(size, count), or every name
                // when count is 0.
                DefaultClickSpan<AtModel> span = new DefaultClickSpan<AtModel>(atModels.get(i), 0xff00ae05);
                spannedContent.setSpan(span, startIndexs[i], endIndexs[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }
        return spannedContent;
    }


    /**
     * Clicks dispatch on the model's runtime type: an AtModel opens the user by id, a UrlModel
     * opens its URL in a web view and a Topic opens the topic by id. Any other model, such as a
     * keyword String or null, does nothing. Drawing uses the stored color with no underline.
     */
    public static class DefaultClickSpan<T> extends ClickableSpan {
        int color = AtUtils.atColor;
        T model;
        BaseView context;

        public DefaultClickSpan(T model, int color) {
            this.model = model;
            this.color = color;
        }

        public DefaultClickSpan(T m, BaseView context) {
            this.model = m;
            this.context = context;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (model instanceof AtModel) {
                LuckyActivityUtils.openUser(context, ((AtModel) model).getId());
            } else if (model instanceof UrlModel) {
                LuckyActivityUtils.openWebView(context, ((UrlModel) model).getUrl(), null);
            } else if (model instanceof Topic) {
                LuckyActivityUtils.openTopic(context, ((Topic) model).getId());
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Carries a caller's click listener and defaults to grey text; buildSpannableStringWithOptions
     * lays it over the plain stretches between model spans.
     */
    public static class ViewClickSpan extends ClickableSpan {
        int color = 0xff666666;
        private View.OnClickListener listener;

        public ViewClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null)
                listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }


        /**
         * Builds a new span object with the same listener and color, so one behaviour can cover
         * several separate ranges.
         */
        public ViewClickSpan copy() {
            ViewClickSpan clickSpan = new ViewClickSpan(listener);
            clickSpan.setColor(color);
            return clickSpan;
        }

        public void clearListener() {
            listener = null;
        }

    }

    /**
     * Adds a Topic per match, named without its '#' marks, and returns the text with each match
     * replaced by "/t" and outer whitespace trimmed. "hi #fun# ok" returns "hi /t ok" and adds
     * "fun". replaceAll runs the same regex, so it writes one placeholder per model added.
     */
    public static String extractTopics(String content, ArrayList<Topic> result) {
        Matcher matcher = TOPIC_PATTERN.matcher(content);
        ArrayList<String> values = new ArrayList<String>();
        while (matcher.find()) {
            String value = matcher.group();
            values.add(value);

            Topic model = new Topic();
            model.setStatus(1);
            model.setName(value.substring(1, value.length() - 1));
            result.add(model);
        }
        return content.replaceAll(TOPIC_PATTERN.pattern(), "/t").trim();
    }

    public static String extractAts(String content, ArrayList<AtModel> result) {
        Matcher matcher = AT_PATTERN.matcher(content);
        ArrayList<String> values = new ArrayList<String>();
        while (matcher.find()) {
            String value = matcher.group();
            values.add(value);

            AtModel model = new AtModel();
            model.setStatus(1);
            model.setName(value.substring(1));
            result.add(model);

        }
        return content.replaceAll(AT_PATTERN.pattern(), "/@");
    }

    /**
     * Each match becomes a UrlModel whose url is the matched text and whose name is the web_link
     * string resource, and is then replaced by "/#".
     */
    public static String extractUrls(String content, ArrayList<UrlModel> result) {
        Matcher matcher = URL_PATTERN.matcher(content);
        ArrayList<String> values = new ArrayList<String>();

        while (matcher.find()) {
            String value = matcher.group();
            values.add(value);

            UrlModel model = new UrlModel();
            model.setStatus(1);
            model.setUrl(value);
            model.setName(AppContext.instance.getString(R.string.web_link));
            result.add(model);
        }
        return content.replaceAll(URL_PATTERN.pattern(), "/#");
    }
}
