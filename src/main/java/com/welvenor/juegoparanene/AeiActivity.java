/*
 * Runs a vowel-finding game. Each round adds a few distinct vowel tiles to a frame layout, where
 * they bounce inside the frame's bounds, and a spoken prompt names the vowel to find. A background
 * thread wakes once a second and posts answer checks to the UI thread, while two handler runnables
 * repost themselves every 10 ms. These loops share plain fields: answerPending marks an open
 * round, pasar holds back the next round after an answer, bandera_nivel and backgroundTicks drive
 * the level change, and medalShown keeps a reward dialog from reopening. onCreate builds the tiles
 * and dialog and then starts the loops through logicaDelJuego, and setting finished stops them.
 */
package com.welvenor.juegoparanene;

import android.annotation.SuppressLint;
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

public class AeiActivity extends AppCompatActivity
{
	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted here,
	 * including those from GameLoop's thread, runs on the UI thread and may touch views.
	 */
	Handler handler =new Handler();
	/**
	 * Number of tiles drawn per round; nextLevel raises it from 3 but caps it at 4.
	 */
	private int letterCount = 3;
	private int level = 1;
	/**
	 * Correct answers in the current level; GameLoop calls nextLevel when it reaches 3.
	 */
	private int streak = 0;
	private int lives = 3;
	/**
	 * Compared with level-1 to choose the trophy over a medal; the restart path sets it to 10.
	 */
	private int maxLevel = 5;
	private final int maxLetters = 5, minLetters = 3;
	/**
	 * Index 0 is empty so that vowel indexes 1..5 line up with tile indexes and with nletras,
	 * where 0 means an empty slot. Sound names are built as idioma plus vowel, for example "es" +
	 * "a" gives "esa".
	 */
	private String vowels [] =
			{ "", "a", "e", "i", "o", "u" };
	private ImageView vowelImages[];
	/**
	 * Drawable name prefix for the tile images; cambiaImagenLetra cycles it.
	 */
	private String sletra="minuscula_" ;
	/**
	 * Slot 0 holds the previous round's target and slots 1..letterCount hold the vowel indexes
	 * shown this round, with 0 meaning unused.
	 */
	private int[] nletras =
			{ 0, 0, 0, 0, 0, 0, 0
	};
	private String nombrefondo;
	private int idfondo;
	private Animation pop,together,pslipe_dow,protacion;
	/**
	 * True while a round waits for an answer; a correct tile, a lost life or the game-over dialog
	 * changes it.
	 */
	private boolean answerPending;
	private boolean dialogShowing = false;
	/**
	 * True during normal play; false during the level-change countdown, which keeps GameLoop from
	 * starting rounds.
	 */
	private boolean bandera_nivel = true;
	private ImageView imagenmarco;
	private BouncingImageMover[] vowelTiles;
	/**
	 * Frame edges recorded by the pre-draw listener in onCreate and copied into each mover's
	 * min/max limits.
	 */
	private int right;
	private int left;
	private int top;
	private int bottom;
	private Dialog trofeos;
	private TextView textovida, textnivel;
	/**
	 * Volatile because GameLoop's background thread reads it as its loop condition.
	 */
	private volatile boolean finished = false;
	private ViewGroup padre;
	private MediaPlayer voicePlayer=null;
	private String idioma = "es";

	/**
	 * Checks only the first length entries. siguienteLetra passes the current tile number, so
	 * every check includes slot 0 and the tiles already placed this round.
	 */
	public static boolean contains(final int[] array, final int length, final int v)
	{
		for (int i = 0; i < length; i++)
		{
			if (array[i] == v)
			{
				return true;
			}
		}

		return false;
	}

	public void AeiClick(View v)
	{

	}

	/**
	 * Releases the previous voice clip before creating the next one, so one voice player exists at
	 * a time. If creation or setup throws, the exception is swallowed; a null voicePlayer is
	 * treated by callers as not playing.
	 */
	public void playSound(String lsArchivo)
	{
		try
		{
			if(voicePlayer!=null){
				voicePlayer.reset();
				voicePlayer.release();

			}

			int resID = getResources().getIdentifier(lsArchivo, "raw", "com.example.juegoparanene");

			voicePlayer =MediaPlayer.create(this,resID);
			voicePlayer.setLooping(false);
			voicePlayer.setVolume(1.0f, 1.0f);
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

			voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{

				}
			});

