/*
 * Runs the app to look at its screens rather than to check it: it draws the launcher and, when the
 * "open" property names a button, the game that button starts. The started intent is replayed into
 * a new activity of its target class with its window focused, and Host.until then serves as a
 * wall-clock wait so the game's threads and the looper both advance. Native graphics mode lets the
 * decor view draw real pixels into the bitmaps that are written as PNG files.
 */
package com.welvenor.juegoparanene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Normalizer;
import java.util.ArrayList;

/**
 * The start, not a test: mvn -q test -Dtest=RunApp [-Dopen=WORD]. Starts the launcher under
 * Robolectric, writes its screen to target/menu.png, and, given the word of a menu button,
 * clicks it, runs the game it starts for a few seconds (tapping the medal where the game opens
 * on one and waits) and writes target/game.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Host.knowClips();
        Activity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(menu, "menu");
        String open = System.getProperty("open");
        if (open == null) return;
        Button button = find(menu, open);
        button.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().windowFocusChanged(true).get();
        play(4000);
        Dialog medal = ShadowDialog.getLatestDialog();
        if (medal != null && medal.isShowing()) {
            medal.findViewById(R.id.imageMedalla).performClick();
            play(4000);
        }
        shot(game, "game");
        game.finish();
    }

    private static void play(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Waits on the wall clock in Host's 50 ms steps; a wait longer than Host's 20 s limit
        // fails.
        Host.until("the game runs", () -> System.currentTimeMillis() > end);
    }

    private static String plain(CharSequence word) {
        // Compares words without case or accents: NFD splits an accented letter into its base and
        // a mark, and dropping \p{M} leaves the base, so "é" becomes "e".
        return Normalizer.normalize(word, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static Button find(Activity menu, String word) {
        ArrayList<View> all = menu.getWindow().getDecorView().getTouchables();
        for (View view : all)
            if (view instanceof Button && plain(((Button) view).getText()).equals(plain(word)))
                return (Button) view;
        throw new IllegalArgumentException("no menu button " + word);
    }

    private static void shot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
