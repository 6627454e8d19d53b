/*
 * Checks the drawing game, started for each "tipo" with an intent like the one the launcher sends.
 * Rather than drawing strokes, start loads the game's own gesture library and draw hands one of
 * its stored gestures straight to onGesturePerformed, then runs the looper so clips and dialogs
 * settle. Results are read from the hint picture, the lives and level texts, the last clip created
 * and the newest dialog's medal.
 */
package com.welvenor.juegoparanene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DibujaActivityTest {
    private DibujaActivity game;
    private GestureLibrary symbols;

    @Before
    public void setUp() {
        Host.knowClips();
    }

    private void start(String tipo) {
        game = Robolectric.buildActivity(DibujaActivity.class, new Intent().putExtra("tipo", tipo)).setup().get();
        // Lets the first symbol's clip and hint settle before the library is read.
        Host.run(100);
        symbols = GestureLibraries.fromRawResource(game, R.raw.gestures);
        // load must succeed, or no symbol could be drawn.
        assertTrue(symbols.load());
    }

    private GestureOverlayView overlay() {
        // The overlay is the first child of the content view; the line buttons set its stroke
        // width.
        return (GestureOverlayView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The child draws a symbol: the overlay hands the library's drawing of it to the game. */
    private void draw(String symbol) {
        // Passes the library's first gesture for the symbol, as the overlay would after a stroke,
        // then lets the game's reply run.
        game.onGesturePerformed(overlay(), symbols.getGestures(symbol).get(0));
        Host.run(100);
    }

    private String hint() {
        return Host.picture(game.findViewById(R.id.imageLetra));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private void tapMedal(String name) {
        Dialog medal = ShadowDialog.getLatestDialog();
        assertTrue(medal.isShowing());
        ImageView picture = medal.findViewById(R.id.imageMedalla);
        assertEquals(name, Host.picture(picture));
        // A tap on the medal picture closes it and moves the game on; the looper then runs for the
        // next symbol's clip.
        picture.performClick();
        Host.run(100);
    }

    @Test
    public void eachTypeStartsOnItsFirstSymbolWithItsHintAndClip() {
        start("LETRA");
        // LETRA starts on a, with its help hint and the "esa" clip; NUMERO starts on 1 in the same
        // way.
        assertEquals("escribir_ayuda_a", hint());
        assertEquals("esa", Host.lastClip());
        start("NUMERO");
        assertEquals("escribir_ayuda_1", hint());
        assertEquals("es1", Host.lastClip());
    }

    @Test
    public void theAskedSymbolDrawnShowsOkAndATapBringsTheNext() {
        start("LETRA");
        draw("a");
        tapMedal("ok");
        assertEquals("escribir_ayuda_b", hint());
        assertEquals("esb", Host.lastClip());
        // One symbol drawn right raises the level text to 1.
        assertEquals("1", text(R.id.textpantallaDibujo));
    }

    @Test
    public void anotherSymbolCostsALifeAndTheSymbolStays() {
        start("LETRA");
        draw("o");
        // Drawing o while a is asked costs one of the 8 lives, plays "no" and keeps the hint on a.
        assertEquals("7", text(R.id.textVidaDibujo));
        assertEquals("no", Host.lastClip());
        assertEquals("escribir_ayuda_a", hint());
    }

    @Test
    public void withNoLivesLeftTheLossMedalStartsAgainFromTheFirstSymbol() {
        start("LETRA");
        draw("a");
        tapMedal("ok");
        // Eight wrong drawings use up all 8 lives and bring the loss medal.
        for (int i = 0; i < 8; i++) draw("z");
        tapMedal("perdio");
        // After the loss medal the game is back on a, with 8 lives and level 0.
        assertEquals("escribir_ayuda_a", hint());
        assertEquals("8", text(R.id.textVidaDibujo));
        assertEquals("0", text(R.id.textpantallaDibujo));
    }

    @Test
    public void theLastVowelShowsTheTrophyAndTheSetStartsAgainWithoutHelp() {
        start("VOCAL");
        // The first four vowels each earn ok; the fifth, u, earns the trophy instead.
        for (String vowel : new String[]{"a", "e", "i", "o"}) {
            draw(vowel);
            tapMedal("ok");
        }
        draw("u");
        tapMedal("trofeo");
        // The set starts again on a, with the plain "escribir_a" picture in place of an
        // "escribir_ayuda_" one.
        assertEquals("escribir_a", hint());
    }

    @Test
    public void theLineButtonsSetTheStrokeWidth() {
        start("NUMERO");
        Host.button(game, R.string.boton_linea1).performClick();
        // The three line buttons set stroke widths of 25, 15 and 10 in turn.
        assertEquals(25f, overlay().getGestureStrokeWidth(), 0f);
        Host.button(game, R.string.boton_linea2).performClick();
        assertEquals(15f, overlay().getGestureStrokeWidth(), 0f);
        Host.button(game, R.string.boton_linea3).performClick();
        assertEquals(10f, overlay().getGestureStrokeWidth(), 0f);
    }

    @Test
    public void theExitButtonFinishes() {
        start("VOCAL");
        Host.button(game, R.string.boton_salir).performClick();
        assertTrue(game.isFinishing());
    }
}
