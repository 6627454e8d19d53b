/*
 * Runs an animal-recognition game. Each deal places three to five distinct animal images on a
 * board as BouncingImageMover sprites, marks the last one dealt as the target, and speaks a
 * question followed by the target's name. A GameLoop thread wakes once a second and posts its
 * checks to the main-thread handler. Two handler runnables repost every 10 ms: one times the pause
 * after a presentation, the other runs the medal and background change between levels. State is
 * shared through flags rather than calls: questionActive, readyForNext and canAdvance decide which
 * loop acts next, and finished stops all three. Dismissing a presentation counts a correct answer,
 * lives reaching zero or a finished level shows a medal, and tapping a dialog's image is what
 * moves play on.
 */
package com.welvenor.juegoparanene;

import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class AnimalActivity extends AppCompatActivity {

    /**
     * Size of the presentation GIF, rebuilt on each showPresentation call at 60% of the frame's
     * right and bottom edges.
     */
    public RelativeLayout.LayoutParams presentParams;
    public Dialog presentDialog;
    public Dialog medalDialog;
    /**
     * Created with the activity on the main thread, so runnables posted from the GameLoop thread
     * run on the UI thread, where all game state other than finished is read and written.
     */
    Handler handler = new Handler();

    private TextView lifeText;
    private GifView presentView;
    private TextView levelText;

    private Animation animShow, animHide, animBackground;
    private Animation animMedal;

    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;

    /**
     * correctCount counts dismissed presentations in the current level and letterCount is how many
     * animals each deal shows. currentIndex and lastIndex hold the target's index into images and
     * sprites, and previousIndex holds the last target already presented.
     */
    private int correctCount, lives, letterCount, level, trophyLevel, currentIndex, lastIndex, previousIndex;
    /**
     * totalCells is the number of animals, indices 1 to 30; maxChoices is both the number of
     * correct answers per level and one less than the largest deal.
     */
    private final int totalCells, maxChoices;

    /**
     * Bounds of the board frame, written by the pre-draw listener set in onCreate and 0 until it
     * first runs; they limit sprite movement and size the icons and the presentation.
     */
    private int frameTop, frameLeft, frameRight, frameBottom;
    /**
     * musicPlayer loops the background music, voicePlayer speaks questions and names and is
     * replaced on every playSound, and resultPlayer plays the medal sound.
     */
    private MediaPlayer musicPlayer, voicePlayer, resultPlayer;

    /**
     * Entry 0 is empty so that names line up with images and sprites, which use indices 1 to
     * totalCells.
     */
    private String[] animalNames;
    private String imagePrefix, languageCode, backgroundName;

    private ViewGroup boardLayout;

    private ImageView[] images;
    private ImageView frameImage;

    /**
     * Slot 0 holds the previous round's target and slots 1 to letterCount hold the animals on the
     * board; 0 marks an empty slot, so index 0 is never dealt.
     */
    private int[] activeCells;

    /**
     * Volatile because GameLoop reads it on its own thread to know when to leave its sleep loop.
     */
    private volatile boolean finished;
    /**
     * questionActive means a question is open and released sprites cost lives; readyForNext is set
     * by the wait runnable after a presentation; canAdvance is cleared between levels until the
     * background changes; rewardShown keeps a medal from being shown twice.
     */
    private boolean questionActive, readyForNext, canAdvance, rewardShown, presenting, medalShowing, firstRound, animalMentioned;
    private BouncingImageMover[] sprites;
    /**
     * waitTicks and backgroundTicks count 10 ms handler ticks; backgroundId is the drawable
     * resource of the current frame background.
     */
    private int waitTicks, backgroundTicks, backgroundId;

    private final String adUnitId = "ca-app-pub-0000000000000000/0000000000";

    public AnimalActivity() {
        correctCount = 0;
        letterCount = 3;
        level = 1;
        lives = 5;
        trophyLevel = 10;

        totalCells = 30;
        maxChoices = 4;

        animalNames = new String[] { "", "ardilla", "asno", "avestruz", "ballena", "buho", "caballo", "camello", "canario", "canguro", "castor", "cerdo", "cisne", "delfin",
                "elefante", "gallina", "gato", "grillo", "hipopotamo", "hiena", "jirafa", "leon","loro", "paloma", "pavo", "perro", "rana", "raton", "reno", "tigre", "tortuga" };
        imagePrefix = "animal_";
        languageCode = "es";

        // totalCells+1 entries: one per animal index plus slot 0.
        activeCells = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        readyForNext = true;
        canAdvance = true;
        rewardShown = false;
        finished = false;
        presenting = false;
        medalShowing = false;
        firstRound = true;
        animalMentioned = false;

        waitTicks = 0;
        backgroundTicks = 0;
        currentIndex = 0;
        lastIndex = 0;
        // Lies outside the range of dealt indices, so the first target always passes the lastIndex
        // != previousIndex check in GameLoop.
        previousIndex = 100;

        presentDialog = null;
        medalDialog = null;
    }

    /**
     * Checks only the first length entries. siguienteLetra passes the slot it is filling, so slot
     * 0 and the animals already dealt are compared. Example: slots holding 7, 12 and 3 with length
     * 3 reject 7, 12 and 3 and accept anything else.
     */
    public static boolean contains(int[] array, int length, int value) {
        for (int i=0; i<length; i++)
            if(array[i] == value)
                return true;

        return false;
    }

    /**
     * Releases the current voice player before creating one for the raw resource with the given
     * name, so only one spoken sound plays at a time. Any exception, such as a resource that is
     * not found, is swallowed and nothing plays.
     */
    public void playSound(String soundName) {

        try {

            if(voicePlayer!=null) {
                voicePlayer.reset();
                voicePlayer.release();
            }

            voicePlayer = MediaPlayer.create(this, getResources().getIdentifier(soundName, "raw", "com.example.juegoparanene"));
            voicePlayer.setVolume(1, 1);
            voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                }
            });

            voicePlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                }
            });

            voicePlayer.start();

            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }
        catch(Exception e) {

        }
    }

    /**
     * Sets presenting so GameLoop skips its checks while the dialog is up. Example: frameRight
     * 1000 and frameBottom 800 give a 600 by 480 GIF. The animal's name is spoken once per
     * presentation; animalMentioned is cleared again when the GIF is tapped.
     */
    public void showPresentation(String gifName, String id) {

        presenting = true;
        int resId = getResources().getIdentifier(gifName, "drawable", getPackageName());
        presentDialog.show();
        int w = frameRight*60/100;
        int h = frameBottom*60/100;

        presentParams = new RelativeLayout.LayoutParams(w,h);

        if(!animalMentioned) {
            animalMentioned = true;
            mencionaAnimal(null);
        }

        ((GifView)presentDialog.findViewById(R.id.imagePresenta)).setLayoutParams(presentParams);
        ((GifView)presentDialog.findViewById(R.id.imagePresenta)).loadRawGif(resId);

        ((GifView)presentDialog.findViewById(R.id.imagePresenta)).setOnClickListener(new View.OnClickListener() {
            // Tapping the GIF counts a correct answer and hands over to the wait runnable. With
            // questionActive and readyForNext both false, that runnable counts 30 ticks before
            // GameLoop may deal. Setting previousIndex to lastIndex and clearing resetToCenter
            // keep the same target from being presented again.
            @Override
            public void onClick(View v) {
                presentDialog.dismiss();
                presenting = false;
                sprites[currentIndex].resetToCenter = false;
                questionActive = false;
                readyForNext = false;
                animalMentioned = false;
                correctCount++;
                previousIndex = lastIndex;

                if(voicePlayer!=null) {
                    voicePlayer.stop();
                    voicePlayer.release();
                    voicePlayer = null;
                }
            }
        });
    }

    /**
     * The medal text shows level-1, the level just finished once advanceLevel has run; for
     * example, level 4 shows 3.
     */
    public void showMedal(String name) {

        medalShowing = true;
        ((TextView)medalDialog.findViewById(R.id.textoNivel)).setText(String.valueOf(level-1));
        medalDialog.show();



        try {
            // name is compared by reference, so callers must pass these literals directly. "perdio"
            // plays llorar, "trofeo" plays trofeo, and anything else plays trompeta.
            resultPlayer = name == "perdio" ? MediaPlayer.create(this, R.raw.llorar)
                    : name == "trofeo" ? MediaPlayer.create(this, R.raw.trofeo)
                    : MediaPlayer.create(this, R.raw.trompeta);
            resultPlayer.setLooping(false);
            // Plays on the left channel only, since setVolume takes the left volume first and then
            // the right.
            resultPlayer.setVolume(1, 0);
            resultPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                }
            });

            resultPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                }
            });

            resultPlayer.start();

            resultPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }
        catch(Exception e) {

        }

        // name also selects the drawable shown, looked up in this package.
        int resId = getResources().getIdentifier(name, "drawable", getPackageName());
        ((ImageView)medalDialog.findViewById(R.id.imageMedalla)).setImageResource(resId);
        ((ImageView)medalDialog.findViewById(R.id.imageMedalla)).startAnimation(animMedal);

        ((ImageView)medalDialog.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener() {
            // Dismissing the medal releases its sound. After a loss or the trophy, it also
            // restarts at level 1 with five lives and deals at once.
            @Override
            public void onClick(View v) {
                medalDialog.dismiss();

                try { resultPlayer.release(); } catch(Exception e) { }
                medalShowing = false;

                if(name == "perdio" || name == "trofeo") {
                    //Reset
                    correctCount = 0;
                    // With canAdvance false and rewardShown still true, the background runnable
                    // counts its 50 ticks without showing another medal. It then restores
                    // canAdvance and the level 1 background.
                    canAdvance = false;

                    letterCount = 3;
                    level = 1;
                    correctCount = 0;
                    lives = 5;

                    trophyLevel = 10;

                    imagePrefix = "minuscula_";
                    backgroundName = "fondo1";
                    backgroundId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
                    frameImage.setImageResource(backgroundId);

                    questionActive = true;
                    readyForNext = false;
                    siguienteLetra(null);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Board views are detached and sprites stopped before their bitmaps are cleared. finished
        // then stops GameLoop and both handler loops. Slot 0 (the previous target) is also in a
        // display slot, so it is not removed twice.
        activeCells[0] = 0;
        for(int i: activeCells) {
            if (i!=0) {
                try {
                    boardLayout.removeViewAt(1);
                    sprites[i].releaseOnTarget = false;
                    sprites[i].moving = false;
                }
                catch(Exception e) {

                }
            }
        }

        // Bitmaps of every animal image are dropped, not only those on the board.
        for (int i=1; i<=totalCells; i++) {
            images[i].setImageBitmap(null);
            images[i].destroyDrawingCache();
        }

        frameImage.setImageBitmap(null);
        frameImage.destroyDrawingCache();

        finished = true;

        if(musicPlayer!=null) musicPlayer.release();

        super.finish();
    }

    /**
     * level rises without limit while letterCount is capped; the background runnable compares
     * level-1 with trophyLevel to choose the trophy.
     */
    public void advanceLevel() {
        canAdvance = false;
        correctCount = 0;

        letterCount++;
        level++;

        // Board size grows by one per level up to maxChoices+1. Example: 3, 4, 5, then stays at 5.
        if (letterCount > maxChoices + 1) letterCount = maxChoices + 1;
    }

    /**
     * Shows the interstitial only if the single ad requested in onCreate has finished loading;
     * otherwise the medal appears without it.
     */
    public void showAd() {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Sleeps a second, then posts one check to the handler, so all of its work runs on the UI
     * thread. It exits once finished is set, up to a second later. While a presentation is up,
     * each posted check does nothing.
     */
    class GameLoop implements Runnable{
        public void run() {
            while(!finished){
                try {
                    Thread.sleep(1000);
                } catch (Throwable t) {
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!presenting) {

                            //Show presentation
                            if (currentIndex > 0 && sprites[currentIndex].resetToCenter && !presenting && lastIndex != previousIndex) {
                                showPresentation("animal_" + sprites[currentIndex].label, "Prueba");
                            }

                            // Slot 0 is included, so the previous target is checked too. A
                            // released sprite while a question is open costs one life, hides the
                            // target, speaks its name and deals again. released is cleared either
                            // way, so each release counts once.
                            for (int i : activeCells) {
                                if (i > 0 && currentIndex > 0 && sprites[i].released) {
                                    if (questionActive) {
                                        lives--;

                                        images[currentIndex].startAnimation(animHide);
                                        playSound(languageCode + animalNames[currentIndex]);
                                        siguienteLetra(null);
                                    }

                                    sprites[i].released = false;
                                }
                            }

                            try {
                                // No new round starts while a voice is still speaking.
                                if (voicePlayer != null && voicePlayer.isPlaying()) {
                                    //If voice mention doesn't finish
                                } else {
                                    //Next cycle
                                    if (readyForNext && !questionActive) {
                                        // Four correct answers (maxChoices) end a level.
                                        // advanceLevel clears canAdvance, which makes the
                                        // background runnable show the medal.
                                        if (correctCount == maxChoices) {
                                            advanceLevel();
                                        }

                                        if (canAdvance) {
                                            questionActive = true;
                                            readyForNext = false;
                                            siguienteLetra(null);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // questionActive is set so that no further lives are taken.
                            // rewardShown also keeps the background runnable from showing a level
                            // medal after the loss medal's reset.
                            if (lives == 0 && !rewardShown) {
                                rewardShown = true;
                                questionActive = true;
                                showMedal("perdio");
                            }

                            // The counters are refreshed once a second.
                            lifeText.setText(String.valueOf(lives));
                            levelText.setText(String.valueOf(level));

                        }
                    }
                });
            }

        }
    }

    /**
     * Called from onCreate; starts GameLoop and the two 10 ms runnables.
     */
    public void logicaDelJuego(View view) {
        questionActive = false;

        new Thread(new GameLoop()).start();

        //Run main loop
        handler.post(new Runnable() {
            @Override
            public void run() {

                // After a presentation is dismissed, the target stops moving and waitTicks counts
                // up. Thirty ticks, at least 300 ms, set readyForNext for GameLoop.
                if(!questionActive && !readyForNext) {
                    readyForNext = false;
                    sprites[currentIndex].moving = false;

                    waitTicks++;
                }

                if (waitTicks == 30) {
                    waitTicks = 0;
                    readyForNext = true;
                }

                // Both runnables repost themselves every 10 ms until finish or onDestroy sets
                // finished.
                if(!finished) handler.postDelayed(this, 10);
            }
        });

        //Run background transition and medal reward
        handler.post(new Runnable() {
            @Override
            public void run() {

                // canAdvance false means a level has just ended. rewardShown makes the medal
                // appear once per level. backgroundTicks advance only while no medal is showing,
                // so the 50 ticks run after the medal is tapped.
                if(!canAdvance) {
                    canAdvance = false;

                    if(!medalShowing) backgroundTicks++;

                    if(!rewardShown) {
                        rewardShown = true;
                        backgroundName = "medalla";

                        // advanceLevel has already raised level, so level-1 is the level just
                        // finished. Example: finishing level 10 gives level 11, and 11-1 equals
                        // trophyLevel 10, so the trophy is shown; other levels get an ad and a
                        // medal.
                        if(level-1 == trophyLevel) {
                            showMedal("trofeo");
                        }
                        else {
                            showAd();
                            showMedal("medalla");
                        }
                    }
                }

                // After 50 ticks play resumes: GameLoop may deal again, and the frame shows the
                // background for the new level, for example fondo3 at level 3.
                if (backgroundTicks == 50) {
                    rewardShown = false;
                    backgroundTicks = 0;
                    canAdvance = true;
                    backgroundName = "fondo"+Integer.toString(level);
                    backgroundId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
                    frameImage.setImageResource(backgroundId);
                    frameImage.startAnimation(animBackground);
                }

                if(!finished) handler.postDelayed(this, 10);
            }
        });
    }

    /**
     * Preference value 0 gives the es prefix and any other value gives us. The prefix is put
     * before sound names, so es and gato form esgato.
     */
    public void loadLanguage() {
        int l = getSharedPreferences("preferencia_juegoparanenes", MODE_PRIVATE).getInt("idioma",0);
        languageCode = (l == 0)?  "es" : "us";
    }

    /**
     * Speaks languageCode plus the target's name unless a voice is already playing. It then polls
     * every 50 ms until the voice ends and plays the name without the language prefix.
     */
    public void mencionaAnimal(View view) {
        if(voicePlayer==null || !voicePlayer.isPlaying()) playSound(languageCode + animalNames[currentIndex]);

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(voicePlayer!=null && voicePlayer.isPlaying()) handler.postDelayed(this, 50);
                    else {
                        playSound(animalNames[currentIndex]);
                    }
                }
                catch(Exception e) {

                }
            }
        });
    }

    /**
     * Plays the question sound, then polls every 50 ms and, once that sound ends, speaks the
     * target's name with the language prefix. Called at the end of each deal.
     */
    public void mencionaLetra(View view) {

        try {

            if(voicePlayer==null || !voicePlayer.isPlaying()) playSound(languageCode + "cualeselanimal");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(voicePlayer!=null && voicePlayer.isPlaying()) handler.postDelayed(this, 50);
                        else playSound(languageCode + animalNames[currentIndex]);
                    }
                    catch(Exception e) {

                    }
                }
            });
        }
        catch (Exception e) {
            Log.i("Error en este objeto. ", animalNames[currentIndex]);
        }
    }

    /**
     * Order matters: images and sprites must exist before logicaDelJuego starts the loops, and
     * both dialogs must exist before GameLoop can show a presentation or a medal.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_animal);

        //Ads
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        //analytics
        analytics = FirebaseAnalytics.getInstance(this);

        //Music
        try{
            musicPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10);
            musicPlayer.setLooping(true);
            // Quiet and on the left channel only; it keeps looping until it is paused in onPause
            // or released.
            musicPlayer.setVolume(0.3f, 0);
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });

            musicPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                }
            });

            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            if(musicPlayer!=null) musicPlayer.start();
        }
        catch(Exception e) {

        }

        //UI
        lifeText = findViewById(R.id.textVidaAnimal);
        levelText = findViewById(R.id.textPantallaAnimal);

        lifeText.setText(String.valueOf(lives));
        levelText.setText(String.valueOf(level));
        // The language is read once here, so a later change to the preference takes effect only
        // when the activity is created again.
        loadLanguage();

        presentView = (GifView)findViewById(R.id.imagePresenta);

        //Board
        frameImage = (ImageView) findViewById(R.id.imagenmarcoAnimal);

        backgroundName = "fondo1";
        backgroundId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
        frameImage.setImageResource(backgroundId);
        // Runs before every draw and records the frame's edges; returning true lets drawing go on.
        frameImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect area = new Rect();
                Window window = AnimalActivity.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(area);

                frameTop = window.findViewById(R.id.imagenmarcoAnimal).getTop();

                frameLeft = window.findViewById(R.id.imagenmarcoAnimal).getLeft();
                frameRight = window.findViewById(R.id.imagenmarcoAnimal).getRight();
                frameBottom = window.findViewById(R.id.imagenmarcoAnimal).getBottom();

                return true;
            }
        });
        boardLayout = (ViewGroup)findViewById(R.id.marcoAnimal);
        images = new ImageView[totalCells+1];
        sprites = new BouncingImageMover[totalCells+1];
        boardLayout = (ViewGroup)findViewById(R.id.marcoAnimal);
        images = new ImageView[totalCells+1];
        sprites = new BouncingImageMover[totalCells+1];

        //Animations
        animShow = AnimationUtils.loadAnimation(this, R.anim.panimacion);
        animHide = AnimationUtils.loadAnimation(this, R.anim.ptogether);
        animBackground = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);
        animMedal = AnimationUtils.loadAnimation(this, R.anim.protacion);

        //initialize image
        for (int i=1; i<=totalCells; i++) {
            images[i] = new ImageView(this);
            int resId = getResources().getIdentifier(imagePrefix+animalNames[i], "drawable", getPackageName());
            images[i].setImageResource(resId);
            sprites[i] = new BouncingImageMover(images[i], animalNames[i], animShow, animHide);
        }

        //Layout for congratulations
        medalDialog = new Dialog(this, R.style.NewDialog);
        medalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through the medal image's click listener.
        medalDialog.setCancelable(false);
        medalDialog.setContentView(R.layout.activity_trofeo);

        //Show Layout for drawing
        presentDialog = new Dialog(this, R.style.NewDialog);
        presentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only when the GIF is tapped.
        presentDialog.setCancelable(false);
        presentDialog.setContentView(R.layout.activity_presenta);

        logicaDelJuego(null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroyed without finish (as on rotation), the loops stop as well.
        finished = true;
        if (musicPlayer!=null) musicPlayer.release();
        if (resultPlayer!=null) resultPlayer.release();
        if (voicePlayer!=null) voicePlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The looping music stops while the screen is away; onResume starts it again.
        try { musicPlayer.pause(); } catch(Exception e) { }
        super.onPause();

    }

    @Override
    public void onResume() {
        try { musicPlayer.start(); } catch(Exception e) { }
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

    /**
     * Copies the frame bounds into all thirty sprites, not only those on the board, so sprites
     * dealt later also get the latest measured frame.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (int i=1; i<= totalCells; i++) {
            sprites[i].minX = frameLeft;
            sprites[i].maxX = frameRight;
            sprites[i].minY = frameTop;
            sprites[i].maxY = frameBottom;
        }
    }


    public void salir(android.view.View view) {
        finish();
    }


    public void siguienteLetra(android.view.View view) {
        try {
            // Clearing questionActive lets play recover. The wait runnable counts its 30 ticks and
            // sets readyForNext, and GameLoop then calls this method again.
            if (voicePlayer != null && voicePlayer.isPlaying()) {
                questionActive = false;
            }

            // One deal, then mencionaLetra asks for its animal; if the question cannot start, the
            // deal stays. If a voice was already playing on entry, nothing is dealt.
            if (voicePlayer == null || !voicePlayer.isPlaying()) {
                int iconSize;

                Random random = new Random();

                // The deal loop leaves the last index dealt in currentIndex, which becomes the
                // target.
                currentIndex = 0;

                // Each nonzero slot removes one child at index 1, so child 0 of the board is never
                // removed here. Slot 0 (the previous target) is also in a display slot, so it is
                // not removed twice.
                activeCells[0] = 0;
                for (int j : activeCells)
                    if (j != 0) {
                        try {
                            boardLayout.removeViewAt(1);
                            sprites[j].releaseOnTarget = false;
                            sprites[j].moving = false;
                        } catch (Exception e) {
                        }
                    }

                // All slots are cleared, then slot 0 takes lastIndex, which at this point still
                // holds the previous target.
                for (int j = 0; j <= totalCells; j++) activeCells[j] = 0;
                activeCells[0] = lastIndex;

                // Example: frameRight 800 gives 100 by 100 pixel icons.
                iconSize = frameRight / 8;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);

                for (int i = 1; i <= letterCount; i++) {
                    // Draws again until the index is in neither slot 0 nor a slot already filled;
                    // with at most five of thirty taken, this ends quickly.
                    do {
                        currentIndex = (random.nextInt(totalCells) + 1);
                    } while (contains(activeCells, i, currentIndex));

                    activeCells[i] = currentIndex;

                    images[currentIndex].setLayoutParams(params);
                    boardLayout.addView(images[currentIndex]);

                    sprites[currentIndex].minX = frameLeft;
                    sprites[currentIndex].maxX = frameRight;
                    sprites[currentIndex].minY = frameTop;
                    sprites[currentIndex].maxY = frameBottom;
                    sprites[currentIndex].releaseOnTarget = false;
                    sprites[currentIndex].moving = true;
                }

                lastIndex = currentIndex;
                // Only the target's sprite gets releaseOnTarget.
                sprites[currentIndex].releaseOnTarget = true;

                if (level == 1 && firstRound) {
                    firstRound = false;
                }

                mencionaLetra(null);
                questionActive = true;
            }
        } catch (Exception e) {
        }
    }
}
