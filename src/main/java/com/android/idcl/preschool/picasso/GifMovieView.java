package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/** Plays, looping, the animated GIF given in the layout as android:src. */
public class GifMovieView extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    // Null when no src is given or the GIF could not be decoded; then nothing is drawn.
    private Movie movie;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (id != 0) {
            InputStream stream = getResources().openRawResource(id);
            movie = Movie.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        int duration = movie.duration();
        if (duration == 0) {
            // A single frame GIF reports no duration.
            duration = 1000;
        }
        movie.setTime((int) (SystemClock.uptimeMillis() % duration));
        movie.draw(canvas, 0, 0);
        invalidate();
    }
}
