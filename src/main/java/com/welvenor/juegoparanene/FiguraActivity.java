/*
 * Runs a shape-recognition game in which each set deals several moving figure images into a frame,
 * a spoken prompt names one of them as the target, and the player scores a hit when the target's
 * mover raises resetToCenter or loses a life when a shown figure is released while the set is
 * live. A background thread posts a check to the UI thread once a second; that check counts hits
 * and lives, deals the next set and advances the level after three hits. Two UI loops repost
 * themselves every 10 ms: one times the pause between sets, the other shows the medal, trophy or
 * loss dialog and slides in the next background. The three loops share the flags letterActive,
 * readyForNext, roundActive, medalShowing and dialogShowing, and they stop once finish or
 * onDestroy sets finishing. onCreate must build the views, movers and dialog before logicaDelJuego
 * starts the loops.
 */
package com.welvenor.juegoparanene;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class FiguraActivity extends AppCompatActivity {

    private final int letterTypes = 9;
    /**
     * Only sizes the view and mover arrays: 9 * 3 + 4 = 31 entries, of which only indices 1 to 9
     * are ever filled, matching the nine names after the empty entry 0 of shapeNames.
     */
    private final int startRows = 3;
    private final String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // cantidad de figuras que se muestran en cada ronda
    private int letterCount = 3;
    // pantalla actual
    private int level = 1;
    // contador de aciertos
    private int hits = 0;
    // vidas
    private int lives = 3;
    // ultima pantalla
    private int maxLevel = 5;

    // raíz de nombre de la imagen de las figuras
    private String[] shapeNames = new String[]{"","circulo","cuadrado","rectangulo","triangulo","pentagono","exagono","rombo","elipse","cilindro"};
    /**
     * Joined with a shapeNames entry to form a drawable name, e.g. "figura_" + "circulo" gives
     * "figura_circulo"; cambiaImagenLetra and the game reset in showMedal change it.
     */
    private String letterPrefix = "figura_";
    // idioma configurado
    private String languageCode = "es";
    // indices de las figuras mostradas
    private int[] currentLetters = new int[]{0,0,0,0,0,0,0,0,0,0};
    private String backgroundName;
    private int backgroundResId;

    private FirebaseAnalytics analytics;
    /**
     * Created when the activity is constructed on the main thread, so everything posted to it,
     * including posts from GameLoop's thread, runs on the UI thread.
     */
    Handler uiHandler = new Handler();
    private ViewGroup gameFrame;
    private ImageView[] letterViews;
    private BouncingImageMover[] letterSlots;
    private ImageView backgroundView;
    private TextView lifeText, levelText;

    private InterstitialAd interstitialAd;

    private Animation appearAnim, hitAnim, slideDownAnim, rotateAnim;

    private MediaPlayer bgMusic;
    private MediaPlayer medalSound;
    private MediaPlayer letterSound;

    /**
     * Frame bounds in pixels, refreshed by the pre-draw listener set in onCreate and copied into
     * each mover as its movement limits.
     */
    private int frameLeft, frameTop, frameRight, frameBottom;
    /**
     * True while a dealt set is live: a hit is counted and a release costs a life only while it is
     * set, and GameLoop deals a new set only while it is false.
     */
    private boolean letterActive;
    /**
     * Set once the pause between sets has run; GameLoop deals only when it is true, no speech is
     * playing and letterActive is false.
     */
    private boolean readyForNext = true;
    /**
     * Cleared by advanceLevel or the game reset to start the round-end sequence in the second UI
     * loop, which sets it again after 50 of its passes.
     */
    private boolean roundActive = true;
    private boolean medalShowing = false;
    /**
     * Written on the UI thread and read by GameLoop's own thread, so volatile makes the write
     * visible there and ends its loop.
     */
    private volatile boolean finishing = false;
    /**
     * While true, roundTicks does not advance, so the next background waits until the dialog is
     * closed.
     */
    private boolean dialogShowing = false;

    /**
     * Both count 10 ms passes of the two UI loops: waitTicks up to 30 for the pause between sets,
     * roundTicks up to 50 for the round change.
     */
    private int waitTicks;
    private int roundTicks;
    /**
     * The target figure's index; after a deal it is the last figure picked, and 0 before the first
     * deal, which GameLoop's checks skip.
     */
    private int targetIndex;
	private int lastIndex;
    private Dialog trophyDialog = null;

    /**
     * Releases the previous player first, so at most one letterSound exists, then plays the raw
     * resource with the given name; any exception from a failed lookup, create or start is
     * swallowed, so a name that cannot be played just gives silence.
     */
    public void playSound(String soundName) {
        try {
            if (letterSound != null) {
                letterSound.reset();
                letterSound.release();
            }
            final int resId = getResources().getIdentifier(soundName, "raw", "com.example.juegoparanene");
            letterSound = MediaPlayer.create(this, resId);
            letterSound.setLooping(false);
            letterSound.setVolume(1f, 1f);
            letterSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
            letterSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
            letterSound.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            letterSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            letterSound.start();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the end-of-round dialog for "perdio", "trofeo" or any other name such as "medalla",
     * each with its own sound and a drawable of the same name. dialogShowing stays true until the
     * medal image is tapped, which holds the second UI loop's roundTicks at its current count.
     */
    public void showMedal(String imageName) {
        dialogShowing = true;
        TextView levelDisplay = (TextView) trophyDialog.findViewById(R.id.textoNivel);
        // On a medal or trophy, advanceLevel has already raised level, so level - 1 is the level
        // just completed, e.g. 2 after finishing level 2.
        levelDisplay.setText(String.valueOf(this.level - 1));
        trophyDialog.show();
        try {
            if (imageName == "perdio") {
                medalSound = MediaPlayer.create(this, R.raw.llorar);
            } else if (imageName == "trofeo") {
                medalSound = MediaPlayer.create(this, R.raw.trofeo);
            } else {
                medalSound = MediaPlayer.create(this, R.raw.trompeta);
            }
            medalSound.setLooping(false);
            medalSound.setVolume(1f, 1f);
            medalSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
            medalSound.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            medalSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            medalSound.start();

        } catch (Exception e) {
        }
        int medalResId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        ((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).setImageResource(medalResId);
        ((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).startAnimation(rotateAnim);
        ((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping closes the dialog; for a plain medal that is all, and the second UI loop
                // then completes the round change, while a loss or the trophy restarts the game
                // from level 1.
                trophyDialog.dismiss();
                try {
                    medalSound.release();
                } catch (Exception e) {
                }
                dialogShowing = false;
                if ((imageName == "perdio") || (imageName == "trofeo")) {
                    // Resets counters to their starting values, except that maxLevel becomes 10
                    // and the prefix becomes "minuscula_"; with roundActive false and medalShowing
                    // still true, the second UI loop counts 50 passes and slides in fondo1 without
                    // opening another dialog.
                    hits = 0;
                    roundActive = false;
                    letterCount = 3;
                    level = 1;
                    hits = 0;
                    lives = 3;
                    maxLevel = 10;
                    letterPrefix = "minuscula_";
                    backgroundName = "fondo1";
                    backgroundResId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
                    backgroundView.setImageResource(backgroundResId);
                    // letterActive true and readyForNext false make the new set live at once and
                    // keep GameLoop from dealing another over it.
                    letterActive = true;
                    readyForNext = false;
                    siguienteLetra(null);
                }
            }
        });
    }

    /**
     * Cycles the prefix minuscula_ to mayuscula_ to cursiva_ and back; any other prefix, such as
     * the starting "figura_", is left unchanged, and the nine images are reloaded either way.
     */
    public void cambiaImagenLetra(View view) {
        if (letterPrefix == "minuscula_") {
            letterPrefix = "mayuscula_";
        } else if (letterPrefix == "mayuscula_") {
            letterPrefix = "cursiva_";
        } else if (letterPrefix == "cursiva_") {
            letterPrefix = "minuscula_";
        }
        cambiarTipoletra(null);
    }

    /**
     * Reloads all nine figure images with the current prefix, whether or not they are dealt; a
     * name with no drawable gives resource id 0.
     */
    public void cambiarTipoletra(View view) {
        for (int i = 1; i <= letterTypes; i += 1) {
            int resId = getResources().getIdentifier(letterPrefix + shapeNames[i], "drawable", getPackageName());
            letterViews[i].setImageResource(resId);
        }
    }

    /**
     * Removes the dealt figure views the same way siguienteLetra does, stops their movers, clears
     * every image, and only then sets finishing so all three loops stop reposting before the
     * activity closes.
     */
    @Override
    public void finish() {
        // Entry 0 (the previous target) is also in a display entry, so it is not removed twice.
        currentLetters[0] = 0;
        for (int shownIndex : currentLetters) {
            if (shownIndex != 0) {
                try {
                    gameFrame.removeViewAt(1);
                    letterSlots[shownIndex].releaseOnTarget = false;
                    letterSlots[shownIndex].moving = false;
                } catch (Exception e) {
                }
            }
        }
        for (int i = 1; i <= letterTypes; i += 1) {
            letterViews[i].setImageBitmap(null);
            letterViews[i].destroyDrawingCache();
        }
        backgroundView.setImageBitmap(null);
        backgroundView.destroyDrawingCache();
        finishing = true;

        super.finish();
    }

    /**
     * Called when GameLoop sees three hits; clearing roundActive starts the round-end sequence and
     * blocks further deals until it ends. letterCount grows by one per level and is held at 5, so
     * levels 1 to 4 deal 3, 4, 5 and 5 figures.
     */
    public void advanceLevel() {
        roundActive = false;
        hits = 0;
        letterCount += 1;
        level += 1;
        if (letterCount > 5) {
            letterCount = 5;
        }
    }

    /**
     * The interstitial is shown only if loadAd in onCreate has finished loading it; otherwise this
     * does nothing.
     */
    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Starts the three loops; clearing letterActive first lets GameLoop deal the first set,
     * because readyForNext starts true.
     */
    public void logicaDelJuego(View view) {
        letterActive = false;
        new Thread(new GameLoop()).start();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Between sets (no live set and not yet ready), the target's mover is stopped and
                // passes are counted; after 30 passes, about 300 ms plus scheduling delay,
                // readyForNext lets GameLoop deal again.
                if (!letterActive) {
                    if (!readyForNext) {
                        readyForNext = false;
                        letterSlots[targetIndex].moving = false; // marca la figura como no moviendose
                        waitTicks++;
                    }
                }
                if (waitTicks == 30) { // es tiempo de dar una figura nueva
                    waitTicks = 0;
                    readyForNext = true;
                }
                if (!finishing) {
                    uiHandler.postDelayed(this, 10);
                }

            }
        });
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // After a round ends, the count advances only while no dialog is open; the first
                // pass shows the trophy when the completed level equals maxLevel, e.g. level 6
                // after finishing level 5 with maxLevel 5, and otherwise an ad and the medal.
                if (!roundActive) { // ronda completada, mostrar imagen de completada o trofeo
                    roundActive = false;
                    if (!dialogShowing) {
                        roundTicks += 1;
                    }
                    if (!medalShowing) {
                        String medalName;
                        medalShowing = true;
                        backgroundName = "medalla";
                        if ((level - 1) == maxLevel) { // alcanzado el maximo de pantallas, muestra un trofeo
                            medalName = "trofeo";
                        } else {
                            showAd();
                            medalName = "medalla";
                        }
                        showMedal(medalName);
                    }
                }
                // About 50 passes after the dialog closes, the round resumes with background
                // "fondo" + level sliding in, e.g. fondo3 on level 3; medalShowing is cleared so
                // the next round end can open a dialog again.
                if (roundTicks == 50) { // deslizar fondo de escena
                    medalShowing = false;
                    roundTicks = 0;
                    roundActive = true;
                    backgroundName = "fondo" + Integer.toString(level);
                    backgroundResId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
                    backgroundView.setImageResource(backgroundResId);
                    backgroundView.startAnimation(slideDownAnim);
                }
                if (!finishing) {
                    uiHandler.postDelayed(this, 10);
                }
            }
        });
    }

    /**
     * Reads the "idioma" preference: 0 or no stored value selects "es", and any other value
     * selects "us". The code is put in front of sound names, e.g. "es" + "circulo" gives
     * "escirculo".
     */
    public void loadLanguage() {
        SharedPreferences prefs = getSharedPreferences("preferencia_juegoparanenes", Context.MODE_PRIVATE);
        if (prefs.getInt("idioma", 0) == 0) {
            languageCode = "es";
        } else {
            languageCode = "us";
        }
    }

    /**
     * Says the question prompt unless a sound is already playing, then polls every 50 ms until
     * letterSound stops and says the target's name, so the name follows whatever was playing.
     */
    public void mencionaLetra(View view) {
        try {
            if (letterSound == null || !letterSound.isPlaying()) {
                playSound(languageCode + "cualeslafigura");
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if ((letterSound != null) && letterSound.isPlaying()) {
                            uiHandler.postDelayed(this, 50);
                            return;
                        }
                        playSound(languageCode + shapeNames[targetIndex]);
                        return;
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Log.i("Error en este objeto. ", shapeNames[targetIndex]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is hidden through the action bar when one exists, or the window is asked
        // for no title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_figura);

        // carga un anuncio
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        analytics = FirebaseAnalytics.getInstance(this);

        try {
            bgMusic = MediaPlayer.create(this, R.raw.cancion_fondo10);
            bgMusic.setLooping(true);
            bgMusic.setVolume(0.3f, 0f);
            bgMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
            bgMusic.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });
            bgMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            if (bgMusic != null) {
                bgMusic.start();
            }
        } catch (Exception e) {
        }

        lifeText = (TextView) findViewById(R.id.textVidaFigura);
        levelText = (TextView) findViewById(R.id.textPantallaFigura);
        lifeText.setText(String.valueOf(lives));
        levelText.setText(String.valueOf(level));
        // idioma seleccionado en la configuración
        loadLanguage();
        // fondo del juego
        backgroundView = (ImageView) findViewById(R.id.imagenmarcoFigura);
        backgroundName = "fondo1";
        backgroundResId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
        backgroundView.setImageResource(backgroundResId);
        // recuperar coordenadas de los limites del marco
        backgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect rect = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                frameTop = window.findViewById(R.id.imagenmarcoFigura).getTop();
                frameLeft = window.findViewById(R.id.imagenmarcoFigura).getLeft();
                frameRight = window.findViewById(R.id.imagenmarcoFigura).getRight();
                frameBottom = window.findViewById(R.id.imagenmarcoFigura).getBottom();
                return true;
            }
        });
        gameFrame = (ViewGroup) findViewById(R.id.marcoFigura);
        // matriz de imagenes de las figuras
        letterViews = new ImageView[letterTypes * startRows + 4];
        // matriz de los objetos con la lógica de las figuras
        letterSlots = new BouncingImageMover[letterTypes * startRows + 4];

        // el contenedor de las figuras
        gameFrame = (ViewGroup) findViewById(R.id.marcoFigura);

        // matriz de imagenes de las figuras
        letterViews = new ImageView[letterTypes * startRows + 4];
        // matriz de los objetos con la lógica de las figuras
        letterSlots = new BouncingImageMover[letterTypes * startRows + 4];

        // las animaciones de las figuras
        appearAnim = AnimationUtils.loadAnimation(FiguraActivity.this, R.anim.panimacion);
        hitAnim = AnimationUtils.loadAnimation(FiguraActivity.this, R.anim.ptogether);
        slideDownAnim =  AnimationUtils.loadAnimation(FiguraActivity.this, R.anim.pslipe_dow);
        rotateAnim =  AnimationUtils.loadAnimation(FiguraActivity.this, R.anim.protacion);

        // cargar las imagenes de las figuras y pasarlas a los objetos con lógica de juego
        for (int i = 1; i <= letterTypes; i += 1) {
            // creación de los objetos de imagen de las figuras
            letterViews[i] = new ImageView(this);
            int resId = getResources().getIdentifier(letterPrefix + shapeNames[i], "drawable", getPackageName());
            letterViews[i].setImageResource(resId);
            // creación de la lógica de los objetos figuras
            letterSlots[i] = new BouncingImageMover(letterViews[i], shapeNames[i], appearAnim, hitAnim);
        }

        // ventana de felicitación
        trophyDialog = new Dialog(FiguraActivity.this,R.style.NewDialog);
        trophyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only tapping the medal image in showMedal closes the dialog.
        trophyDialog.setCancelable(false);
        trophyDialog.setContentView(R.layout.activity_trofeo);
        // iniciar bucle del juego
        logicaDelJuego(null);

    }

    /**
     * Returns true without inflating any menu, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroyed without finish (as on rotation), the loops stop as well.
        finishing = true;
        if (bgMusic != null) {
            bgMusic.release();
        }
        if (medalSound != null) {
            medalSound.release();
        }

        if (letterSound != null) {
            letterSound.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // The looping music stops while the screen is away; onResume starts it again.
        try { bgMusic.pause(); } catch (Exception e) { }
        super.onPause();
    }

    /**
     * Restarts the looping music paused by onPause; an exception from start is ignored.
     */
    @Override
    public void onResume() {
        try { bgMusic.start(); } catch (Exception e) { }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // actualiza los limites de movimiento de las figuras
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Every figure's mover gets the bounds, whether dealt or not; siguienteLetra copies them
        // again for each figure it deals.
        for (int i = 1; i <= letterTypes; i += 1) {
            letterSlots[i].minX = frameLeft;
            letterSlots[i].maxX = frameRight;
            letterSlots[i].minY = frameTop;
            letterSlots[i].maxY = frameBottom;
        }
    }

    public void salir(View view) {
        finish();
    }

    /**
     * Searches only the first length entries; siguienteLetra passes selectedCount so that entries
     * not yet filled in this deal are ignored.
     */
    public static boolean contains(int[] array, int length, int value) {
        for (int i = 0; i < length; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the old figure views, picks letterCount distinct figures at random, adds and starts
     * each one, and makes the last one picked the target.
     */
    public void siguienteLetra(View view) {
        try {
            Random random;
            int maxIndex, pieceSize, selectedCount;
            if ((letterSound != null) && letterSound.isPlaying()) {
                letterActive = false;
            }
            // Deals one set; mencionaLetra, at its end, starts the prompt, and if the prompt cannot
            // start the set stays. If speech is already playing on entry, nothing is dealt and
            // letterActive is cleared.
            if (letterSound == null || !letterSound.isPlaying()) {
                random = new Random();
                targetIndex = 0;
                // Entry 0 (the previous target) is also in a display entry, so it is not removed
                // twice.
                currentLetters[0] = 0;
                for (int shownIndex : currentLetters) {
                    // Every nonzero entry removes child 1 of the frame, so child 0 is kept; any
                    // error from removing past the end is swallowed.
                    if (shownIndex != 0) {
                        try {
                            gameFrame.removeViewAt(1);
                            letterSlots[shownIndex].releaseOnTarget = false;
                            letterSlots[shownIndex].moving = false;
                        } catch (Exception e) {
                        }
                    }
                }
                // Clears all ten entries; entry 0 is refilled with lastIndex below.
                for (int i = 0; i <= letterTypes; i += 1) {
                    currentLetters[i] = 0;
                }
                // Levels 1 and 2 draw only from figures 1 to 5; from level 3 on, all nine are
                // used.
                maxIndex = letterTypes;
                if ((level >= 1) && (level < 3)) {
                    maxIndex = 5;
                }
                if (level >= 3) {
                    maxIndex = letterTypes;
                }
                // With the previous target in entry 0, contains rejects it, so the same figure is
                // never the target twice in a row.
                currentLetters[0] = lastIndex;
                // Each figure is a square one eighth of the frame's right edge, e.g. frameRight
                // 800 gives 100 px, and all figures share these params.
                pieceSize = frameRight / 8;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pieceSize, pieceSize);
                selectedCount = 1;
                for (int i = 1; i <= letterCount; i += 1) {
                    do {

                        // Draws uniformly from 1 to maxIndex and retries while the figure is the
                        // previous target or already dealt. For example, level 2 deals 4 figures
                        // from 1..5 minus a lastIndex that also lies in 1..5, so every remaining
                        // figure is dealt.
                        targetIndex = random.nextInt(maxIndex - 1 + 1) + 1;

                    } while (contains(currentLetters, selectedCount, targetIndex));
                    currentLetters[selectedCount] = targetIndex;
                    letterViews[targetIndex].setLayoutParams(params);
                    gameFrame.addView(letterViews[targetIndex]);
                    letterSlots[targetIndex].minX = frameLeft;
                    letterSlots[targetIndex].maxX = frameRight;
                    letterSlots[targetIndex].minY = frameTop;
                    letterSlots[targetIndex].maxY = frameBottom;

                    // Every dealt mover starts moving with releaseOnTarget off; only the target
                    // has it turned on below.
                    letterSlots[targetIndex].releaseOnTarget = false;
                    letterSlots[targetIndex].moving = true;

                    selectedCount++;

                }
                // La ultima sera la figura buscada
                lastIndex = targetIndex;
                letterSlots[targetIndex].releaseOnTarget = true;
                // mencionaLetra only starts or queues the speech; letterActive is set afterwards
                // so the set is live as soon as it is dealt.
                mencionaLetra(null);
                letterActive = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Thread that posts one check to the UI thread each second until finishing is set, which it
     * notices up to a second late.
     */
    class GameLoop implements Runnable {

        @Override
        public void run() {

            while (true) {
                if (!finishing) {
                    try {
                        Thread.sleep(1000);
                    } catch (Throwable e) {
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((targetIndex > 0) && letterSlots[targetIndex].resetToCenter) { // comprobar si la figura llego al centro
                                // The name is said and a hit is counted only for a live set;
                                // clearing letterActive and readyForNext then starts the pause in
                                // the first UI loop.
                                playSound(languageCode + shapeNames[targetIndex]);
                                if (letterActive) {
                                    // se agrega un acierto
                                    hits++;
                                }
                                // el nuevo estado evita que la mencion se active multiples veces
                                letterSlots[targetIndex].resetToCenter = false;
                                letterActive = false;
                                readyForNext = false;
                            }
                            for (int shownIndex :
                                    currentLetters) { // una figura al ser soltada
                                // A released flag on any shown figure, including the previous
                                // target in entry 0, costs a life only while the set is live; the
                                // flag is cleared either way, so each release is handled once.
                                if (shownIndex > 0) {
                                    if ((targetIndex > 0) && letterSlots[shownIndex].released) {
                                        if (letterActive) {
                                            // se pierde una vida
                                            lives -= 1;
                                            // se reproduce la animacion de choque y la mencion de la figura buscada
                                            letterViews[targetIndex].startAnimation(hitAnim);
                                            playSound(languageCode + shapeNames[targetIndex]);
                                            // If the name just started is still playing,
                                            // siguienteLetra deals nothing and clears
                                            // letterActive, so later releases in this pass cost no
                                            // more lives and the next set waits for the pause.
                                            siguienteLetra(null);
                                        }
                                        letterSlots[shownIndex].released = false;
                                    }
                                }
                            }

                            try {
                                // es hora de pasar a la siguiente figura
                                if ((letterSound == null || !letterSound.isPlaying()) && (!letterActive && readyForNext)) {
                                    // chequea si avanzar el juego a otro nivel
                                    if (hits == 3) {
                                        // avanzar de nivel
                                        advanceLevel();
                                    }
                                    // After advanceLevel, roundActive is false, so nothing is
                                    // dealt until the second UI loop sets it again; hits is then 0
                                    // and readyForNext still true, so the next check deals the new
                                    // level's first set.
                                    if (roundActive) {
                                        letterActive = true;
                                        readyForNext = false;
                                        siguienteLetra(null);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Reaching 0 lives opens the loss dialog once; setting letterActive
                            // keeps the next-set branch above from dealing while the dialog is
                            // open.
                            if (lives == 0) {
                                if (!medalShowing) {
                                    medalShowing = true;
                                    letterActive = true;
                                    showMedal("perdio");
                                }
                            }

                            // The labels are refreshed on every check, after that check has
                            // changed lives and level.
                            lifeText.setText( String.valueOf( lives) );
                            levelText.setText( String.valueOf( level) );
                        }
                    });
                } else {
                    break;
                }
            }
        }
    }

}
