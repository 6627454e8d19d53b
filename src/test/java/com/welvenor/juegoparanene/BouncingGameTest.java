/*
 * Sets out once the checks that every bouncing-tile game runs: a subclass passes its activity,
 * question clip, tile prefix, counts and view ids, and every @Test here runs against that game.
 * setUp clears the clip log through Host, starts the activity and focuses its window. Each test
 * then follows rounds by reading the clip log, where a question clip followed by a name clip marks
 * a round, and drives the game with touches and clicks. mark keeps rounds apart, and tearDown
 * finishes the game and waits for its loop, so nothing from one test runs into the next.
 */
package com.welvenor.juegoparanene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What every game of bouncing tiles sets out, through the real activity started as the launcher
 * starts it: the clips say what is asked, touches go to the tiles' views, and the games' loops
 * run along with the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BouncingGameTest {
    private final Class<? extends Activity> gameClass;
    private final String question, tilePrefix, levelTwoBackground;
    private final int hitsPerLevel, startLives, restartLives, livesId, levelId, frameId, frameImageId;
    protected Activity game;
    private ActivityController<? extends Activity> controller;
    /** The clip index from which the next round is looked for. */
    protected int mark;
    protected String asked;

    BouncingGameTest(Class<? extends Activity> gameClass, String question, String tilePrefix,
                     int hitsPerLevel, int startLives, int restartLives, String levelTwoBackground,
                     int livesId, int levelId, int frameId, int frameImageId) {
        this.gameClass = gameClass;
        // Only the "es" form of the question is looked for, so these tests expect the game to play
        // its "es" clips.
        this.question = "es" + question;
        this.tilePrefix = tilePrefix;
        this.hitsPerLevel = hitsPerLevel;
        this.startLives = startLives;
        this.restartLives = restartLives;
        this.levelTwoBackground = levelTwoBackground;
        this.livesId = livesId;
        this.levelId = levelId;
        this.frameId = frameId;
        this.frameImageId = frameImageId;
    }

    @Before
    public void setUp() {
        // Clears the static clip log before the game creates its first clip, so every index in it
        // counts from this test's start.
        Host.knowClips();
        // As a device does once the window is shown: the tiles dealt before take the frame's bounds.
        controller = Robolectric.buildActivity(gameClass).setup().windowFocusChanged(true);
        game = controller.get();
        started();
    }

    /** What the game does between its start and its first round. */
    protected void started() {
    }

    @After
    public void tearDown() {
        // Waits until the game's loop has ended, so that nothing it posts lands in the next test's
        // clip log.
        Host.finish(game);
    }

    protected String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    protected ViewGroup frame() {
        return game.findViewById(frameId);
    }

    protected List<ImageView> tiles() {
        List<ImageView> tiles = new ArrayList<>();
        // Child 0 is skipped because the frame's first child is not a tile; a frame holding no
        // tiles therefore counts one child, as the exit test expects.
        for (int i = 1; i < frame().getChildCount(); i++) tiles.add((ImageView) frame().getChildAt(i));
        return tiles;
    }

    /** Index of the last question clip from mark on, or -1. */
    private int lastQuestion() {
        // Searches only from mark on, so a question from an earlier round is not taken again; with
        // mark 4 and a match at 2 in the sublist the result is 6.
        int at = Host.clips.subList(mark, Host.clips.size()).lastIndexOf(question);
        return at < 0 ? -1 : mark + at;
    }

    /** Waits for the question, then the asked name, from mark on; returns the asked tile. */
    protected ImageView awaitRound() {
        // A round has begun once the newest question clip has at least one clip after it, which is
        // the asked name.
        Host.until("a round", () -> {
            int at = lastQuestion();
            return at >= 0 && at + 1 < Host.clips.size();
        });
        asked = Host.clips.get(lastQuestion() + 1);
        // mark moves past every clip heard so far, so the next awaitRound waits for a fresh
        // question.
        mark = Host.clips.size();
        ImageView target = null;
        for (ImageView tile : tiles())
            if (("es" + Host.picture(tile).substring(tilePrefix.length())).equals(asked)) target = tile;
        assertNotNull(asked + " is asked from the tiles", target);
        final ImageView placed = target;
        // The returned tile has been enabled, which the tests take as the sign that it is placed
        // and can be touched.
        Host.until("the tiles are placed", placed::isEnabled);
        return target;
    }

    protected ImageView another(ImageView target) {
        for (ImageView tile : tiles())
            if (tile != target && tile.isEnabled()) return tile;
        throw new AssertionError("no other tile");
    }

    /** Drops the finger on the asked tile: a hit. */
    protected void hit(ImageView target) {
        Host.touch(target);
    }

    protected Dialog awaitMedal(String name, String level) {
        // Waits for the newest dialog to show and to carry the named medal picture, then checks
        // the level text it shows.
        Host.until(name, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.picture(ShadowDialog.getLatestDialog().findViewById(R.id.imageMedalla)).equals(name));
        Dialog medal = ShadowDialog.getLatestDialog();
        assertEquals(level, ((TextView) medal.findViewById(R.id.textoNivel)).getText().toString());
        return medal;
    }

    @Test
    public void aRoundAsksForAShownTileAndTheRepeatButtonAsksAgain() {
        awaitRound();
        // Level one deals three tiles.
        assertEquals(3, tiles().size());
        String name = asked;
        // Lets the round's clips play out, one clip length on the looper clock, before the repeat
        // is pressed.
        Host.run(Host.CLIP_MS);
        mark = Host.clips.size();
        Host.button(game, R.string.boton_repetir).performClick();
        // The repeat must create the question and then the name again, in that order, as the next
        // two clips.
        Host.until("the question and the name again", () -> Host.clips.size() >= mark + 2);
        assertEquals(List.of(question, name), Host.clips.subList(mark, mark + 2));
    }

    @Test
    public void aHitOnTheAskedTileIsFollowedByTheNextRound() {
        hit(awaitRound());
        awaitRound();
        // A single hit keeps the lives at their starting count and the level at 1.
        assertEquals(String.valueOf(startLives), text(livesId));
        assertEquals("1", text(levelId));
    }

    @Test
    public void enoughHitsRaiseTheLevelAndTheNextLevelHasOneTileMore() {
        // hitsPerLevel hits in a row earn the medal: its level text still reads 1 while the
        // screen's level text already reads 2.
        for (int i = 0; i < hitsPerLevel; i++) hit(awaitRound());
        Dialog medal = awaitMedal("medalla", "1");
        assertEquals("2", text(levelId));
        // A tap on the medal closes it; the level-two background then shows in the frame's image
        // and a round with four tiles follows.
        medal.findViewById(R.id.imageMedalla).performClick();
        assertFalse(medal.isShowing());
        Host.until(levelTwoBackground, () -> Host.picture(game.findViewById(frameImageId)).equals(levelTwoBackground));
        awaitRound();
        assertEquals(4, tiles().size());
    }

    @Test
    public void aDropOnAnotherTileCostsALifeAndANewRoundFollows() {
        ImageView target = awaitRound();
        Host.touch(another(target));
        Host.until("a life less", () -> text(livesId).equals(String.valueOf(startLives - 1)));
        awaitRound();
    }

    @Test
    public void withNoLivesLeftTheLossDialogStartsAgain() {
        // Each miss costs one life: with 5 lives the loop expects 4, 3, 2, 1 and 0 left, five
        // misses in all.
        for (int lives = startLives - 1; lives >= 0; lives--) {
            Host.touch(another(awaitRound()));
            String left = String.valueOf(lives);
            Host.until(left + " lives", () -> text(livesId).equals(left));
        }
        // At zero lives the loss medal shows level "0"; a tap on it starts again with restartLives
        // at level 1 with three tiles.
        awaitMedal("perdio", "0").findViewById(R.id.imageMedalla).performClick();
        Host.until("the game starts again", () -> text(livesId).equals(String.valueOf(restartLives)));
        assertEquals("1", text(levelId));
        awaitRound();
        assertEquals(3, tiles().size());
    }

    @Test
    public void aQuestionThatCannotPlayIsAskedOnceAndItsRoundStays() {
        // The question's next creation fails once; the round must still stand, with the question
        // created only that once.
        Host.failingOnce = question;
        awaitRound();
        assertEquals(1, Collections.frequency(Host.clips, question));
        assertEquals(3, tiles().size());
    }

    @Test
    public void leavingTheScreenPausesTheMusicAndComingBackPlaysIt() throws Exception {
        // Pausing and stopping must pause the looping music, and restarting and resuming must play
        // it again.
        MediaPlayer music = Host.music(game);
        controller.pause().stop();
        assertFalse(music.isPlaying());
        controller.restart().resume();
        assertTrue(music.isPlaying());
    }

    @Test
    public void destroyedWithoutFinishAsOnRotationItsLoopsAndTilesStop() throws Exception {
        awaitRound();
        // Destroyed without finish, as on a rotation: the loop must end anyway, and no mover may
        // keep itself posted on its handler.
        controller.pause().stop().destroy();
        Host.loopEnds(game);
        for (BouncingImageMover mover : Host.movers(game)) assertFalse(mover.handler.hasCallbacks(mover));
    }

    @Test
    public void theExitButtonFinishesAndStopsTheLoops() {
        awaitRound();
        Host.button(game, R.string.boton_salir).performClick();
        assertTrue(game.isFinishing());
        // After exit only the frame's non-tile child is left.
        assertEquals(1, frame().getChildCount());
        Host.loopEnds(game);
    }

    /** For the games whose tiles are letters: the style button turns their pictures. */
    protected void assertTheStyleButtonTurnsTheTiles() {
        awaitRound();
        // Each press turns every tile to the next style, mayuscula_, then cursiva_, then back to
        // minuscula_.
        for (String style : new String[]{"mayuscula_", "cursiva_", "minuscula_"}) {
            Host.button(game, R.string.boton_estilo).performClick();
            for (ImageView tile : tiles()) assertTrue(Host.picture(tile).startsWith(style));
        }
    }
}
