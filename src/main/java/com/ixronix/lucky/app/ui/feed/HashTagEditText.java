/*
 * Turns an EditText into a tag editor: typed words become chip images drawn over the text, and a
 * gray "tags left" hint is painted after the last line. The editable text is the concatenation of
 * every tag's text (each trimmed and ending in one space), followed by any untagged input, so
 * getLastOffset marks where free typing begins. TagTextWatcher turns a space or newline into a new
 * tag. A backspace into the tag region first selects the last tag and then deletes the selected
 * one, and refreshSpans then rebuilds all image and click spans from the tags list. The caret is
 * pinned to the end, which the watcher relies on when it edits the tail of the text.
 */
package com.ixronix.lucky.app.ui.feed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.ixronix.lucky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有tag功能的输入框
 */
public class HashTagEditText extends EditText {
    private static final String TAG = "HashTagEditText";
    private float tagTextSize;
    private int tagTextColor;
    private int selectedTextColor;
    private int tagPaddingLeft;
    private int tagPaddingTop;
    private int tagPaddingRight;
    private int tagPaddingBottom;
    private Drawable normalBackground;
    private Drawable selectedBackground;
    private int tagHeight;
    /**
     * Set from attributes or setMaxSize; a negative attribute value is normalized to -1.
     */
    private int maxSize = 5;
    private String fontFamily = "";
    /**
     * True once five or more tags exist; while set, the watcher strips newly typed characters and
     * shows an overflow toast. Cleared when a tag is deleted.
     */
    private boolean full = false;
    /**
     * Lazily built copy of the view paint, used only by the fallback chip painter
     * createTagDrawable.
     */
    private Paint measurePaint;
    private float paintTextSize = 14f;
    /**
     * A single off-screen bubble view shared by every tag render; each render overwrites its text,
     * colors and background before drawing it to a bitmap.
     */
    private ViewGroup bubble;
    private TextView bubbleText;

    /**
     * Every constructor runs the same three steps in this order: attributes must be read first
     * because initBubble uses the tag color, size and background they set.
     */
    public HashTagEditText(Context context) {
        super(context);
        readStyleable(null);
        initBubble();
        initEditor();
    }

