/*
 * Tests the number game through the BouncingGameTest harness, which gets the activity, asset names
 * and view ids from the constructor; started() taps the level-0 medal, then the test checks the
 * dealt tiles.
 */
package com.welvenor.juegoparanene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;

public class UnDosActivityTest extends BouncingGameTest {
    public UnDosActivityTest() {
        super(UnDosActivity.class, "cualeselnumero", "numero_", 4, 5, 3, "fondo2",
                R.id.textVidaUnoDos, R.id.textPantallaUnoDos, R.id.marcoUnoDos, R.id.imagenmarcoUnoDos);
    }

    /** The game opens on the medal of level 0; the rounds begin once it is tapped. */
    @Override
    protected void started() {
        ImageView medal = awaitMedal("medalla", "0").findViewById(R.id.imageMedalla);
        // No "escualeselnumero" clip may have played before the medal is tapped.
        assertFalse(Host.clips.contains("escualeselnumero"));
        medal.performClick();
    }

    @Test
    public void levelOneDealsNumbersFromZeroToNine() {
        awaitRound();
        // Each tile's picture must be "numero_" plus one digit, so "numero_7" passes and
        // "numero_10" fails.
        for (ImageView tile : tiles())
            assertTrue(Host.picture(tile), Host.picture(tile).matches("numero_[0-9]"));
    }
}
