/*
 * Checks the launcher's buttons, found by their words: each click is read back as the next intent
 * the menu started, with its target class and its "tipo" extra. The language test clicks a
 * language button, then builds the letter game from the intent that the abc button sends and waits
 * until that game's question clip in the chosen language has been created.
 */
package com.welvenor.juegoparanene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity menu;

    @Before
    public void setUp() {
        Host.knowClips();
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int word) {
        Host.button(menu, word).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click reads only the
        // intent it started.
        return shadowOf(menu).getNextStartedActivity();
    }

    private void assertStarts(int word, Class<? extends Activity> game, String tipo) {
        Intent intent = click(word);
        assertEquals(game.getName(), intent.getComponent().getClassName());
        // Only the three drawing buttons carry a tipo; for the other buttons it is null.
        assertEquals(tipo, intent.getStringExtra("tipo"));
    }

    @Test
    public void eachButtonStartsItsGame() {
        assertStarts(R.string.boton_abc, AbcActivity.class, null);
        assertStarts(R.string.boton_aei, AeiActivity.class, null);
        assertStarts(R.string.boton_animal, AnimalActivity.class, null);
        assertStarts(R.string.boton_figura, FiguraActivity.class, null);
        assertStarts(R.string.boton_undos, UnDosActivity.class, null);
        assertStarts(R.string.boton_dibuja_letra, DibujaActivity.class, "LETRA");
        assertStarts(R.string.boton_dibuja_numero, DibujaActivity.class, "NUMERO");
        assertStarts(R.string.boton_dibuja_vocal, DibujaActivity.class, "VOCAL");
    }

    private void assertGameAsksIn(String question) {
        Activity game = Robolectric.buildActivity(AbcActivity.class, click(R.string.boton_abc)).setup().get();
        // Host.clips holds every clip created since setUp, so the question in the chosen language
        // is looked for over the whole log.
        Host.until(question, () -> Host.clips.contains(question));
        game.finish();
    }

    @Test
    public void theLanguageButtonsChooseTheClips() {
        Host.button(menu, R.string.boton_ingles).performClick();
        assertGameAsksIn("uscualeslaletra");
        Host.button(menu, R.string.boton_espanol).performClick();
        assertGameAsksIn("escualeslaletra");
    }
}