    public HashTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleable(attrs);
        initBubble();
        initEditor();
    }

    public HashTagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleable(attrs);
        initBubble();
        initEditor();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Any selection or caret not at the very end is moved to the end, so typing and deletion
        // happen after the tags; the watcher's deletion and overflow branches assume edits occur
        // at the tail.
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length(), text.length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    private void readStyleable(AttributeSet attrs) {
        if (attrs != null) {
            // Values are read by position in the HashTagEditText styleable array, so these indices
            // must match the order of the attributes declared there.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.HashTagEditText, 0, 0);
            // A missing value defaults to -1, and any other negative value, such as -3, is also
            // turned into -1.
            maxSize = array.getInteger(4, -1);
            if (maxSize < 0 && maxSize != -1) {
                maxSize = -1;
            }
            tagTextSize = array.getDimension(6, this.getTextSize());
            tagTextColor = array.getColor(5, this.getCurrentTextColor());
            tagPaddingLeft = array.getDimensionPixelSize(0, 0);
            tagPaddingTop = array.getDimensionPixelSize(1, 0);
            tagPaddingRight = array.getDimensionPixelSize(2, 0);
            tagPaddingBottom = array.getDimensionPixelSize(3, 0);
            // May be null when the attribute is unset; hasCustomFont treats null and empty alike.
            fontFamily = array.getString(8);
            normalBackground = getContext().getResources().getDrawable(R.drawable.normal_tag_bg);
            selectedBackground = getContext().getResources().getDrawable(R.drawable.selected_tag_bg);
            array.recycle();
        } else {
            tagTextSize = this.getTextSize();
            tagTextColor = this.getCurrentTextColor();
            normalBackground = getContext().getResources().getDrawable(R.drawable.normal_tag_bg);
            selectedBackground = getContext().getResources().getDrawable(R.drawable.selected_tag_bg);
        }
        selectedTextColor = Color.WHITE;
        // A nonempty font family only switches on the shared app typeface; the attribute's own
        // value is not used to load a font.
        if (fontFamily != null && !"".equals(fontFamily)) {
            try {
                setTypeface(AppContext.typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tags list is created here, before initEditor registers the watcher, so the watcher
        // and onMeasure can read it from the first layout.
        tags = new ArrayList<SpanItem>();
        TextPaint paint = getPaint();
        paintTextSize = paint.getTextSize();
    }

    private ImageSpan createImageSpan(Drawable dw) {
        ImageSpan span = new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                    Paint paint) {
                Drawable b = getDrawable();
                canvas.save();
                // Bottom-aligns the chip, then lifts it by half the font descent; with bottom 60,
                // drawable bottom 50 and descent 8, the chip is drawn at y = 6.
                int transY = bottom - b.getBounds().bottom;
                transY -= paint.getFontMetricsInt().descent / 2;

                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };

        return span;
    }

    private Paint getMeasurePaint() {
        if (measurePaint == null) {
            // Copies the view paint to keep its typeface, then forces white 11sp text for
            // hand-painted chips.
            measurePaint = new Paint(getPaint());
            measurePaint.setColor(Color.WHITE);
            measurePaint.setTextSize(spToPx(11));
        }
        return measurePaint;
    }

    private Drawable createTagDrawable(CharSequence text, int color) {
        int backgroundPadding = 4;
        int extraPadding = 4;
        // Fallback used when the bubble's drawing cache is unavailable; text longer than 20
        // characters is cut to its first 20.
        if (text != null && text.length() > 20) {
            text = text.subSequence(0, 20);
        }

        Paint paint = getMeasurePaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // The line height sets both chip height and side padding: with a 40px line, 100px of text
        // and density 2, padding is 20px a side, textWidth 140, backgroundHeight 56, and the
        // bitmap 148 by 64 with 8px spare at right and bottom.
        int height = getLineHeight();
        int width = height / 2;
        float baseline = dpToPx(backgroundPadding) + (height - fontMetrics.descent);

        int textWidth = (int) (paint.measureText(text.toString()) + (width * 2));
        int backgroundHeight = height + dpToPx(backgroundPadding) * 2;
        Bitmap bitmap = Bitmap.createBitmap(textWidth + dpToPx(extraPadding), dpToPx(extraPadding) + backgroundHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // A corner radius of half the background height gives fully rounded ends.
        Drawable drawable = createRoundedBackground(backgroundHeight / 2, color);
        drawable.setBounds(0, 0, textWidth, backgroundHeight);
        drawable.draw(canvas);

        canvas.drawText(text, 0, text.length(), width, baseline, paint);
        BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bitmap);
        bmpDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        return bmpDrawable;
    }

    private int dpToPx(int dp) {
        float d = Resources.getSystem().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; 3dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) ((dp * d) + 0.5f);
    }

    private int spToPx(int sp) {
        // Same rounding as dpToPx, but with the font scale, so the user's text-size setting
        // enlarges the result.
        float d = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) ((sp * d) + 0.5f);
    }

    public static GradientDrawable createRoundedBackground(float radius, int color) {
        // All three gradient stops share one color, so the shape draws as a solid fill.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { color, color, color });
        shape.setCornerRadius(radius);
        return shape;
    }

    private Drawable renderNormalTag(String tagText) {
        // Renders an unselected chip by styling the shared bubble, measuring it with no size
        // limit, laying it out at its natural size and snapshotting it.
        bubbleText.setText(tagText);
        if (hasCustomFont()) {
            bubbleText.setTypeface(AppContext.typeface);

        }
        bubbleText.setBackgroundDrawable(normalBackground);
        bubbleText.setTextColor(tagTextColor);
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        bubble.measure(spec, spec);
        bubble.layout(0, 0, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(bubble.getMeasuredWidth(), bubble.getMeasuredHeight(),
                                 Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        bubble.draw(c);
        // When the drawing cache cannot be produced, a green chip is painted by hand instead.
        bubble.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = bubble.getDrawingCache();
        Drawable tagDrawable = null;
        if (cacheBmp == null) {
            tagDrawable = createTagDrawable(tagText, 0xff00ae05);
        } else {
            // The cache bitmap is copied before destroyDrawingCache, because the chip must outlive
            // the cache released right after.
            Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
            bubble.destroyDrawingCache();
            BitmapDrawable dw = new BitmapDrawable(getResources(), viewBmp);

            tagDrawable = dw;
            if (tagDrawable != null) {
                // ImageSpan positions by the drawable bounds, so they are set to the bitmap's own
                // size.
                tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(), tagDrawable.getIntrinsicHeight());
            }
            tagHeight = cacheBmp.getHeight();
        }
        return tagDrawable;
    }

    private Drawable renderSelectedTag(String tagText) {
        // Same pipeline as renderNormalTag with the selected colors; both renders must set text
        // color and background each time, because the shared bubble keeps whatever the previous
        // render left.
        bubbleText.setText(tagText);
        if (hasCustomFont()) {
            bubbleText.setTypeface(AppContext.typeface);

        }
        bubbleText.setTextColor(selectedTextColor);
        bubbleText.setBackgroundDrawable(selectedBackground);
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        bubble.measure(spec, spec);
        bubble.layout(0, 0, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(bubble.getMeasuredWidth(), bubble.getMeasuredHeight(),
                                 Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        bubble.draw(c);
        bubble.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = bubble.getDrawingCache();
        Drawable tagDrawable = null;
        if (cacheBmp == null) {
            // The hand-painted fallback for a selected chip is light blue.
            tagDrawable = createTagDrawable(tagText, 0xff87ceff);
        } else {
            Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
            bubble.destroyDrawingCache();
            BitmapDrawable dw = new BitmapDrawable(getResources(), viewBmp);

            tagDrawable = dw;
            if (tagDrawable != null) {
                tagDrawable.setBounds(0, 0, tagDrawable.getIntrinsicWidth(), tagDrawable.getIntrinsicHeight());
            }
        }
        return tagDrawable;
    }

    private void initBubble() {
        // The bubble is inflated with no parent and is not attached to any here; it exists only to
        // be measured and drawn into bitmaps.
        bubble = (ViewGroup) View.inflate(getContext(), R.layout.default_bubble_item, null);
        bubbleText = bubble.findViewById(R.id.hashtag_text_item);
        // Caps chip width at the screen width less 20dp, with an end ellipsis, so a very long tag
        // stays within one line.
        bubbleText.setMaxWidth(AppContext.screenWidth - AppContext.dpToPx(20.f));
        bubbleText.setEllipsize(TextUtils.TruncateAt.END);
        bubbleText.setTextColor(tagTextColor);
        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        bubbleText.setBackgroundDrawable(normalBackground);
        renderNormalTag("1");// 预先渲染一次bubble
    }

    public void addTag(String tagString) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(tagString);
        addTags(list);
    }

    public void addTags(ArrayList<String> strings) {
        if (!AndroidUtils.isEmpty(strings)) {
            StringBuilder builder = new StringBuilder();
            SpanItem item = null;
            for (String string : strings) {
                // Each string is trimmed and given one trailing space, so "  cat " becomes "cat ";
                // duplicates are not rejected.
                item = new SpanItem(string.trim() + " ");
                tags.add(item);
            }
            for (SpanItem s : tags) {
                builder.append(s.getText());
            }
            // The text is rebuilt from the tags alone, so untagged input, such as the word that
            // produced the new tag, is replaced.
            setText(builder);
            refreshSpans();
        }
        // full is recomputed even when the list is empty, using the literal limit 5.
        full = tags.size() >= 5;
    }

    /**
     * 获取所有的tag
     */
    public List<String> getTagStrings() {
        // Texts keep their trailing space; getTagList returns trimmed copies.
        List<String> list = new ArrayList<String>();
        for (SpanItem item : tags) {
            list.add(item.getText());
        }
        return list;
    }

    private int getLastOffset() {
        // Total length of all tag texts, which is the index where untagged input begins; tags "a "
        // and "bc " give 5.
        int offset = 0;
        for (SpanItem item : tags) {
            offset += item.getText().length();
        }
        return offset;
    }

    public int getTagOffset(int index) {
        // Sums the lengths of the tags before index; index may equal the tag count, giving the
        // same value as getLastOffset, but a larger index throws.
        int offset = 0;
        for (int i = 0; i < index; i++) {
            SpanItem spanitem = tags.get(i);
            offset += spanitem.getText().length();
        }
        return offset;
    }

    private List<SpanItem> tags;

    public void refreshSpans() {
        Editable b = getText();
        // Works on a copy of the current text and replaces the text at the end, so spans are
        // rebuilt from scratch each time while untagged input after the tags is kept.
        SpannableStringBuilder builder = new SpannableStringBuilder(b);
        if (builder != null) {
            int pos = 0;
            SpanItem spanitem;
            int size = tags.size();
            int start = 0;
            int end = 0;
            try {
                for (pos = 0; pos < size; pos++) {
                    spanitem = tags.get(pos);
                    if (spanitem.isSelected()) {
                        spanitem.setImageSpan(createImageSpan(renderSelectedTag(spanitem.getText())));
                    } else {
                        spanitem.setImageSpan(createImageSpan(renderNormalTag(spanitem.getText())));
                    }
                    // Spans cover the tag text minus its trailing space, which stays plain text as
                    // the gap between chips; "cat " starting at 0 gets spans over 0 to 3.
                    end = start + spanitem.getText().length() - 1;
                    // An early return here leaves the text unchanged and skips the count callback.
                    if (start < 0 || end < 0) {
                        return;
                    }
                    final SpanItem s = spanitem;
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Tapping a chip selects every tag equal to its text, then redraws all
                            // chips.
                            selectTag(s.getText());
                            refreshSpans();
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what delivers taps to the ClickableSpan.
                    setMovementMethod(LinkMovementMethod.getInstance());
                    builder.setSpan(spanitem.getImageSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start += spanitem.getText().length();
                }
                // The text length is unchanged here, so TagTextWatcher ignores this setText and a
                // tap-triggered refresh does not loop back into it.
                setText(builder);
                setSelection(getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The count is reported after any refresh that gets past the loop, including one where
            // building spans threw.
            if (tagListener != null) {
                tagListener.onTagCountChanged(tags.size());
            }

        }
    }

    /**
     * Acts only on edits that change the text length, comparing with the length recorded in
     * beforeTextChanged.
     */
    private class TagTextWatcher implements TextWatcher {
        int len = 0;

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            len = s.length();
        }

        @Override
        public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
            if (len != s.length()) {
                // Detaching first keeps its own setText calls from reentering it; it is re-added
                // after refreshSpans.
                removeTextChangedListener(this);
                // Text shorter than the tag region means a backspace reached a tag.
                if (s.length() < getLastOffset()) {
                    int selected = -1;
                    // Appending a space restores the erased character: deleting the space of "cat
                    // " leaves length 3, and the append brings it back to 4, the spans being
                    // rebuilt later by refreshSpans.
                    setText(getText() + " ");
                    selected = getSelected();
                    // With nothing selected, the first backspace only highlights the last tag; a
                    // later backspace removes whichever tag is selected, which may be one chosen
                    // by tapping.
                    if (selected == -1) {
                        for (SpanItem si : tags) {
                            si.setSelected(false);
                        }
                        tags.get(tags.size() - 1).setSelected(true);
                    } else {
                        // The range comes from the tag's offset before it is dropped from tags, so
                        // the text and the list stay aligned.
                        setText(getText().delete(getTagOffset(selected),
                                                 getTagOffset(selected) + tags.get(selected).getText().length()));
                        tags.remove(selected);
                        full = false;
                    }
                } else if (full) {
                    // With five tags, the count characters just inserted at the end are removed.
                    setText(getText().delete(s.length() - count, s.length()));
                    AndroidUtils.showToast(AppContext.instance, R.string.tag_overflow);
                } else {
                    // A lone space or newline right after the tags would make an empty tag, so it
                    // is dropped.
                    if (s.length() == (getLastOffset() + 1)) {
                        char currentChar = s.charAt(s.length() - 1);
                        if (currentChar == '\n' || currentChar == ' ') {
                            setText(getText().delete(s.length() - 1, s.length()));
                        }
                    } else if (s.length() > getLastOffset()) {
                        // A trailing space or newline ends the word: it becomes a space, and the
                        // text from the tag region's end is added as a tag, so typing "dog" and
                        // Enter after "cat " adds "dog ".
                        char currentChar = s.charAt(s.length() - 1);
                        if (currentChar == '\n' || currentChar == ' ') {
                            setText(getText().replace(s.length() - 1, s.length(), " "));
                            CharSequence tag = getText().subSequence(getLastOffset(), s.length());
                            addTag(tag.toString());
                            LogUtil.d("TAG_TEST", tag.toString() + "111");
                        }
                    }

                }

                // Chips are always re-rendered after a handled change, since the setText calls
                // above drop the spans.
                refreshSpans();
                addTextChangedListener(this);
            }
        }

    }

    public boolean hasCustomFont() {
        return fontFamily != null && !fontFamily.isEmpty();
    }

    public interface TagListener {
        void onTagCountChanged(int count);
    }

    private TagListener tagListener;

    /**
     * Same tap behavior as the anonymous span attached in refreshSpans: select by text, then
     * redraw.
     */
    public class TagClickSpan extends ClickableSpan {
        String tagText;

        public TagClickSpan(String tagText) {
            this.tagText = tagText;
        }

        @Override
        public void onClick(View widget) {
            selectTag(tagText);
            refreshSpans();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
    }

    public SpannableStringBuilder getTagText() {
        // Plain concatenation of the tag texts with their spaces; null, not empty, when there are
        // no tags.
        SpannableStringBuilder builder = null;
        if (tags != null && !tags.isEmpty()) {
            builder = new SpannableStringBuilder();
            for (SpanItem item : tags) {
                builder.append(item.getText());
            }
        }
        return builder;
    }

    public void selectTag(String tag) {
        // Matches the full text, trailing space included, so all duplicates are selected and every
        // other tag is cleared.
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            if (tags.get(i).getText().equals(tag)) {
                tags.get(i).setSelected(true);
            } else {
                tags.get(i).setSelected(false);
            }
        }
    }

    public int getSelected() {
        // Returns the index of the first selected tag, or -1 when no tag is selected or there are
        // no tags.
        if (tags == null || tags.isEmpty()) {
            return -1;
        } else {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                if (tags.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList<String> getTagList() {
        // Trimmed tag texts, or null when there are no tags.
        ArrayList<String> list = null;
        if (tags != null && !tags.isEmpty()) {
            list = new ArrayList<String>();
            for (SpanItem item : tags) {
                list.add(item.getText().trim());
            }
        }
        return list;
    }

    public void initEditor() {
        // Keeps editing in this view instead of a full-screen extract editor; the multi-line flag
        // lets Enter insert a newline, which the watcher treats as a tag separator.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addTextChangedListener(new TagTextWatcher());
    }

    /**
     * Extra vertical space, 30dp, reserved for the hint when it wraps to its own line.
     */
    private int tailOffset = AppContext.dpToPx(30.f);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After normal measuring, adds room when the hint will not fit after the last line, using
        // the same test as onDraw; a 300px last line and an 80px hint in a 350px view wrap, adding
        // 30dp plus the line spacing extra.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        getTail();
        int last = getLayout().getLineCount();
        float tailWidth = getPaint().measureText(tailText);
        int tailHeight = measureLineHeight(getPaint()).intValue();
        int viewWidth = getWidth();
        float lastWidth = getLayout().getLineWidth(last - 1);
        float y = getLayout().getLineBaseline(last - 1);

        // 剩余提示放不下时另起一行
        if (tailWidth + lastWidth > viewWidth) {
            height += tailOffset + getLineSpacingExtra();
        }
        LogUtil.d(TAG, "height=" + height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is shared with the hint drawing, which leaves it gray, so the text color is
        // restored before the normal draw.
        getPaint().setColor(getTextColors().getDefaultColor());
        super.onDraw(canvas);
        // The hint text is recomputed from the tag count on every draw.
        getTail();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int last = getLayout().getLineCount();
        float tailWidth = getPaint().measureText(tailText);
        int tailHeight = measureLineHeight(getPaint()).intValue();
        int viewWidth = getWidth();
        float lastWidth = getLayout().getLineWidth(last - 1);
        float y = getLayout().getLineBaseline(last - 1);

        float x = getPaddingLeft();

        // A wrapped hint starts at the left padding one tailOffset below the last baseline;
        // otherwise it starts where the last line's text ends.
        if (tailWidth + lastWidth > viewWidth) {
            x = getPaddingLeft();
            y += tailOffset + getLineSpacingExtra();
        } else {
            x = lastWidth;
        }

        getPaint().setColor(Color.GRAY);
        canvas.drawText(tailText, x, y, getPaint());
    }

    protected Float measureLineHeight(Paint drawPaint) {
        // Ascent is negative, so ascent -30, descent 8 and leading 2 give a line height of 40.
        final Paint.FontMetrics fm = drawPaint.getFontMetrics();
        return fm.descent - fm.ascent + fm.leading;
    }

    private int hintColor = Color.GRAY;
    private String tailText = "";

    /**
     * Stores the hint and requests a redraw.
     */
    protected void setTail(String tail) {
        this.tailText = tail;
        invalidate();
    }

    protected void getTail() {
        // Empty at five or more tags; otherwise the tags_left string is formatted with the
        // remaining count, so 3 tags leave 2.
        if (tags.size() >= 5) {
            tailText = "";
        } else {
            tailText = String.format(getContext().getString(R.string.tags_left), 5 - tags.size());
        }
    }

    public TagListener getTagListener() {
        return tagListener;
    }

    /**
     * Receives the tag count from refreshSpans; a single listener is held, and null stops the
     * callbacks.
     */
    public void setTagListener(TagListener tagListener) {
        this.tagListener = tagListener;
    }

    public int getTagSize() {
        return tags.size();
    }
}
