/*
 * An ImageView that, once its drawable reports an intrinsic size, takes the full width offered by
 * its parent and sets its height to keep the image's aspect ratio. The size is read again on every
 * measure pass, so a drawable set after construction, e.g. by an image loader, is picked up on the
 * next layout. Without a usable size it measures like a normal ImageView.
 */
package com.telraro.app.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 说明:这是一个根据加载到图片的尺寸计算宽度自动改变高度的ImageView
 */
public class AutoAdjustHeightImageView extends ImageView {

    private int imageWidth;
    private int imageHeight;

    public AutoAdjustHeightImageView(Context context) {
        super(context);
        getImageSize();
    }

    public AutoAdjustHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getImageSize();
    }

    private void getImageSize() {
        Drawable d = getDrawable();
        if (d != null) {
            this.imageWidth = d.getIntrinsicWidth();
            this.imageHeight = d.getIntrinsicHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getImageSize();
        // Covers no drawable and drawables without an intrinsic size, which report -1.
        if (this.imageWidth <= 0 || this.imageHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // The spec size is used whatever the measure mode, so the view fills the width its
            // parent allows.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 and a 800x600 image give 1080 * 600 / 800 = 810; integer
            // division drops any fraction.
            int height = width * this.imageHeight / this.imageWidth;

            setMeasuredDimension(width, height);
        }
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

}
