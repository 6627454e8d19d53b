package com.welvenor.juegoparanene;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: a media engine that knows every clip (and notes, in order,
 * the raw clips that the app creates), a main looper that runs along with the games' threads,
 * and a finger.
 */
final class Host {
    /** How long every clip plays, in the looper's clock. */
    static final int CLIP_MS = 300;
    /** The looping music lasts an hour: Robolectric's player floods the looper with a short loop. */
    static final int MUSIC_MS = 3_600_000;
    /** Names of the raw clips created, in order; "?" and the id where no such clip exists. */
    static final List<String> clips = new ArrayList<>();
    /** A clip whose next creation fails, as a clip that cannot be played does; then it plays. */
    static String failingOnce;

    private Host() {
    }

    static void knowClips() {
        clips.clear();
        failingOnce = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name = clipName(source);
            clips.add(name);
            if (name.equals(failingOnce)) {
                failingOnce = null;
                return null;
            }
            return new ShadowMediaPlayer.MediaInfo(name.equals("cancion_fondo10") ? MUSIC_MS : CLIP_MS, 0);
        });
    }

    private static String clipName(DataSource source) {
        String id = "";
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String uri = (String) field.get(source);
            id = uri.substring(uri.lastIndexOf('/') + 1);
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(Integer.parseInt(id));
        } catch (Exception e) {
            return "?" + id;
        }
    }

    static String lastClip() {
        return clips.isEmpty() ? "" : clips.get(clips.size() - 1);
    }

    /** Runs what the main looper holds for the next ms of its clock. */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets the games' one-second threads and the main looper run together, in steps of 50 ms of
     * both clocks, until the condition holds; fails after 20 s.
     */
    static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            run(50);
        }
        fail("never: " + what);
    }

    /** Whether a thread runs in a class nested in the game's class, such as its loop. */
    static boolean loopRunning(Class<?> game) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(game.getName() + "$")) return true;
        return false;
    }

    /** Finishes a game and waits until its loop has ended, so that it posts nothing more. */
    static void finish(Activity game) {
        game.finish();
        loopEnds(game);
    }

    /** Waits until a game's loop has ended, then runs what it posted last. */
    static void loopEnds(Activity game) {
        until("the loop of " + game.getClass().getSimpleName() + " ends", () -> !loopRunning(game.getClass()));
        run(100);
    }

    /** The tiles' movers of a game, from its field that holds them. */
    static List<BouncingImageMover> movers(Activity game) throws IllegalAccessException {
        List<BouncingImageMover> movers = new ArrayList<>();
        for (Field field : game.getClass().getDeclaredFields())
            if (field.getType() == BouncingImageMover[].class) {
                field.setAccessible(true);
                for (BouncingImageMover mover : (BouncingImageMover[]) field.get(game))
                    if (mover != null) movers.add(mover);
            }
        return movers;
    }

    /** A game's background music: its one looping player. */
    static MediaPlayer music(Activity game) throws IllegalAccessException {
        for (Field field : game.getClass().getDeclaredFields())
            if (field.getType() == MediaPlayer.class) {
                field.setAccessible(true);
                MediaPlayer player = (MediaPlayer) field.get(game);
                if (player != null && player.isLooping()) return player;
            }
        throw new AssertionError("no music");
    }

    /** The name of the drawable resource that an ImageView shows. */
    static String picture(ImageView view) {
        if (view.getDrawable() == null) return "";
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        return id == 0 ? "" : view.getResources().getResourceEntryName(id);
    }

    /** The button of an activity's screen that carries the given word. */
    static Button button(Activity activity, int word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(word), View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /** A finger put down on a view and lifted again. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
