/*
 * Renders an HTML string as styled text with clickable links and inline images. setHtmlFromString
 * parses the string through fromHtml with an image getter, and fitBounds scales each image to at
 * most maxImageWidth. A remote image starts as an empty UrlDrawable placeholder. When Fresco
 * delivers its bitmap on the UI thread, the placeholder takes the bitmap and the text is set again
 * so layout uses the new size. mGeneration ties every download to the call that started it.
 */
package com.obbelia.app.luo.htmlTextView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obbelia.app.AppUtil;

/**
 * 显示HTML图文的TextView：文字按HTML格式显示，链接可点击（在应用内的网页界面打开）；
 * &lt;img src&gt; 的网络图片用Fresco异步下载，下载完后按控件宽度缩放显示（下载失败时不占位置）。
 */
public class HtmlTextView extends TextView {

    /** Bumped by every setHtmlFromString, so images of an older text are not put in the new one. */
    private int mGeneration = 0;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows html. Images come from their src addresses; useLocalDrawables loads a bare src name
     * from this app's drawables instead (e.g. src='icon_heart_red').
     */
    public void setHtmlFromString(String html, boolean useLocalDrawables) {
        // The counter goes up before the empty check, so even clearing the text makes a download
        // still running for earlier text drop its result.
        final int generation = ++mGeneration;
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        Html.ImageGetter imageGetter = useLocalDrawables ? new LocalImageGetter() : new RemoteImageGetter(generation);
        // 链接在应用内的网页界面打开（AppUtil.AppURLSpan），不交给外部浏览器
        SpannableStringBuilder text = new SpannableStringBuilder(fromHtml(html, imageGetter));
        // getSpans returns a fresh array, so adding and removing spans inside the loop does not
        // disturb the iteration. Each new span keeps the old span's range and flags.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new AppUtil.AppURLSpan(span.getURL()), text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            text.removeSpan(span);
        }
        setText(text);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html, Html.ImageGetter imageGetter) {
        // On N and above, the legacy mode gives the same block spacing as the older overload used
        // on lower levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        }
        return Html.fromHtml(html, imageGetter, null);
    }

    /** Widest an image may be: the text area's width, or the screen's before layout. */
    private int maxImageWidth() {
        // Example: a view 1080 wide with 40 padding on each side gives 1000. Before the first
        // layout getWidth() is 0, so the screen width is used instead. Math.max keeps the result
        // at least 1 when the padding exceeds the width.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        }
        return Math.max(1, width);
    }

    private void fitBounds(Drawable drawable, int intrinsicWidth, int intrinsicHeight) {
        int maxWidth = maxImageWidth();
        int width = intrinsicWidth;
        int height = intrinsicHeight;
        // Images are only shrunk, never enlarged, and keep their aspect ratio. A 2000x1500 image
        // with maxWidth 1000 gets scale 0.5 and becomes 1000x750, while a 600x400 image keeps its
        // size.
        if (width > maxWidth) {
            height = Math.round(height * (maxWidth / (float) width));
            width = maxWidth;
        }
        drawable.setBounds(0, 0, width, height);
    }

    private class LocalImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 for an unknown name, and that image is then left out of the
            // text.
            if (id == 0) {
                return new UrlDrawable();
            }
            Drawable drawable = getResources().getDrawable(id);
            fitBounds(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

    private class RemoteImageGetter implements Html.ImageGetter {
        private final int generation;

        RemoteImageGetter(int generation) {
            this.generation = generation;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Html.fromHtml measures the image from the drawable returned now. So the placeholder
            // is returned at once, and the subscriber below fills it in later.
            final UrlDrawable urlDrawable = new UrlDrawable();
            if (TextUtils.isEmpty(source)) {
                return urlDrawable;
            }
            try {
                ImageRequest request = ImageRequest.fromUri(Uri.parse(source));
                DataSource<CloseableReference<CloseableImage>> dataSource =
                        Fresco.getImagePipeline().fetchDecodedImage(request, HtmlTextView.this);
                // The UI-thread executor runs the callbacks on the main thread, where touching the
                // view and calling setText is allowed.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // A generation mismatch means setHtmlFromString has run again since this
                        // request, so the bitmap belongs to text that is no longer shown.
                        if (bitmap == null || generation != mGeneration) {
                            return;
                        }
                        // The pipeline recycles its bitmap after this call, so keep a copy.
                        Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                        // The copy made above falls back to ARGB_8888 when getConfig() returns
                        // null.
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), copy);
                        fitBounds(drawable, copy.getWidth(), copy.getHeight());
                        urlDrawable.drawable = drawable;
                        // The text measures the image through the placeholder, so the placeholder
                        // takes the scaled bounds. The inner drawable draws at those same bounds.
                        urlDrawable.setBounds(drawable.getBounds());
                        // Lays the text out again with the image's real size.
                        setText(getText());
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // The image keeps taking no room; the text is still shown.
                    }
                }, UiThreadImmediateExecutorService.getInstance());
            } catch (RuntimeException e) {
                // Fresco not initialised or a bad address: text only.
            }
            return urlDrawable;
        }
    }

    /**
     * Stands in for an image until it has loaded; takes no room before that.
     */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Stays null until the bitmap arrives. Only the subscriber sets it, and always on the UI
         * thread.
         */
        Drawable drawable;

        UrlDrawable() {
            setBounds(new Rect(0, 0, 0, 0));
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
