/*
 * Starts each game in turn, five of them with no intent and the drawing game with "tipo" LETRA,
 * and checks the lives and level texts it shows right after setup. Each game is then finished
 * through Host, which waits for its loop to end before the next game is built.
 */
package com.welvenor.juegoparanene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each game is created, shows its lives and level, and is finished again. */
@RunWith(RobolectricTestRunner.class)
public class GamesStartTest {

    @Before
    public void setUp() {
        Host.knowClips();
    }

    private void startShowsLivesAndLevel(Class<? extends Activity> game, Intent intent,
                                         int livesId, int levelId, String lives, String level) {
        Activity activity = Robolectric.buildActivity(game, intent).setup().get();
        assertEquals(lives, ((TextView) activity.findViewById(livesId)).getText().toString());
        assertEquals(level, ((TextView) activity.findViewById(levelId)).getText().toString());
        // Waits until the game's loop has ended, so no thread of one game still runs while the
        // next one starts.
        Host.finish(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyGameStartsWithItsLivesAndLevel() {
        startShowsLivesAndLevel(AbcActivity.class, null, R.id.textVida, R.id.textPantalla, "5", "1");
        startShowsLivesAndLevel(AeiActivity.class, null, R.id.textVidaAei, R.id.textPantallaAei, "3", "1");
        startShowsLivesAndLevel(AnimalActivity.class, null, R.id.textVidaAnimal, R.id.textPantallaAnimal, "5", "1");
        startShowsLivesAndLevel(FiguraActivity.class, null, R.id.textVidaFigura, R.id.textPantallaFigura, "3", "1");
        startShowsLivesAndLevel(UnDosActivity.class, null, R.id.textVidaUnoDos, R.id.textPantallaUnoDos, "5", "1");
        Intent letters = new Intent().putExtra("tipo", "LETRA");
        // The drawing game starts with 8 lives at level 0, while the bouncing games start at level
        // 1 with 3 or 5 lives.
        startShowsLivesAndLevel(DibujaActivity.class, letters, R.id.textVidaDibujo, R.id.textpantallaDibujo, "8", "0");
    }
}
