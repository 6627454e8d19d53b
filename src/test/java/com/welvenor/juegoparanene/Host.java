package com.welvenor.juegoparanene;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The host's part under Robolectric: a media engine that knows every clip, and a main looper to run. */
final class Host {
    /** How long every clip plays, in the looper's clock. */
    static final int CLIP_MS = 300;

    private Host() {
    }

    static void knowClips() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    /** Runs what the main looper holds for the next ms of its clock. */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