			voicePlayer.start();
		}
		catch(Exception e){}
	}

	private MediaPlayer resultPlayer =null;

	/**
	 * Sets dialogShowing, which keeps the level-change countdown paused until the medal is tapped.
	 */
	public void showReward(final String name)
	{
		dialogShowing=true;
		TextView levelText = (TextView) trofeos.findViewById(R.id.textoNivel);
		// level has already been incremented by nextLevel when a medal is shown, so level-1 is the
		// level just finished, for example 3-1 = 2.
		levelText.setText(level-1+"");
		trofeos.show();
		try
		{
			// name selects both the sound here and, further down, the drawable of the same name
			// shown as the medal.
			if(name=="perdio") resultPlayer=MediaPlayer.create(this,R.raw.llorar);
			else if(name=="trofeo") resultPlayer=MediaPlayer.create(this,R.raw.trofeo);
			else resultPlayer=MediaPlayer.create(this,R.raw.trompeta);
			
			resultPlayer.setLooping(false);
			// Full volume on the left channel and none on the right, the same split as the
			// background music.
			resultPlayer.setVolume(1.0f, 0.0f);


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

			resultPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{

				}
			});

			resultPlayer.start();

		}
		catch (Exception e)
		{
		}

		int idmedalla = getResources().getIdentifier(name, "drawable", getPackageName());
		ImageView imagenmedalla = (ImageView) trofeos.findViewById(R.id.imageMedalla);
		imagenmedalla.setImageResource(idmedalla);
		((ImageView) trofeos.findViewById(R.id.imageMedalla)).startAnimation(protacion);
		((ImageView) trofeos.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Clearing dialogShowing lets the level-change loop count backgroundTicks again,
				// so the next background appears about 50 ticks after the tap.
				trofeos.dismiss();
				try
				{
					resultPlayer.release();
					
					
				}
				catch (Exception e)
				{
				}
				dialogShowing = false;
				
				// Game over or final trophy: restart from the first level
				if(name=="perdio" || name=="trofeo")
				{
					
					streak = 0;
					// Clearing bandera_nivel sends the restart through the level-change countdown,
					// which is what clears medalShown and draws fondobebe1 again.
					bandera_nivel = false;
					// Restores the same starting values that the field initializers give, apart
					// from maxLevel.
					letterCount = 3;
					level = 1;
					streak = 0;
					lives = 3;
					maxLevel = 10;
					sletra = "minuscula_";
					nombrefondo = "fondobebe1";
					idfondo = getResources().getIdentifier(nombrefondo, "drawable", getPackageName());
					imagenmarco.setImageResource(idfondo);
					// siguienteLetra below opens a round itself. pasar false stops GameLoop from
					// starting another round until the tick loop lets it.
					answerPending = true;
					pasar = false;
					
					// Draws the first round of the restarted game at once instead of waiting for
					// the countdown.
					siguienteLetra(null);
					
				}
				
			}
		});

	}

	public void cambiaImagenLetra(View v)
	{
		// Cycles lowercase to uppercase to cursive and back to lowercase, then redraws the tiles.
		if (sletra=="minuscula_") sletra = "mayuscula_";
		else if (sletra=="mayuscula_") sletra = "cursiva_";
		else if (sletra=="cursiva_") sletra = "minuscula_";

		cambiarTipoletra(null);
	}
	
	public void cambiarTipoletra(View v){
		// Redraws all five tile images, including tiles not on screen, so later rounds show the
		// new style.
		for (int i = 1; i <= maxLetters; i++)
		{
			int idres = getResources().getIdentifier(sletra+vowels[i], "drawable", getPackageName());
			vowelImages[i].setImageResource(idres);
		}
	}
	
	@Override
	public void finish()
	{
		// Slot 0 (the previous target) is also in a display slot, so it is not removed twice.
		nletras[0] = 0;
		// Each nonzero entry matches one added tile. Removing index 1 once per entry takes the
		// tiles off while leaving child 0 of padre in place.
		for (int nl : nletras)
		{
			if (nl != 0)
			{
				try
				{
					padre.removeViewAt(1);
					vowelTiles[nl].releaseOnTarget = false;
					vowelTiles[nl].moving = false;
	
				}
				catch (Exception e)
				{
	
				}
	
			}
			
		}
		
		
		for (int i = 1; i <= maxLetters; i++)
		{
			vowelImages[i].setImageBitmap(null);
			vowelImages[i].destroyDrawingCache();
		}
		imagenmarco.setImageBitmap(null);
		imagenmarco.destroyDrawingCache();
		// Stops GameLoop's thread and both handler loops at their next check.
		finished=true;
		super.finish();
	}
	
	/**
	 * Called by GameLoop when streak reaches 3. Clearing bandera_nivel hands control to the
	 * level-change loop. Example: level 1 to 2 moves letterCount from 3 to 4, and later levels
	 * stay at 4. With slot 0 excluding one vowel, four of the five remain to draw from.
	 */
	public void nextLevel()
	{
		bandera_nivel = false;
		streak = 0;
		letterCount++;
		level++;
		
		if (letterCount > 4) letterCount = 4;

	}
	private InterstitialAd m_InterstitialAd;
	private final String ID_ANUNCIO_INTERSTICIAL = "ca-app-pub-0000000000000000/0000000000";
	private FirebaseAnalytics mFirebaseAnalytics;
	public void showInterstitial()
	{
		// Shows the ad requested in onCreate only if it has finished loading; otherwise nothing
		// happens.
		if (m_InterstitialAd.isLoaded())
		{
			m_InterstitialAd.show();
		}

	}
	/**
	 * Starts the one-second checker and two handler loops that repost every 10 ms until finished
	 * is set.
	 */
	public void logicaDelJuego(View v)
	{
		// pasar starts true, so GameLoop's first pass can open the first round about a second
		// after start.
		answerPending = false;
		new Thread(new GameLoop()).start();

		// Counts ticks after an answer before allowing the next letter
		handler.post(new Runnable()
		{
				@Override
				public void run()
				{
					// After a correct answer, GameLoop leaves answerPending and pasar false. This
					// loop then holds the found tile still and counts ticks. At 30 ticks, roughly
					// 300 ms at 10 ms spacing, it sets pasar so GameLoop may open the next round.
					if (answerPending == false && pasar == false)
					{
						pasar = false;
						vowelTiles[nnumaleatorio].moving = false;
						cont_ticks++;
					}

					if (cont_ticks == 30)
					{
						cont_ticks = 0;
						pasar = true;
					}

					if (finished == false)
					{
						handler.postDelayed(this, 10);
					}
				}
		});

		// Shows the level reward, then switches to the next level's background
		handler.post(new Runnable()
		{
				@Override
				public void run()
				{
					if (bandera_nivel == false)
					{
						bandera_nivel = false;
						// The counter stands still while the reward dialog is open, so the 50-tick
						// wait starts after the medal is tapped.
						if (dialogShowing == false) backgroundTicks++;

						// medalShown keeps the reward from showing again on every tick; it is shared with
						// the game-over check.
						if (medalShown == false)
						{
							medalShown = true;

							nombrefondo = "medalla";
							// Example with maxLevel 5: finishing level 5 makes level 6, and 6-1 ==
							// 5 shows the trophy.
							if (level - 1 == maxLevel)
								showReward("trofeo");
							else
							{
								showInterstitial();
								showReward("medalla");
							}
						}
					}

					// After 50 ticks it clears medalShown and lets rounds resume. The background
					// named after the new level is shown, for example level 3 gives "fondobebe3".
					if (backgroundTicks == 50)
					{
						medalShown = false;
						backgroundTicks = 0;
						bandera_nivel = true;

						nombrefondo = "fondobebe" + Integer.toString(level);
						idfondo = getResources().getIdentifier(nombrefondo, "drawable", getPackageName());
						imagenmarco.setImageResource(idfondo);
						imagenmarco.startAnimation(pslipe_dow);
					}

					if (finished == false)
					{
						handler.postDelayed(this, 10);
					}
				}
		});
		
	}

	public void loadLanguage(){
		SharedPreferences prefs =this.getSharedPreferences("preferencia_juegoparanenes",Context.MODE_PRIVATE);
		// A stored 0, or a missing key through the default, selects "es"; any other value selects
		// "us".
		idioma=prefs.getInt("idioma", 0)==0?"es":"us";

	}

	private MediaPlayer musicPlayer;


	/**
	 * Plays the question clip only if no voice is playing. Because playSound replaces voicePlayer,
	 * the poll below waits on that clip every 50 ms and then plays the target vowel. If the clip
	 * could not be created, the vowel plays on the first run.
	 */
	public void mencionaLetra(View v)
	{
		try
		{
			if(voicePlayer == null || voicePlayer.isPlaying() == false) playSound(idioma+"cualeslavocal");

			// Waits for the question to finish before saying the vowel
			handler.post(new Runnable()
			{
					@Override
					public void run()
					{
						
						try
						{
							if(voicePlayer!=null && voicePlayer.isPlaying())
								handler.postDelayed(this, 50);
							else
								playSound(idioma+vowels[nnumaleatorio]);
						}
						catch (Exception e)
						{
						}
					}
				});
		}
		catch (Exception e)
		{
			Log.i("Error en este objeto. ", vowels[nnumaleatorio]);
		}
	}
	private int cont_ticks = 0;


	private int backgroundTicks = 0;
	/**
	 * Starts true so the first round needs no pause after an answer.
	 */
	private boolean pasar = true;
	private boolean medalShown = false;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Hides the support action bar when present; otherwise asks the window for no title.
		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().hide();
		}
		else
		{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}


		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentView(R.layout.activity_aei);
		
		m_InterstitialAd = new InterstitialAd(this);
		m_InterstitialAd.setAdUnitId(ID_ANUNCIO_INTERSTICIAL);
		AdRequest adRequest = new AdRequest.Builder().build();
		m_InterstitialAd.loadAd(adRequest);
		mFirebaseAnalytics =FirebaseAnalytics.getInstance(this);

		
		try
		{
			// Background music loops at 30% on the left channel only; onPause and onResume stop
			// and restart it.
			musicPlayer =MediaPlayer.create (this, R.raw.cancion_fondo10);
			musicPlayer.setLooping(true);
			musicPlayer.setVolume(0.30f, 0.0f);


			musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

				}
			});

			musicPlayer.setOnVideoSizeChangedListener (new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

				}
			});

			musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{

				}
			});

			if(musicPlayer!=null)musicPlayer.start();
		}
		
			catch (Exception e)
			{
			}
		

		textovida = (TextView) findViewById(R.id.textVidaAei);
		textnivel = (TextView) findViewById(R.id.textPantallaAei);

		textovida.setText(lives + "");
		textnivel.setText(level + "");
		
		loadLanguage();
		
		imagenmarco = (ImageView) findViewById(R.id.imagenmarcoAei);
		nombrefondo = "fondobebe1";
		idfondo = getResources().getIdentifier(nombrefondo, "drawable", getPackageName());
		imagenmarco.setImageResource(idfondo);
		// Records the frame's edges relative to its parent before every draw. Returning true lets
		// the draw go ahead.
		imagenmarco.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
				@Override
				public boolean onPreDraw()
				{
					Rect rect = new Rect();
					Window window = getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(rect);
					top = window.findViewById(R.id.imagenmarcoAei).getTop();
					left = window.findViewById(R.id.imagenmarcoAei).getLeft();
					right = window.findViewById(R.id.imagenmarcoAei).getRight();
					bottom = window.findViewById(R.id.imagenmarcoAei).getBottom();

					return true;
				}
		});

		padre = (ViewGroup) findViewById(R.id.marcoAei);
		// Sized 31, but only indexes 1..maxLetters are filled below, and index 0 stays null.
		vowelImages = new ImageView[31];
		vowelTiles = new BouncingImageMover[31];

		padre = (ViewGroup) findViewById(R.id.marcoAei);
		vowelImages = new ImageView[31];
		vowelTiles = new BouncingImageMover[31];

		pop = AnimationUtils.loadAnimation(this, R.anim.panimacion);
		together = AnimationUtils.loadAnimation(this, R.anim.ptogether);
		pslipe_dow = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);
		protacion = AnimationUtils.loadAnimation(this, R.anim.protacion);

		for (int i = 1; i <= maxLetters; i++)
		{
			vowelImages[i] = new ImageView(this);
			final int idres = getResources().getIdentifier(sletra+vowels[i], "drawable", getPackageName());

			vowelImages[i].setImageResource(idres);
			// One image and one mover per vowel, created once and re-added to the layout each
			// round.
			vowelTiles[i] = new BouncingImageMover(vowelImages[i],vowels[i], pop, together);
		}

		trofeos = new Dialog(this, R.style.NewDialog);
		trofeos.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled, so only a medal tap closes it, and that tap is what
		// clears dialogShowing.
		trofeos.setCancelable(false);
		trofeos.setContentView(R.layout.activity_trofeo);


		// Starts the checker thread and both handler loops.
		logicaDelJuego(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public void onDestroy()
	{
		// Destroyed without finish (as on rotation), the loops stop as well.
		finished = true;
		// Releases each player that was created; pending loop posts stop because finished is set
		// first.
		if (musicPlayer != null) musicPlayer.release();
		if (resultPlayer != null) resultPlayer.release();
		if (voicePlayer != null) voicePlayer.release();


		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		// The looping music stops while the screen is away; onResume starts it again.
		try { musicPlayer.pause(); } catch (Exception e) {}
		super.onPause();
	}

	

	@Override
	public void onResume()
	{
		// Resumes the music paused in onPause; an exception from a player that failed to be
		// created is ignored.
		try { musicPlayer.start(); } catch (Exception e) {}
		super.onResume();
	}



	@Override
	public void onStart()
	{
		super.onStart();

	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	

	@Override
	public void onWindowFocusChanged(boolean f)
	{
		// Pushes the latest frame bounds from the pre-draw listener into all five movers,
		// including those not shown.
		for (int i = 1; i <= maxLetters; i++)
		{
			vowelTiles[i].minX = left;
			vowelTiles[i].maxX = right;

			vowelTiles[i].minY =  top;
			vowelTiles[i].maxY = bottom;
		}
	}

	
	
	public void salir(View v)
	{
		// finish removes the tiles and sets finished, which stops every loop.
		finish();
	}

	private int nnumaleatorio=0;
	private int  ultimoal=0;
	public void siguienteLetra(View v)
	{
		try{
			if(voicePlayer!=null)
			{
				if(voicePlayer.isPlaying())
				{
					answerPending = false;
				}

			}
			
			// The body runs once: mencionaLetra then starts the question, and if it cannot start
			// the round stays. If a clip is already playing, no round is drawn and only
			// answerPending is cleared.
			if (voicePlayer==null ||  voicePlayer.isPlaying()==false)
			{
				Random rand = new Random();
				nnumaleatorio=0;
	
				// Slot 0 (the previous target) is also in a display slot, so it is not removed
				// twice.
				nletras[0] = 0;
				for (int i : nletras)
				{
					if (i != 0)
					{
	
						try
						{
							padre.removeViewAt(1);
							vowelTiles[i].releaseOnTarget = false;
							vowelTiles[i].moving = false;
	
						}
						catch (Exception e)
						{}
	
					}
					
				}
	
				for (int i = 0; i <= maxLetters; i++)
				{
					nletras[i] = 0;
				}
	
				// Storing the previous target in slot 0 makes contains exclude it. Example:
				// ultimoal 2 makes this round draw only from 1, 3, 4 and 5.
				nletras[0] = ultimoal;
				// Tile size follows the frame's right edge, for example 800 gives 100 px square
				// tiles.
				int vowelSize = right / 8;
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(vowelSize,vowelSize);
				
	
				// Places distinct random vowels; the last one placed is the one to find
				for (int i = 1; i <= letterCount; i++)
				{
					do
					{
						// nextInt(5)+1 yields 1..5. With at most four values excluded, the retry
						// loop always finds a free vowel.
						nnumaleatorio = rand.nextInt(maxLetters) + 1;
	
	
					}
					while (contains(nletras, i, nnumaleatorio) == true);
	
					nletras[i] = nnumaleatorio;
	
					vowelImages[nnumaleatorio].setLayoutParams(p);
	
					padre.addView(vowelImages[nnumaleatorio]);
	
					vowelTiles[nnumaleatorio].minX = left;
					vowelTiles[nnumaleatorio].maxX = right;
	
					vowelTiles[nnumaleatorio].minY = top;
					vowelTiles[nnumaleatorio].maxY = bottom;
	
					vowelTiles[nnumaleatorio].releaseOnTarget = false;
					vowelTiles[nnumaleatorio].moving = true;
				}
	
				// The last vowel placed is the target and is remembered for the next round's
				// exclusion.
				ultimoal = nnumaleatorio;
	
				// Only the target's mover gets releaseOnTarget set, while the others keep it
				// false.
				vowelTiles[nnumaleatorio].releaseOnTarget = true;
				mencionaLetra(null);
				// Opens the round so GameLoop will score a correct tile or charge a life.
				answerPending = true;
			}

		}catch(Exception e){}


		
	}

	// Checks once per second for right and wrong answers on the UI thread
	class GameLoop implements Runnable
	{
		

		@Override
		public void run()
		{
			
			// Sleeps a second between passes and posts all view and state work to the UI thread
			// through handler.
			while (finished == false)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (Throwable ex)
				{}
				handler.post(new Runnable()
				{
						@Override
						public void run()
						{
							
						// nnumaleatorio is 0 until the first round is drawn, so nothing is checked
						// before then.
						if (nnumaleatorio > 0)
						{
							if (vowelTiles[nnumaleatorio].resetToCenter == true)
							{
								playSound(idioma+vowels[nnumaleatorio]);
								// answerPending is true only while the round is open, so a correct
								// answer counts once.
								if (answerPending == true) streak++;
								

								// Clearing pasar starts the tick loop's 30-tick pause before the
								// next round.
								vowelTiles[nnumaleatorio].resetToCenter = false;
								answerPending = false;
								pasar = false;
							}
						}

						// A released tile while the round is open costs a life, repeats the target
						// vowel and draws a new round at once. released is cleared whether or not
						// the round was open.
						for (int nl : nletras)
						{
							if (nl > 0)
							{
								if (nnumaleatorio > 0)
								{
									if (vowelTiles[nl].released == true && nnumaleatorio > 0)
									{
										if (answerPending == true)
										{
											lives--;
											vowelImages[nnumaleatorio].startAnimation(together);
	
											playSound(idioma+vowels[nnumaleatorio]);
	
											siguienteLetra(null);
	
										}
										vowelTiles[nl].released = false;
									}
								}
							}
						}
						try
						{
							// A new round needs silence, no open round and the pause finished.
							if ((voicePlayer==null || voicePlayer.isPlaying() == false) && answerPending == false && pasar == true)
							{
								// nextLevel clears bandera_nivel, so the block below is skipped
								// and the level-change loop takes over.
								if (streak == 3)
								{
									nextLevel();
								}
	
								if (bandera_nivel)
								{
									answerPending = true;
									pasar = false;
									siguienteLetra(null);
								}
							}
						}
						catch (Exception e)
						{
						}
						
	
						// medalShown stops the game-over dialog from being shown on every pass while
						// lives stay 0.
						if (lives == 0 && medalShown == false)
						{
							medalShown = true;
							// Keeps answerPending true so no more lives are lost and no round
							// starts until the game-over medal is tapped.
							answerPending = true;
							showReward("perdio");
						}
	
						// Labels are refreshed on each one-second pass.
						textovida.setText(lives + "");
						textnivel.setText(level + "");
						
	
					}
				});
			}
		}

	}
}
