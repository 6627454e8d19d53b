package com.welvenor.juegoparanene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Constructor;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

@Config(instrumentedPackages = "com.welvenor.juegoparanene", shadows = AnimalActivityTest.GifViewSeen.class)
public class AnimalActivityTest extends BouncingGameTest {
    public AnimalActivityTest() {
        super(AnimalActivity.class, "cualeselanimal", "animal_", 4, 5, 5, "fondo2",
                R.id.textVidaAnimal, R.id.textPantallaAnimal, R.id.marcoAnimal, R.id.imagenmarcoAnimal);
    }

    /**
     * A hit opens the presentation: the GifView gets the animal's picture at 60% of the frame, the
     * animal's clips play, and a tap on the picture closes it.
     */
    @Override
    protected void hit(ImageView target) {
        String name = asked.substring(2);
        AnimalActivity animals = (AnimalActivity) game;
        Host.touch(target);
        Host.until("the presentation", () -> animals.presentDialog.isShowing());
        GifView picture = animals.presentDialog.findViewById(R.id.imagePresenta);
        assertEquals(game.getResources().getIdentifier("animal_" + name, "drawable", game.getPackageName()),
                GifViewSeen.resource);
        assertEquals(frame().getWidth() * 60 / 100, picture.getLayoutParams().width);
        assertEquals(frame().getHeight() * 60 / 100, picture.getLayoutParams().height);
        Host.until("the animal's clips", () -> Host.clips.size() >= 2
                && Host.clips.subList(Host.clips.size() - 2, Host.clips.size()).equals(List.of("es" + name, name)));
        picture.performClick();
        assertFalse(animals.presentDialog.isShowing());
    }

    /** The presentation waits for the tap: it is opened once, however long the child looks. */
    @Test
    public void thePresentationOpensOnceAndWaitsForTheTap() {
        AnimalActivity animals = (AnimalActivity) game;
        Host.touch(awaitRound());
        Host.until("the presentation", () -> animals.presentDialog.isShowing());
        int loads = GifViewSeen.loads;
        long later = System.currentTimeMillis() + 2500;
        Host.until("two and a half seconds", () -> System.currentTimeMillis() > later);
        assertTrue(animals.presentDialog.isShowing());
        assertEquals(loads, GifViewSeen.loads);
    }

    /**
     * A one-frame GIF, whose movie lasts 0 ms as a device decodes it, is drawn as a still.
     * Robolectric decodes no GIF, so the movie is made as the decoder makes it.
     */
    @Test
    public void aOneFrameGifIsDrawn() throws Exception {
        GifView picture = ((AnimalActivity) game).presentDialog.findViewById(R.id.imagePresenta);
        Constructor<Movie> decoder = Movie.class.getDeclaredConstructor(long.class);
        decoder.setAccessible(true);
        picture.movie = decoder.newInstance(1L);
        assertEquals(0, picture.movie.duration());
        picture.layout(0, 0, 96, 96);
        picture.draw(new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
    }

    /** Notes the resource that a GifView is given, then loads it as the real one does. */
    @Implements(GifView.class)
    public static class GifViewSeen extends ShadowView {
        static int resource;
        static int loads;
        @RealObject
        GifView real;

        @Implementation
        protected void loadRawGif(int resId) {
            resource = resId;
            loads++;
            reflector(GifViewReflector.class, real).loadRawGif(resId);
        }
    }

    @ForType(GifView.class)
    interface GifViewReflector {
        @Direct
        void loadRawGif(int resId);
    }
}
