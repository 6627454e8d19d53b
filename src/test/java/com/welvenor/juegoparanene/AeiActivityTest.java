/*
 * Runs the shared bouncing-tile checks on the vowel game and adds the check of its style button.
 */
package com.welvenor.juegoparanene;

import org.junit.Test;

public class AeiActivityTest extends BouncingGameTest {
    public AeiActivityTest() {
        // Three hits a level, three lives at the start and after a loss, and its own level-two
        // background.
        super(AeiActivity.class, "cualeslavocal", "minuscula_", 3, 3, 3, "fondobebe2",
                R.id.textVidaAei, R.id.textPantallaAei, R.id.marcoAei, R.id.imagenmarcoAei);
    }

    @Test
    public void theStyleButtonTurnsTheVowels() {
        assertTheStyleButtonTurnsTheTiles();
    }
}
