package com.welvenor.juegoparanene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ImageView;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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

    /** Notes the resource that a GifView is given, then loads it as the real one does. */
    @Implements(GifView.class)
    public static class GifViewSeen extends ShadowView {
        static int resource;
        @RealObject
        GifView real;

        @Implementation
        protected void loadRawGif(int resId) {
            resource = resId;
            reflector(GifViewReflector.class, real).loadRawGif(resId);
        }
    }

    @ForType(GifView.class)
    interface GifViewReflector {
        @Direct
        void loadRawGif(int resId);
    }
}
