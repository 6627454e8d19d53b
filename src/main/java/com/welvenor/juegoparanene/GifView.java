/*
 * Draws an animated GIF decoded by android.graphics.Movie from a raw resource, stretching it to
 * the view's size and looping it by elapsed time. loadRawGif supplies the movie, and each onDraw
 * picks the frame for the current time and calls invalidate, so drawing repeats for as long as the
 * view is drawn.
 */
package com.welvenor.juegoparanene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {
    private Context context;
    /**
     * Null until loadRawGif succeeds; while it is null, onDraw draws only the ImageView content.
     */
    public Movie movie;
    /**
     * 0 means the view has not yet been drawn; the first onDraw sets this value and both scales.
     */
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

    /**
     * Decodes the whole resource into a Movie; decodeStream gives null for data it cannot read,
     * which leaves nothing to draw.
     */
    public void loadRawGif(int resId) {
        InputStream stream = context.getResources().openRawResource(resId);
        movie = Movie.decodeStream(stream);
        try { stream.close(); } catch (IOException e) { }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // Scales are fixed at the first draw, e.g. a 300 px wide view and a 100 px wide GIF give
        // 3.0; if movie is still null, the division throws and both scales become 60.
        if (startTime == 0) {
            try {
                scaleX = (double) getWidth()/movie.width();
                scaleY = (double) getHeight()/movie.height();
            } catch (Exception e) {
                scaleX = 60d;
                scaleY = 60d;
            }
            startTime = now;
        }
        if (movie != null) {
            // Elapsed time modulo the duration loops the animation; a single frame has duration 0
            // and stays at time 0.
            int frameTime = (int) ((now - startTime) % Math.max(movie.duration(), 1));
            // For example, a duration of 1000 ms and 2500 ms elapsed give a frame time of 500.
            movie.setTime(frameTime);
            // The scale fits the movie to the view, drawn from its top left corner.
            canvas.scale(scaleX.floatValue(), scaleY.floatValue());
            movie.draw(canvas, 0, 0);
        }
        // Requests the next draw at once, so the animation keeps advancing.
        invalidate();
    }
}
