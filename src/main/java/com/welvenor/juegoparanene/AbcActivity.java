/*
 * Runs a letter-recognition game. Each set, a few letter images bounce inside a frame, and spoken
 * clips ask the player to pick one of them. onCreate builds one ImageView and one
 * BouncingImageMover per letter and then calls logicaDelJuego. That call starts a one-second
 * TickLoop on a background thread and two UI-thread runnables that repeat every 10 ms. All three
 * share the flags letterPending, canPrompt, roundOver, medalShown and dialogShowing: the target
 * tile's resetToCenter flag scores a point, a released flag costs a life, four points raise the
 * level, and zero lives or finishing level 10 open the trophy dialog. siguienteLetra deals each
 * set, and playSound owns the single letterSound player that the other methods poll to wait for a
 * clip to end.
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

public class AbcActivity extends AppCompatActivity {
    //VARIABLE MEDIA PLAYER
    private MediaPlayer backgroundMusic, letterSound, resultSound;
    /**
     * Letters are indexed 1 to letterCount; index 0 of letters, letterImages and letterTiles is
     * not used, so 0 can mean "no letter" in currentLetter and shownLetters.
     */
    private final int letterCount =25, maxChoices = 4;
    /**
     * choicesPerRound is the number of tiles dealt per set and grows by one per level. idleTicks
     * and backgroundTicks count 10 ms steps. The trophy appears when level - 1 equals trophyLevel,
     * which is level 11 with the start values.
     */
    private int choicesPerRound = 3, level = 1, correctCount = 0, lives = 5,
            previousLetter, currentLetter, idleTicks, backgroundTicks, backgroundId, trophyLevel=10;
    /**
     * Edges of the frame image within its parent, written by the pre-draw listener and copied into
     * the tiles as their movement limits.
     */
    private int frameLeft, frameTop, frameRight, frameBottom;
    private ImageView frameImage;
    private ViewGroup frameLayout;
    private TextView livesText, levelText;
    private String[] letters = {"", "a", "b", "c", "d", "e", "f", "g", "h", "i",
            "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
            "w", "x", "z"};
    private String letterStyle = "minuscula_", language = "es", backgroundName;
    private ImageView[] letterImages;
    /**
     * Slot 0 holds the target of the set before, so the draw cannot repeat it; slots 1 to
     * choicesPerRound hold the tiles on screen. The loops skip zeros, so entries past the current
     * set must stay 0.
     */
    private int[] shownLetters = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0,  0, 0, 0};

    private BouncingImageMover[] letterTiles;
    private Animation animPanel, animTogether, animSlide, animMedal;

    /**
     * Read by TickLoop on its own thread, hence volatile; setting it ends the tick thread and both
     * 10 ms runnables at their next check.
     */
    private volatile boolean finished;
    /**
     * letterPending is true while a target awaits a pick, canPrompt lets TickLoop deal again after
     * the idle countdown, and roundOver is true in normal play and false during the pause between
     * levels.
     */
    private boolean canPrompt = true, letterPending,
            roundOver = true, medalShown = false, dialogShowing = false;

    private Dialog trophyDialog = null;
    private Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    private final String adUnitId = "ca-app-pub-0000000000000000/0000000000";

    /*
    *AL SALIR DEL JUEGO
    */
    @Override
    public void finish() {
        /* CODIGO PARA REALIZAR EXIT DE LETRAS*/
        // Slot 0 (the previous target) is also in a display slot, so it is not removed twice.
        shownLetters[0] = 0;
        // Each nonzero entry has one view after the frame's first child, so removing index 1 that
        // many times strips the tiles and leaves the first child in place.
        for (int i : shownLetters) {
            if (i != 0) {
                try {
                    frameLayout.removeViewAt(1);

                    letterTiles[i].releaseOnTarget = false;
                    letterTiles[i].moving = false;
                }
                catch (Exception ex) {
                }
            }
        }

        for (int i = 1; i <= letterCount; i++) {
            letterImages[i].setImageBitmap(null);
            letterImages[i].destroyDrawingCache();
        }

        frameImage.setImageBitmap(null);
        frameImage.destroyDrawingCache();

        // Set before super.finish so the tick thread and both 10 ms runnables stop on their next
        // pass.
        finished = true;
        super.finish();
    }

    /*
    *AVANZAR A EL SIGUIENTE NIVEL
    */
    public void advanceLevel(){
        // Clearing roundOver starts the pause handled by the second 10 ms runnable, which shows
        // the medal, waits and then sets roundOver again so TickLoop deals the new level's first
        // set. Example: leaving level 1 gives level 2 with 4 tiles per set.
        roundOver = false;
        correctCount = 0;
        choicesPerRound++;
        level++;
    }

    /*
    *BUCLE INFINITO, EL JUEGO SIEMPRE SE ENCUENTRA EN FUNCIONAMIENTO
    */
    class TickLoop implements Runnable {
        /**
         * The sleep spaces the posts about a second apart; all game state is changed inside the
         * posted runnable on the UI thread, not on this thread.
         */
        public void run() { while (!finished) {
            try { Thread.sleep(1000); }
            catch (Throwable t) { }
            handler.post(new Runnable() {
                public void run() {
                    /*LOGICA DE SI EL BUCLE DEL JUEGO CAE SOBRE LA LETRA*/
                    if (currentLetter > 0 && letterTiles[currentLetter].resetToCenter) {
                        playSound(language + letters[currentLetter]);
                        if (letterPending)
                            correctCount++;

                        letterTiles[currentLetter].resetToCenter = false;
                        letterPending = false;
                        canPrompt = false;
                    }
                    /*LOGICA DE SI EL LA LETRA CORRECTA SE PULSO*/
                    for (int i : shownLetters) {
                        if (i > 0) {
                            if (currentLetter > 0 && letterTiles[i].released) {
                                if (letterPending) {
                                    lives--;
                                    letterImages[currentLetter].startAnimation(animTogether);
                                    playSound(language + letters[currentLetter]);
                                    siguienteLetra(null);
                                }

                                letterTiles[i].released = false;
                            }
                        }
                    }

                    try {
                        // Acts only when no clip is playing, no target is pending and the idle
                        // countdown has re-enabled prompting. Four correct picks end the level;
                        // otherwise, while roundOver is true, a new set is dealt. At start
                        // roundOver and canPrompt are both true, so the first tick deals the first
                        // set.
                        if ((letterSound == null || !letterSound.isPlaying())
                                && !letterPending && canPrompt) {
                            if (correctCount == 4)
                                advanceLevel();

                            if (roundOver) {
                                letterPending = true;
                                canPrompt = false;
                                siguienteLetra(null);
                            }
                        }
                    } catch (Exception ex) {
                    }

                    // medalShown stops the loss dialog from reopening every second, and
                    // letterPending = true blocks dealing until the dialog resets the game.
                    if (lives == 0 && !medalShown) {
                        medalShown = true;
                        letterPending = true;
                        showMedal("perdio");
                    }

                    // Labels are refreshed every tick rather than at each change of lives or
                    // level.
                    livesText.setText(String.valueOf(lives));
                    levelText.setText(String.valueOf(level));
                }

            });
        } } }

    /*
    *LOGICA DE JUEGO
    */
    public void logicaDelJuego(View view){
        // No target is pending at start, so the first tick is free to deal.
        letterPending=false;

        //Inicia el bucle de tiempo.
        new Thread(new TickLoop()).start();
        this.handler.post(new Runnable() {
            public void run() {
                // After an answer, letterPending and canPrompt are both false: the current tile is
                // halted and idleTicks counts 10 ms steps. At 30 steps (about 0.3 s plus
                // scheduling delay), canPrompt lets TickLoop deal again.
                if (!letterPending && !canPrompt) {
                    canPrompt = false;
                    letterTiles[currentLetter].moving = false;
                    idleTicks++;
                }

                if (idleTicks == 30){
                    idleTicks = 0;
                    canPrompt = true;
                }

                if (!finished)
                    handler.postDelayed(this, 10);
            }
        });

        this.handler.post(new Runnable() {
            public void run() {
                // Runs only during the pause between levels. The medal is shown once per pause,
                // and backgroundTicks stops while the dialog is open, so the pause ends about 50
                // steps after the dialog is dismissed.
                if (!roundOver) {
                    roundOver = false;

                    if (!dialogShowing)
                        backgroundTicks++;

                    if (!medalShown) {
                        medalShown = true;
                        backgroundName = "medalla";

                        // advanceLevel has already raised level, so level - 1 is the level just
                        // finished. Finishing level 10 gives the trophy; any other level gives an
                        // interstitial ad, if one is loaded, then a medal.
                        if (level - 1 == trophyLevel) {
                            showMedal("trofeo");
                        } else {
                            showInterstitialAd();
                            showMedal("medalla");
                        }
                    }
                }

                // Ends the pause: roundOver lets TickLoop deal again, and the background becomes
                // the drawable named "fondo" plus the level, e.g. "fondo2" on reaching level 2.
                if (backgroundTicks == 50) {
                    medalShown = false;
                    backgroundTicks = 0;
                    roundOver = true;
                    backgroundName = "fondo" + Integer.toString(level);
                    backgroundId = getResources().
                            getIdentifier(backgroundName, "drawable", getPackageName());
                    frameImage.setImageResource(backgroundId);
                    frameImage.startAnimation(animSlide);
                }

                if (!finished)
                    handler.postDelayed(this, 10);
            }
        });

    }

    public void loadLanguage(){
        SharedPreferences preferencia = getSharedPreferences("preferencia_juegoparanenes", Context.MODE_PRIVATE);
        // Preference "idioma" set to 0, or missing, selects "es" and any other value selects "us".
        // The code prefixes every sound name, e.g. "es" + "b" gives "esb".
        if (preferencia.getInt("idioma", 0) == 0)
            language = "es";
        else
            language = "us";
    }

    /*MENCIONAR LA LETRA*/
    public void mencionaLetra(View view){
        // Plays the question clip, then the posted runnable re-posts itself every 50 ms until that
        // clip ends and then plays the target's clip. If a clip is already playing, the question
        // is skipped and the letter waits for the running clip instead.
        try{
            if (letterSound == null || !letterSound.isPlaying())
                playSound(language + "cualeslaletra");

            handler.post(new Runnable(){
                public void run() {
                    try {
                        if (letterSound == null || !letterSound.isPlaying())
                            playSound(language + letters[currentLetter]);
                        else
                            handler.postDelayed(this, 50);
                    }

                    catch (Exception ex) {}
                } } );
        } catch (Exception ex)
        { Log.i("Error en este objeto. ", letters[currentLetter]); }
    }

    /*
    *FUNCION EN DONED LA ACTIVDAD SE A CREADO
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        else
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Full screen with no title, so the frame gets the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_abc);

        /*ADMOD ANUNCIOS*/
        interstitialAd = new InterstitialAd(this);
        // The ad is requested once here; showInterstitialAd shows it only once it has loaded.
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest =
                new AdRequest.Builder().
                        build();
                interstitialAd.loadAd(adRequest);

        /*ANALITICAS DE FIREBASE*/
        analytics = FirebaseAnalytics.getInstance(this);


           /* MUSICA DE FONDO */
            //Variable para el Media Player
        try{
            backgroundMusic = MediaPlayer.create(this, R.raw.cancion_fondo10);
            backgroundMusic.setLooping(true);
            // Loops for the whole activity, at 0.3 on the left channel and silent on the right.
            backgroundMusic.setVolume(.3f, 0);
            backgroundMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer arg0) {
                }
            });

            backgroundMusic.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer arg0, int width, int height) {
                }
            });

            backgroundMusic.setOnCompletionListener(new   MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                }
            });

            if(backgroundMusic != null){
                if(!backgroundMusic.isPlaying()){
                    backgroundMusic.start();
                }
            }
        } catch (Exception ex)
        { }

        livesText = (TextView)findViewById(R.id.textVida);
        levelText = (TextView)findViewById(R.id.textPantalla);

        livesText.setText(String.valueOf(lives));
        levelText.setText(String.valueOf(level));

        // Sets the sound prefix before the tick loop can play any letter.
        loadLanguage();

        /*IMAGEN DE FONDO*/
        frameImage = (ImageView)findViewById(R.id.imagenmarco);
        backgroundName = "fondo1";
        backgroundId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
        frameImage.setImageResource(backgroundId);
        // The frame's edges are known only after layout, so they are read on every pre-draw;
        // onWindowFocusChanged and siguienteLetra copy them into the tiles.
        frameImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect rectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                frameTop = window.findViewById(R.id.imagenmarco).getTop();
                frameLeft = window.findViewById(R.id.imagenmarco).getLeft();
                frameRight = window.findViewById(R.id.imagenmarco).getRight();
                frameBottom = window.findViewById(R.id.imagenmarco).getBottom();

                return true;
            }
        });

        frameLayout = (ViewGroup)findViewById(R.id.marco);
        letterImages = new ImageView[31];
        letterTiles = new BouncingImageMover[31];

        frameLayout = (ViewGroup)findViewById(R.id.marco);
        letterImages = new ImageView[31];
        letterTiles = new BouncingImageMover[31];

        /*ANIMACIONES PARA LAS ACTIVIDADES DENTRO DEL JUEGO*/
        animPanel = AnimationUtils.loadAnimation(this, R.anim.panimacion);
        animTogether = AnimationUtils.loadAnimation(this, R.anim.ptogether);
        animSlide = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);
        animMedal = AnimationUtils.loadAnimation(this, R.anim.protacion);

        // Each letter gets its view and mover once; the drawable name is the style prefix plus the
        // letter, e.g. "minuscula_" + "a".
        for (int i = 1; i <= letterCount; i++) {
            letterImages[i] = new ImageView(this);
            int letterId = getResources().
                    getIdentifier(letterStyle + letters[i], "drawable", getPackageName());

            letterImages[i].setImageResource(letterId);
            letterTiles[i] = new BouncingImageMover(letterImages[i],
                    (letters[i]), animPanel, animTogether);
        }

        // Not cancelable, so the dialog closes only through the click handler on its image set in
        // showMedal.
        trophyDialog = new Dialog(this, R.style.NewDialog);
        trophyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trophyDialog.setCancelable(false);
        trophyDialog.setContentView(R.layout.activity_trofeo);

                // Starts the loops only after the labels, tiles and dialog exist, since the
                // runnables use all of them.
                logicaDelJuego(null);

    }

    /*INTERFAZ DE MENU*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed without finish (as on rotation), the loops stop as well.
        finished = true;
        if (backgroundMusic != null) backgroundMusic.release();
        if (resultSound != null) resultSound.release();
        if (letterSound != null) letterSound.release();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        // The looping music stops while the screen is away; onResume starts it again.
        try { backgroundMusic.pause(); } catch (Exception ex) { }
        super.onPause();
    }

    @Override
    public void onResume(){
        try { backgroundMusic.start(); } catch (Exception ex) { }
        super.onResume();
    }

    @Override
    public void onStart(){

        super.onStart();
    }

    @Override
    public void onStop(){

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasfocus){
        // Gives every tile the frame edges recorded by the pre-draw listener; siguienteLetra sets
        // them again for each tile it deals.
        for (int i = 1; i <= letterCount; i++) {
            letterTiles[i].minX = frameLeft;
            letterTiles[i].maxX = frameRight;
            letterTiles[i].minY = frameTop;
            letterTiles[i].maxY = frameBottom;
        }
    }

    /**
     * Only the first `length` entries are checked, so slots not yet filled this round are ignored.
     */
    public static boolean contains(int[] array, int length, int v) {
        for (int i=0; i<length; i++)
            if (array[i] == v)
                return true;
        return false;
    }

    /*
    * CAMBIAR EL ESTILO DE LA LETRA*/
    public void cambiaImagenLetra(View view) {
        // Cycles the prefix from "minuscula_" to "mayuscula_" to "cursiva_" and back, then reloads
        // the images.
        if (letterStyle == "minuscula_")
            letterStyle = "mayuscula_";
        else if (letterStyle == "mayuscula_")
            letterStyle = "cursiva_";
        else if (letterStyle == "cursiva_")
            letterStyle = "minuscula_";

        cambiarTipoletra(null);
    }

    /*
    * CAMBIAR EL ESTILO DE LA LETRA*/
    public void cambiarTipoletra(View view) {
        // Tiles already on screen change at once, because the same ImageViews are reused.
        for(int i = 1; i <= letterCount; i++){
            int letterId = getResources().
                    getIdentifier(letterStyle + letters[i], "drawable", getPackageName());
            letterImages[i].setImageResource(letterId);
        }
    }

    /*
    *ACTIVA FUNCION DE EXIT DE LA APLICACION
     */
    public void salir(View view){
        finish();
    }

    /*
   * Permite que la pantalla aparezcan las letras y fondos
   */
    public void siguienteLetra(View v) {
        try {
            // A playing clip only clears letterPending, and nothing is dealt this call.
            if (letterSound != null && letterSound.isPlaying())
                letterPending = false;

            // One set is dealt unless a clip is playing; mencionaLetra then asks for its letter. If
            // the question cannot start, the set stays: none is dealt again.
            if (letterSound == null || !letterSound.isPlaying()) {
                //Genera numero random al azar.
                Random rand = new Random();
                // Cleared so a failure part-way through the deal leaves no target chosen.
                currentLetter = 0;

                //recore bucle y libera la imagen si esta libre
                // Slot 0 (the previous target) is also in a display slot, so it is not removed
                // twice.
                shownLetters[0] = 0;
                for(int i : shownLetters)
                    if (i != 0) {
                        try {//remover el primer Hijo de la pila dentro del marco.
                            frameLayout.removeViewAt(1);

                            letterTiles[i].releaseOnTarget = false;
                            letterTiles[i].moving = false;
                        }
                        catch (Exception ex) {
                        }
                    }
                //recore todas las letras que se tiene y selecciona las que se pueden mostrar
                for (int i = 0; i <=letterCount; i++)
                    shownLetters[i] = 0;

                //genera la siguiente letra de manera aleatoria
                int maxLetterId = letterCount;
                // Early levels draw from a small pool: 3 tiles use letters 1 to 6 and 4 tiles use
                // 1 to 7; from 5 tiles on, all 25 letters are drawn.
                if (choicesPerRound < maxChoices + 1)
                    maxLetterId  = choicesPerRound + maxChoices - 1;

                // contains checks indices below i, and index 0 is always among them, so the last
                // target is kept out of the whole new set.
                shownLetters[0] = previousLetter;
                // Tiles are square, an eighth of the frame's right edge; e.g. 1080 gives 135 px.
                int letterSize = frameRight / 8;
                LinearLayout.LayoutParams letterParams =
                        new LinearLayout.LayoutParams(letterSize, letterSize);

                for (int i = 1; i <= choicesPerRound; ) {
                    do {
                        // nextInt(maxLetterId) + 1 yields 1 to maxLetterId; the draw repeats until
                        // the letter is neither in this set nor in slot 0.
                        currentLetter = rand.nextInt((maxLetterId - 1) + 1) + 1;
                    } while (contains(shownLetters, i,currentLetter));

                    //apuntando a la letre actual.
                    shownLetters[i] = currentLetter;

                    //*SE ASIGNAN LAS MEDIAS PARA LA IMAGENES*/
                    letterImages[currentLetter].setLayoutParams(letterParams);
                    // The tile joins the frame and gets the current frame edges as limits before
                    // it starts moving.
                    frameLayout.addView(letterImages[currentLetter]);
                    letterTiles[currentLetter].minX = frameLeft;
                    letterTiles[currentLetter].maxX = frameRight;
                    letterTiles[currentLetter].minY = frameTop;
                    letterTiles[currentLetter].maxY = frameBottom;
                    letterTiles[currentLetter].releaseOnTarget = false;
                    letterTiles[currentLetter].moving = true;

                    i++;
                }

                //Almacena la letra seleccionada.
                previousLetter = currentLetter;
                // The last tile drawn becomes the target; only it gets releaseOnTarget, and
                // previousLetter keeps it for slot 0 of the next set.
                letterTiles[currentLetter].releaseOnTarget = true;
                mencionaLetra(null);
                // Marked pending after the question is queued, so TickLoop begins scoring picks.
                letterPending = true;
            }
        }
        catch (Exception ex) {
        }
    }

    public void playSound(String sndName) {
        try {
            // Only one clip player exists; resetting and releasing the old one first also cuts off
            // any clip still playing.
            if (letterSound != null) {
                letterSound.reset();
                letterSound.release();
            }

            // The clip is found by name among raw resources. Any failure from here on is
            // swallowed, and no clip plays.
            int i = getResources().
                    getIdentifier(sndName, "raw", "com.example.juegoparanene");

            letterSound = MediaPlayer.create(this, i);
            letterSound.setLooping(false);
            letterSound.setVolume(1f, 1f);
            letterSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
            letterSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { public void onPrepared(MediaPlayer arg0) { } });
            letterSound.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() { public void onVideoSizeChanged(MediaPlayer arg0, int width, int height) { } });
            letterSound.setOnCompletionListener(new   MediaPlayer.OnCompletionListener() { public void onCompletion(MediaPlayer arg0) { } });
            letterSound.start();
        }
        catch (Exception ex) {
        }
    }

    public void showInterstitialAd() {
        // If the ad has not loaded yet, nothing is shown and the medal follows directly.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    public void showMedal(final String name) {
        // dialogShowing holds backgroundTicks until the dialog is dismissed; the dialog shows
        // level - 1, the number of levels finished.
        dialogShowing = true;
        ((TextView)trophyDialog.findViewById(R.id.textoNivel)).
                setText(String.valueOf(level - 1));
        trophyDialog.show();

        try{
            // The sound follows the result name: "perdio" and "trofeo" have their own clips, and
            // any other name gets the trompeta clip.
            if (name == "perdio")
                resultSound = MediaPlayer.create(this, R.raw.llorar);
            else if (name == "trofeo")
                resultSound = MediaPlayer.create(this, R.raw.trofeo);
            else
                resultSound = MediaPlayer.create(this, R.raw.trompeta);

            resultSound.setLooping(false);
            resultSound.setVolume(1f, 0);
            resultSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer arg0) { }
            });
            resultSound.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer arg0, int width, int height) { }
            });
            resultSound.setOnCompletionListener(new   MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) { }
            });

            resultSound.start();
        } catch (Exception ex)
        { }

        // The dialog image is the drawable with the same name as the result.
        int trophyId = getResources().getIdentifier(name, "drawable",
                getPackageName());
        ((ImageView)trophyDialog.findViewById(R.id.imageMedalla)).setImageResource(trophyId);
        ((ImageView)trophyDialog.findViewById(R.id.imageMedalla)).startAnimation(animMedal);
        ((ImageView)trophyDialog.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the result clip so the next showMedal creates a fresh player.
                trophyDialog.dismiss();

                try{resultSound.release();} catch (Exception ex) {}

                dialogShowing = false;

                // Only a loss or the trophy restarts the game: counters, style and background
                // return to their start values and a new set is dealt. roundOver = false, with
                // medalShown still true, runs one pause without a second dialog. A plain medal
                // only closes the dialog, which lets the pause count on.
                if (name == "perdio" || name == "trofeo") {
                    correctCount = 0;
                    roundOver = false;
                    choicesPerRound = 3;
                    level = 1;
                    correctCount = 0;
                    lives = 5;
                    trophyLevel = 10;
                    letterStyle = "minuscula_";
                    backgroundName = "fondo1";
                    backgroundId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
                    frameImage.setImageResource(backgroundId);
                    letterPending = true;
                    canPrompt = false;
                    siguienteLetra(null);
                }
            }
        });
    }
}
