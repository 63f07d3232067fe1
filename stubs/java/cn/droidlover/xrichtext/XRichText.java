package cn.droidlover.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * 富文本显示：html 经 Html.fromHtml 显示在 TextView 里，图片在后台下载后按控件宽度缩放显示。
 */
public class XRichText extends TextView {

    private String mHtml;

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void text(final String html) {
        mHtml = html;
        setText(Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                LevelListDrawable holder = new LevelListDrawable();
                holder.setBounds(0, 0, 0, 0);
                load(html, source, holder);
                return holder;
            }
        }, null));
    }

    private void load(final String html, final String source, final LevelListDrawable holder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(source).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // 图片取不到就不显示
                }
                final Bitmap bmp = bitmap;
                if (bmp == null) return;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 已换了内容就不再回填
                        if (html != mHtml) return;
                        int width = getWidth() - getPaddingLeft() - getPaddingRight();
                        if (width <= 0) width = bmp.getWidth();
                        int height = bmp.getHeight() * width / Math.max(1, bmp.getWidth());
                        BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
                        holder.addLevel(1, 1, d);
                        holder.setBounds(0, 0, width, height);
                        holder.setLevel(1);
                        setText(getText());
                    }
                });
            }
        }).start();
    }
}
