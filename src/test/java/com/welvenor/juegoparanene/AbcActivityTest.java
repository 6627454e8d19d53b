/*
 * Runs the shared bouncing-tile checks on the letter game and adds the check of its style button.
 */
package com.welvenor.juegoparanene;

import org.junit.Test;

public class AbcActivityTest extends BouncingGameTest {
    public AbcActivityTest() {
        // Four hits a level, and five lives both at the start and after a loss.
        super(AbcActivity.class, "cualeslaletra", "minuscula_", 4, 5, 5, "fondo2",
                R.id.textVida, R.id.textPantalla, R.id.marco, R.id.imagenmarco);
    }

    @Test
    public void theStyleButtonTurnsTheLetters() {
        assertTheStyleButtonTurnsTheTiles();
    }
}
