package com.welvenor.juegoparanene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbcActivityTest {
    private AbcActivity game;

    @Before
    public void setUp() {
        Host.knowClips();
        game = Robolectric.buildActivity(AbcActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        game.finish();
    }

    @Test
    public void dealsItsFirstRoundAndAsksForALetter() {
        ViewGroup frame = game.findViewById(R.id.marco);
        Host.until("the letter is named after the question", () -> Host.clips.contains("escualeslaletra")
                && !Host.lastClip().equals("escualeslaletra"));
        assertEquals(4, frame.getChildCount());
        String asked = Host.lastClip();
        boolean shown = false;
        for (int i = 1; i < 4; i++) {
            ImageView tile = (ImageView) frame.getChildAt(i);
            assertTrue(tile.getLayoutParams().width > 0);
            shown |= ("es" + Host.picture(tile).substring("minuscula_".length())).equals(asked);
        }
        assertTrue(asked + " is on a tile", shown);
    }
}
