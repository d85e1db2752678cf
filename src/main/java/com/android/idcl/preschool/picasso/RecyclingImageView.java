package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import graphics.recycle.RecyclingDrawable;

/**
 * ImageView that tells a RecyclingDrawable when it is shown and when it is taken off, so the
 * bitmap is recycled once the view is gone.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Taking the drawable off lets it recycle its bitmap.
        setImageDrawable(null);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(new RecyclingDrawable(getResources(), bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        final Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        // The new one is marked first, so setting the same drawable again does not recycle it.
        notifyDrawable(drawable, true);
        notifyDrawable(previous, false);
    }

    private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
        if (drawable instanceof RecyclingDrawable) {
            ((RecyclingDrawable) drawable).setDisplayed(isDisplayed);
        }
    }
}
