/*
 * Runs the shared bouncing-tile checks on the shape game and adds a check on which shapes level
 * one deals.
 */
package com.welvenor.juegoparanene;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;

import java.util.List;

public class FiguraActivityTest extends BouncingGameTest {
    public FiguraActivityTest() {
        // Three hits a level, and three lives at the start and after a loss.
        super(FiguraActivity.class, "cualeslafigura", "figura_", 3, 3, 3, "fondo2",
                R.id.textVidaFigura, R.id.textPantallaFigura, R.id.marcoFigura, R.id.imagenmarcoFigura);
    }

    @Test
    public void levelOneDealsFromTheFirstFiveShapes() {
        List<String> firstFive = List.of("figura_circulo", "figura_cuadrado", "figura_rectangulo",
                "figura_triangulo", "figura_pentagono");
        awaitRound();
        // A tile outside the first five fails with its own picture name as the message.
        for (ImageView tile : tiles()) assertTrue(Host.picture(tile), firstFive.contains(Host.picture(tile)));
    }
}
