package com.welvenor.juegoparanene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view that plays a Movie loaded by loadRawGif, looping by elapsed time.
 */
public class GifView extends ImageView {
    private Context context;
    public Movie movie;
    private long startTime = 0;
    private Double scaleX;
    private Double scaleY;


     public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GifView(Context context) {
        super(context);
        this.context = context;
    }

    public void loadRawGif(int resId) {
        movie = Movie.decodeStream(context.getResources().openRawResource(resId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // Scale is computed once, on the first draw: a 300 px wide view and a 100 px movie give
        // 3.0. With no movie, it falls back to 60.
        if ((startTime == 0)) {
            try {
                scaleX = (double) getWidth()/movie.width();
                scaleY = (double) getHeight()/movie.height();
            } catch (java.lang.Exception e) {
                scaleX = 60d;
                scaleY = 60d;
            }
            startTime = now;
        }
        if ((movie != null)) {
            // Elapsed time modulo the duration loops the animation; the duration must be nonzero.
            int frameTime = (int) ((now - startTime) % movie.duration());
            movie.setTime(frameTime);
            canvas.scale(1.5f, 1.5f);
            movie.draw(canvas, scaleX.floatValue(), scaleY.floatValue());
        }
        // Requests another draw every time, so the animation keeps running.
        invalidate();
    }
}
