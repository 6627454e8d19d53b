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

import java.util.Random;

public class UnDosActivity extends AppCompatActivity {
	/**
	 * Only the first size entries are checked. Callers pass the next free slot, so later stale
	 * entries are ignored.
	 */
	public static boolean containsValue(int[] array, int size, int value) { // checks whether a value already exists
        for (int i = 0; i < size; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void playSound(String nombre_archivo) {
        try {
            // Only one letter sound exists at a time; the previous player is released before a new
            // one is made. If creation fails the player is null and the exception is swallowed, so
            // no sound plays.
            if (letterPlayer != null) {
                letterPlayer.reset();
                letterPlayer.release();
            }
            int resID = getResources().getIdentifier(nombre_archivo, "raw", "com.example.juegoparanene");
            letterPlayer = MediaPlayer.create(this, resID);
            letterPlayer.setLooping(false); // no loop for effect
            letterPlayer.setVolume(1.0f, 1.0f);
            letterPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            letterPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                }
            });

            letterPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer player, int videoWidth, int videoHeight) {
                }
            });

            letterPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                }
            });

            letterPlayer.start();
        } catch (Exception e) {
        }

    }

    public void showMedal(String name) {
        dialogOpen = true;
        TextView textUnDos = (TextView) trophyDialog.findViewById(R.id.textoNivel);
        // Shows the level just completed, since level has already been incremented.
        textUnDos.setText(String.valueOf(level - 1));
        trophyDialog.show();// Mostrar dialogo con la medalla
        try {
            resultPlayer = name == "perdio" ? MediaPlayer.create(this, R.raw.llorar)
                    : name == "trofeo" ? MediaPlayer.create(this, R.raw.trofeo)
                    : MediaPlayer.create(this, R.raw.trompeta);
            resultPlayer.setLooping(false); // no loop for effect
            // Plays on the left channel only.
            resultPlayer.setVolume(1.0f, 0.0f);
            resultPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                }
            });

            resultPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer player, int videoWidth, int videoHeight) {
                }
            });

            resultPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                }
            });

            resultPlayer.start();
        } catch (Exception e) {
        }
        ImageView imagenm = (ImageView) trophyDialog.findViewById(R.id.imageMedalla);
        int imagenResId = getResources().getIdentifier(name, "drawable", getPackageName());
        ((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).setImageResource(imagenResId);
        ((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).startAnimation(animRotation);
        imagenm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trophyDialog.dismiss();
                try {
                    if (resultPlayer != null) {
                        resultPlayer.release();
                    }
                } catch (Exception e) {
                }
                dialogOpen = false;
                // Losing or winning resets all counters to a new game and starts a round at once.
                // A plain medal only closes the dialog and leaves the timers to resume play.
                if (name == "perdio" || name == "trofeo") {
                    hits = 0; //golpesaciertos
                    spawnAllowed = false;//parar para nuevo nivel
                    lettersPerRound = 3;
                    level = 1;
                    hits = 0; //golpesaciertos
                    lives = 3;
                    finalLevel = 10;
                    // controlador de juego;
                    fontPrefix = "minuscula_";
                    currentImageName = "fondobebe1";
                    backgroundId = getResources().getIdentifier(currentImageName, "drawable", getPackageName());
                    imageFrame.setImageResource(backgroundId);
                    answerPending = true;//init
                    blinkReady = false; // para comenzar no parpadea
                    siguienteLetra(null);
                }
            }
        });// Listener cerrar ventana al tocar
    }

    public void cambiaImagenLetra(View v) {
        // Configura las letras que vamos a utilizar mayusculas, minusculas y cursiva
        if (fontPrefix == "minuscula_") {
            fontPrefix = "mayuscula_";
        } else if (fontPrefix == "mayuscula_") {
            fontPrefix = "cursiva_";
        } else if (fontPrefix == "cursiva_") {
            fontPrefix = "minuscula_";
        }
        cambiarTipoletra(null);
    }

    public void cambiarTipoletra(View v) {
        for (int indice = 1; indice <= totalLetters; indice++) {
            int imagenResId = getResources().getIdentifier(fontPrefix + letterNames[indice], "drawable", getPackageName());
            letterViews[indice].setImageResource(imagenResId);
        }

    }

    @Override
    public void finish() {
        // Takes this round's letters off the board and stops their movers before the activity
        // closes. Slot 0 (the previous answer) is also in a letter slot, so it is not removed
        // twice.
        chosenIndices[0] = 0;
        for (int chosenIndice : chosenIndices) {
            if (chosenIndice != 0) {
                try {
                    boardLayout.removeViewAt(1);//1 sin importar la posicion que esta simpre esta en la misma posicion indice
                    letterSlots[chosenIndice].releaseOnTarget = false;//RESETTEAR
                    letterSlots[chosenIndice].moving = false;//RESETTEAR
                } catch (Exception e) {
                }//catch chosen indice vacio
            }
        }
        for (int indice = 1; indice <= totalLetters; indice++) {
            letterViews[indice].setImageBitmap(null);
            letterViews[indice].destroyDrawingCache();
        }
        imageFrame.setImageBitmap(null);
        imageFrame.destroyDrawingCache();
        // Stops the game loop thread and both 10 ms runnables from rescheduling.
        finished = true;
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        super.finish();
    }

    public void advanceLevel() {
        spawnAllowed = false;//parar para nuevo nivel
        hits = 0;
        lettersPerRound++; //nueva
        level++;// nuevo nivel
        // Each level adds one letter per round, capped at 5. Levels 4 and 8 drop back to 3, since
        // the number range changes there.
        if (lettersPerRound > 5) {
            lettersPerRound = 5;
        } // no mas de 5 letras a la vez
        if (level == 1) {
            lettersPerRound = 3;
        }
        if (level == 4) {
            lettersPerRound = 3;
        }
        if (level == 8) {
            lettersPerRound = 3;
        }
    }

    public void showAdIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // for start action asyncronic
    class GameLoop implements Runnable {
        @Override
        public void run() {
            // This thread only sleeps and posts. All game state is read and written on the main
            // thread through handler, once per second, until finish or onDestroy sets finished.
            while (!finished) {
                try {
                    Thread.sleep(1000);
                } catch ( Throwable ignored ) {
                }
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        // A hit counts only while the answer is still pending, so one question
                        // yields at most one hit. The flags are cleared so the next tick does not
                        // count it again.
                        if (currentIndex > 0 && letterSlots[currentIndex].resetToCenter) {
                            playSound(languageCode+letterNames[currentIndex]);//expresion
                            if (answerPending) {
                                hits++;
                            }
                            letterSlots[currentIndex].resetToCenter = false;
                            answerPending = false;
                            blinkReady = false;
                        }//fin letter sound
                        for (int chosenIndice : chosenIndices) {
                            // A released letter while the answer is pending costs a life and
                            // starts a new round. The released flag is cleared either way so it is
                            // handled once.
                            if (chosenIndice > 0 && currentIndex > 0 && letterSlots[chosenIndice].released) {
                                if (answerPending) {
                                    lives--;
                                    letterViews[currentIndex].startAnimation(animTogether);//calmado
                                    playSound(languageCode+letterNames[currentIndex]);//dos veces
                                    siguienteLetra(null);
                                }
                                letterSlots[chosenIndice].released = false;
                            }
                        }
                        try{
                            // Waits until the spoken sound has ended, the answer is taken and the
                            // blink delay has passed. Four hits advance the level, which clears
                            // spawnAllowed and so brings up the medal.
                            if ((letterPlayer == null || !letterPlayer.isPlaying()) && !answerPending && blinkReady) {
                                if (hits == 4) {
                                    advanceLevel();
                                }
                                // spawnAllowed is set only after the medal dialog has closed and
                                // its delay has run, so a new round never starts under the dialog.
                                if (spawnAllowed) {
                                    answerPending = true;//init
                                    blinkReady = false; // para comenzar no parpadea
                                    siguienteLetra(null);
                                }
                            }
                        }catch (Exception e){}

                        // medalShown makes the loss dialog open once, even though lives stays 0 on
                        // later ticks.
                        if (lives == 0 && !medalShown) {
                            medalShown = true;
                            answerPending = true;//init
                            showMedal("perdio");
                        }
                        textLives.setText(String.valueOf(lives));
                        textLevel.setText(String.valueOf(level));

                    }//run
                }
                );
            }
        }
    }

    public void loadLanguage() {// cargar el idioma
        SharedPreferences prefs = getSharedPreferences("preferencia_juegoparanenes", Context.MODE_PRIVATE);
        // A stored value of 0 selects "es" and any other selects "us". The code is a prefix of the
        // raw sound names, e.g. "es" + "7" gives "es7".
        languageCode = (prefs.getInt("idioma", 0) == 0) ? "es" : "us";
    }

    private final int totalLetters = 29;
    private final int startAtStringIndex = 4;

    private String[] letterNames = {"", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "30", "40", "50", "60", "70", "80", "90", "10"};

    private BouncingImageMover[] letterSlots;
    private ViewGroup boardLayout;

    Handler handler = new Handler();

    private ImageView imageFrame;

    // animation to release the objects
    private Animation animPop;
    // when correct answer, get together
    private Animation animTogether;

    private Animation animSlideDown;
    private Animation animRotation;

    // Declara un TextView
    private TextView textLevel;
    private TextView textLives;

    private MediaPlayer musicPlayer;
    private MediaPlayer resultPlayer;
    private MediaPlayer letterPlayer;

    //controladores del juego
    private boolean answerPending;
    private boolean spawnAllowed;
    private boolean medalShown;
    private boolean blinkReady = true;
    private volatile boolean finished;
    private boolean dialogOpen;
    private int tickCounter;
    private int medalTicks;
    private int hits = 0, level = 1, finalLevel = 10, lives = 5, lettersPerRound = 3;
    private String fontPrefix = "numero_";
    private String languageCode = "es";
    private int[] chosenIndices = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private String currentImageName;
    private int boundTop, boundLeft, boundRight, boundBottom;
    private int currentIndex, lastIndex;

    // Dialogo personalizado
    private Dialog trophyDialog = null;

    // Variables para las imagenes del animador
    private ImageView[] letterViews;
    private int backgroundId;
    // Anuncios
    private final String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd interstitialAd;

    private boolean levelChanged = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_un_dos);

        // Anuncios
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        try {
            musicPlayer = MediaPlayer.create(this, R.raw.cancion_fondo10);
            musicPlayer.setLooping(true); // loop Music
            // The background music is quieter than the effects and plays on the left channel only.
            musicPlayer.setVolume(0.3f, 0.0f);
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                }
            });

            musicPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer player, int videoWidth, int videoHeight) {
                }
            });

            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                }
            });
            if (musicPlayer != null) {
                musicPlayer.start();
            }
        } catch (Exception e) {
        }

        // Obtiene referencia al TextView
        textLives = (TextView) findViewById(R.id.textVidaUnoDos);//UnoDos
        textLevel = (TextView) findViewById(R.id.textPantallaUnoDos);//UnoDos
        textLives.setText(String.valueOf(lives));
        textLevel.setText(String.valueOf(level));

        loadLanguage();//cargar el lenguage español o inglés

        imageFrame = (ImageView) findViewById(R.id.imagenmarcoUnoDos);
        currentImageName = "fondo1";//nombre imagen
        backgroundId = getResources().getIdentifier(currentImageName, "drawable", getPackageName());
        imageFrame.setImageResource(backgroundId);
        imageFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect rect = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                boundTop = window.findViewById(R.id.imagenmarcoUnoDos).getTop();
                boundLeft = window.findViewById(R.id.imagenmarcoUnoDos).getLeft();
                boundRight = window.findViewById(R.id.imagenmarcoUnoDos).getRight();
                boundBottom = window.findViewById(R.id.imagenmarcoUnoDos).getBottom();
                return true; // allow the drawing to proceed
            }
        });

        boardLayout = (ViewGroup) findViewById(R.id.marcoUnoDos);
        // Index 0 is never filled; letters use 1 to totalLetters to match letterNames, whose entry
        // 0 is empty.
        letterViews = new ImageView[totalLetters + 2];
        letterSlots = new BouncingImageMover[totalLetters + 2];

        boardLayout = (ViewGroup) findViewById(R.id.marcoUnoDos);
        letterViews = new ImageView[totalLetters + 2];
        letterSlots = new BouncingImageMover[totalLetters + 2];



        animPop = AnimationUtils.loadAnimation(this, R.anim.panimacion);
        animTogether = AnimationUtils.loadAnimation(this, R.anim.ptogether);//calming down
        animSlideDown = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);
        animRotation = AnimationUtils.loadAnimation(this, R.anim.protacion);
        // Create and initialize the ImageView objects for the letters
        for (int indice = 1; indice <= totalLetters; indice++) {
            letterViews[indice] = new ImageView(this);
            int imagenResId = getResources().getIdentifier(fontPrefix + letterNames[indice], "drawable", getPackageName());//convert string to drawable id
            letterViews[indice].setImageResource(imagenResId);
            letterSlots[indice] = new BouncingImageMover(letterViews[indice], letterNames[indice], animPop, animTogether);
        }
        //Acciones del trofeo

        trophyDialog = new Dialog(UnDosActivity.this, R.style.NewDialog);
        trophyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trophyDialog.setCancelable(false);
        trophyDialog.setContentView(R.layout.activity_trofeo);

        // the start action to game
        logicaDelJuego(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //Informacion para limitar el movimiento
        for (int indice = 1; indice <= totalLetters; indice++) {
            letterSlots[indice].minX = boundLeft;
            letterSlots[indice].maxX = boundRight;
            letterSlots[indice].minY = boundTop;// margen superior
            letterSlots[indice].maxY = boundBottom;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    public void salir(View view) {
        finish();//salir
    }

    @Override
    public void onDestroy() {
        // Destroyed without finish (as on rotation), the loops stop as well.
        finished = true;
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        if (resultPlayer != null) {
            resultPlayer.release();
        }
        if (letterPlayer != null) {
            letterPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // plays the question and then the current number
    public void mencionaLetra(View view) {
        try {
            if ((letterPlayer == null) || !letterPlayer.isPlaying()) {
                playSound(languageCode+"cualeselnumero"); //cual es el numero??
            }// play only if no esta sonando
            // Wait to play before com the answer
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try { //wait to get sound finish
                        if ((letterPlayer != null) && letterPlayer.isPlaying()) {
                            handler.postDelayed(this, 50);
                        } else {
                            playSound(languageCode + letterNames[currentIndex]);
                        }
                    } catch (Exception ignored) {
                    }//error mediaplayer
                }
            });
        } catch (Exception e) {
            Log.i("Error en este objeto. ", letterNames[currentIndex]);
        }
    }
    
    public void siguienteLetra(View view) {
        try {
            if ((letterPlayer != null) && letterPlayer.isPlaying()) {
                answerPending = false;
            }
            // deals once; if the question sound then cannot start, the round stays
            if ((letterPlayer == null) || !letterPlayer.isPlaying()) {
                Random random = new Random();
                currentIndex = 0;
                // remove the letters of the previous round from the board; slot 0 (the previous
                // answer) is also in a letter slot, so it is not removed twice
                chosenIndices[0] = 0;
                for (int chosenIndice : chosenIndices) {
                    if (chosenIndice == 0) {
                        continue;
                    }//catch chosen indice vacio
                    try {
                        // Letters are appended after child 0, so repeatedly removing position 1
                        // takes them off in insertion order. Every nonzero entry triggers one
                        // removal, and any failure is swallowed.
                        boardLayout.removeViewAt(1);//1 sin importar la posicion que esta simpre esta en la misma posicion indice
                        letterSlots[chosenIndice].releaseOnTarget = false;//RESETTEAR
                        letterSlots[chosenIndice].moving = false;//RESETTEAR
                    } catch (Exception ignored) {
                    }//catch chosen indice vacio
                }
                // Clears entries 0 to totalLetters. Only 0 to lettersPerRound (at most 5) are ever
                // filled.
                for (int i = 0; i <= totalLetters; i++) {
                    chosenIndices[i] = 0;
                }
                // range of numbers depending on the level
                int numero_final = (level >= 1 && level < 4) ? 10 : totalLetters;

                int numero_inicio;
                if (level >= 4 && level < 8) {
                    numero_final = 21;
                    numero_inicio = 11;
                } else {
                    numero_inicio = 1;
                }
                if (level >= 8) {
                    numero_final = totalLetters;
                    numero_inicio = 21;
                }

                // Slot 0 holds the previous round's answer, so containsValue (which scans from 0)
                // keeps it from being drawn again in this round.
                chosenIndices[0] = lastIndex;//anterior indice para evitar ser repetido en el sigueinte nivel

                LinearLayout.LayoutParams letterViewsParams;
                // size of image/letters
                int letterSize = boundRight / 8;
                letterViewsParams = new LinearLayout.LayoutParams(letterSize, letterSize);

                for (int indice = 1; indice <= lettersPerRound; indice++) {
                    do {
                        // The range is inclusive at both ends. For levels 4 to 7 this is
                        // nextInt(21 - 11 + 1) + 11, giving 11 to 21; the do-while redraws until
                        // the value is not among entries 0 to indice-1.
                        currentIndex = random.nextInt(numero_final - numero_inicio + 1) + numero_inicio;
                    } while (containsValue(chosenIndices, indice, currentIndex));//recorre el arreglo de indices, si el indice existe crea otro numero

                    chosenIndices[indice] = currentIndex; //arreglo de numeros

                    letterViews[currentIndex].setLayoutParams(letterViewsParams); // assign size to imageview
                    boardLayout.addView(letterViews[currentIndex]);//child added letra por random

                    letterSlots[currentIndex].minX = boundLeft;// Limite izquierdo
                    letterSlots[currentIndex].maxX = boundRight;//limite derecho
                    letterSlots[currentIndex].minY = boundTop;// margen superior
                    letterSlots[currentIndex].maxY = boundBottom;
                    letterSlots[currentIndex].releaseOnTarget = false;
                    letterSlots[currentIndex].moving = true;
                }//fin juego
                lastIndex = currentIndex;//current indice
                // The last letter placed in the loop is the answer; only its mover gets
                // releaseOnTarget.
                letterSlots[currentIndex].releaseOnTarget = true;//respuesta

                if (level == 1 && levelChanged) {
                    levelChanged = false;
                }
                if (level == 4 && levelChanged) {
                    levelChanged = false;
                }
                if (level == 8 && levelChanged) {
                    levelChanged = false;
                }
                if (level != 1 && level != 4 && level != 8) {
                    levelChanged = true;
                }
                mencionaLetra(null);
                answerPending = true;
            }
        } catch (Exception ignored) {
        }
    }

    public void logicaDelJuego(View view) {
        // No round is pending before the first medal is dismissed, so the game loop does not count
        // hits or lives yet.
        answerPending = false;

        /*----------------MANEJO DE LA PIZARRA-----------------------------------*/
        new Thread(new GameLoop()).start();
        // Creates the delay
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs every 10 ms. Once the answer is taken, the answer letter stops moving, and
                // after 30 ticks (about 300 ms) blinkReady lets the game loop go on.
                if (!answerPending && !blinkReady) {
                    blinkReady = false;
                    letterSlots[currentIndex].moving = false;
                    tickCounter += 1;
                }
                if (tickCounter == 30) {
                    tickCounter = 0;
                    blinkReady = true;
                }
                if (!finished) {
                    handler.postDelayed(this, 10);//10
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While spawnAllowed is false the medal is shown once per level. On the first run
                // level - 1 is 0, so the plain medal appears at the start.
                if (!spawnAllowed) {
                    spawnAllowed = false;
                    if (!dialogOpen) {
                        // Counts only while the dialog is closed. 50 ticks (about 500 ms) after it
                        // is dismissed, the next level's background slides in and rounds resume.
                        medalTicks += 1;
                    }
                    if (!medalShown) {//medalla abierta
                        medalShown = true;
                        currentImageName = "medalla";//mostrar medalla que hayamos completado
                        // The trophy appears only after level finalLevel is completed. With
                        // finalLevel 10 that is when level reaches 11.
                        if (level - 1 == finalLevel) {
                            showMedal("trofeo");
                        } else {
                            showAdIfLoaded();//comerciales
                            showMedal("medalla");
                        }
                    }
                }
                if (medalTicks == 50) {
                    medalShown = false;
                    medalTicks = 0;
                    spawnAllowed = true;
                    // The background name follows the level, e.g. level 3 gives "fondo3".
                    currentImageName = "fondo" + Integer.toString(level);
                    backgroundId = getResources().getIdentifier(currentImageName, "drawable", getPackageName());
                    imageFrame.setImageResource(backgroundId);
                    imageFrame.startAnimation(animSlideDown);
                }
                if (!finished) {
                    handler.postDelayed(this, 10);//10
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        try {
            musicPlayer.start();
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The looping music stops while the screen is away; onResume starts it again.
        try {
            musicPlayer.pause();
        } catch (Exception e) {
        }
        super.onPause();
    }   
}
