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

/**
 * Vowel game where one of several bouncing vowels is the target; the level and lives state is kept
 * in fields shared by the UI-thread handlers and the GameLoop posts.
 */
public class AeiActivity extends AppCompatActivity
{
	Handler handler =new Handler();
	private int letterCount = 3;
	private int level = 1;
	private int streak = 0;
	private int lives = 3;
	private int maxLevel = 5;
	/**
	 * maxLetters bounds the random draw to vowel indexes 1 to 5.
	 */
	private final int maxLetters = 5, minLetters = 3;
	private String vowels [] =
			{ "", "a", "e", "i", "o", "u" };
	private ImageView plabras[];
	private String sletra="minuscula_" ;
	/**
	 * Slot 0 holds the previous target; slots 1 to letterCount hold the vowels on screen, with 0
	 * meaning empty.
	 */
	private int[] nletras =
			{ 0, 0, 0, 0, 0, 0, 0
	};
	private String nombrefondo;
	private int idfondo;
	private Animation pop,together,pslipe_dow,protacion;
	private boolean controlrebote;
	private boolean pasar_logica = false;
	private boolean bandera_nivel = true;
	private ImageView imagenmarco;
	private BouncingImageMover[] plabras_move;
	private int right;
	private int left;
	private int top;
	private int bottom;
	private Dialog trofeos;
	private TextView textovida, textnivel;
	private volatile boolean finamegame = false;
	private ViewGroup padre;
	private MediaPlayer pla=null;
	private String idioma = "es";

	/**
	 * Only the first length entries are checked, so a caller can test a partly filled array.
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
	 * The previous player is released first, so only one voice clip plays at a time; a failure to
	 * create or start is swallowed.
	 */
	public void playSound(String lsArchivo)
	{
		try
		{
			if(pla!=null){
				pla.reset();
				pla.release();

			}

			int resID = getResources().getIdentifier(lsArchivo, "raw", "com.example.juegoparanene");

			pla =MediaPlayer.create(this,resID);
			pla.setLooping(false);
			pla.setVolume(1.0f, 1.0f);
			pla.setAudioStreamType(AudioManager.STREAM_MUSIC);


			pla.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

				}
			});

			pla.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

				}
			});

			pla.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{

				}
			});

			pla.start();
		}
		catch(Exception e){}
	}

	private MediaPlayer pala =null;

	/**
	 * Sets pasar_logica, which keeps the level-change countdown paused until the medal is tapped.
	 */
	public void showReward(final String string)
	{
		pasar_logica=true;
		TextView viewWithTag = (TextView) trofeos.findViewById(R.id.textoNivel);
		// Level has already been advanced by nextLevel, so the finished level is level - 1.
		viewWithTag.setText(level-1+"");
		trofeos.show();
		try
		{
			if(string=="perdio") pala=MediaPlayer.create(this,R.raw.llorar);
			else if(string=="trofeo") pala=MediaPlayer.create(this,R.raw.trofeo);
			else pala=MediaPlayer.create(this,R.raw.trompeta);
			
			pala.setLooping(false);
			pala.setVolume(1.0f, 0.0f);


			pala.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

				}
			});

			pala.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

				}
			});

			pala.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{

				}
			});

			pala.start();

		}
		catch (Exception e)
		{
		}

		int idmedalla = getResources().getIdentifier(string, "drawable", getPackageName());
		ImageView imagenmedalla = (ImageView) trofeos.findViewById(R.id.imageMedalla);
		imagenmedalla.setImageResource(idmedalla);
		((ImageView) trofeos.findViewById(R.id.imageMedalla)).startAnimation(protacion);
		((ImageView) trofeos.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				trofeos.dismiss();
				try
				{
					pala.release();
					
					
				}
				catch (Exception e)
				{
				}
				pasar_logica = false;
				
				// Game over or final trophy: restart from the first level
				if(string=="perdio" || string=="trofeo")
				{
					
					streak = 0;
					// Clearing bandera_nivel sends the restart through the level-change countdown,
					// which is what clears ban and draws fondobebe1 again.
					bandera_nivel = false;
					letterCount = 3;
					level = 1;
					streak = 0;
					lives = 3;
					// After the first restart the game runs to level 10 instead of 5.
					maxLevel = 10;
					sletra = "minuscula_";
					nombrefondo = "fondobebe1";
					idfondo = getResources().getIdentifier(nombrefondo, "drawable", getPackageName());
					imagenmarco.setImageResource(idfondo);
					controlrebote = true;
					pasar = false;
					
					// Clears the current letters and starts a new round at level 1.
					siguienteLetra(null);
					
				}
				
			}
		});

	}

	/**
	 * Cycles the letter style minuscula to mayuscula to cursiva and back; the drawable name is
	 * style plus vowel, for example "mayuscula_e".
	 */
	public void cambiaImagenLetra(View v)
	{
		if (sletra=="minuscula_") sletra = "mayuscula_";
		else if (sletra=="mayuscula_") sletra = "cursiva_";
		else if (sletra=="cursiva_") sletra = "minuscula_";

		cambiarTipoletra(null);
	}
	
	public void cambiarTipoletra(View v){
		for (int i = 1; i <= 5; i++)
		{
			int idres = getResources().getIdentifier(sletra+vowels[i], "drawable", getPackageName());
			plabras[i].setImageResource(idres);
		}
	}
	
	@Override
	public void finish()
	{
		// Slot 0 (the previous target) is also in a display slot, so it is not removed twice.
		nletras[0] = 0;
		for (int nl : nletras)
		{
			if (nl != 0)
			{
				try
				{
					// Each removal takes the child at position 1, so child 0 always stays.
					padre.removeViewAt(1);
					plabras_move[nl].releaseOnTarget = false;
					plabras_move[nl].moving = false;
	
				}
				catch (Exception e)
				{
	
				}
	
			}
			
		}
		
		
		for (int i = 1; i <= 5; i++)
		{
			plabras[i].setImageBitmap(null);
			plabras[i].destroyDrawingCache();
		}
		imagenmarco.setImageBitmap(null);
		imagenmarco.destroyDrawingCache();
		// Ends both 10 ms handler loops and the GameLoop thread.
		finamegame=true;
		super.finish();
	}
	
	/**
	 * Called after three correct answers; clearing bandera_nivel starts the reward and background
	 * change.
	 */
	public void nextLevel()
	{
		bandera_nivel = false;
		streak = 0;
		letterCount++;
		level++;
		
		// Capped at 4 so that, with the previous target excluded, the draw of distinct vowels from
		// 5 always finds a free one.
		if (letterCount > 4) letterCount = 4;

	}
	private InterstitialAd m_InterstitialAd;
	private final String ID_ANUNCIO_INTERSTICIAL = "ca-app-pub-0000000000000000/0000000000";
	private FirebaseAnalytics mFirebaseAnalytics;
	public void showInterstitial()
	{
		if (m_InterstitialAd.isLoaded())
		{
			m_InterstitialAd.show();
		}

	}
	/**
	 * Starts the one-second checker and two handler loops that repost every 10 ms until finamegame
	 * is set.
	 */
	public void logicaDelJuego(View v)
	{
		controlrebote = false;
		new Thread(new GameLoop()).start();

		// Counts ticks after an answer before allowing the next letter
		handler.post(new Runnable()
		{
				@Override
				public void run()
				{
					if (controlrebote == false && pasar == false)
					{
						pasar = false;
						plabras_move[nnumaleatorio].moving = false;
						cont_ticks++;
					}

					// 30 ticks of 10 ms is about 300 ms after an answer before pasar lets GameLoop
					// draw the next letter.
					if (cont_ticks == 30)
					{
						cont_ticks = 0;
						pasar = true;
					}

					if (finamegame == false)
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
						// Counting only starts once the reward dialog is dismissed.
						if (pasar_logica == false) contfrtptfhl++;

						// ban keeps the reward from showing again on every tick; it is shared with
						// the game-over check.
						if (ban == false)
						{
							ban = true;

							nombrefondo = "medalla";
							// Example: with maxLevel 5, the fifth nextLevel makes level 6, so 6 -
							// 1 == 5 shows the trophy.
							if (level - 1 == maxLevel)
								showReward("trofeo");
							else
							{
								showInterstitial();
								showReward("medalla");
							}
						}
					}

					// 50 ticks is about 500 ms after the dialog closes.
					if (contfrtptfhl == 50)
					{
						ban = false;
						contfrtptfhl = 0;
						bandera_nivel = true;

						nombrefondo = "fondobebe" + Integer.toString(level);
						idfondo = getResources().getIdentifier(nombrefondo, "drawable", getPackageName());
						imagenmarco.setImageResource(idfondo);
						imagenmarco.startAnimation(pslipe_dow);
					}

					if (finamegame == false)
					{
						handler.postDelayed(this, 10);
					}
				}
		});
		
	}

	public void loadLanguage(){
		SharedPreferences prefs =this.getSharedPreferences("preferencia_juegoparanenes",Context.MODE_PRIVATE);
		int idiomamas =prefs.getInt("idioma", 0);
		// Stored 0 gives the "es" sound prefix and any other value gives "us", for example "esa"
		// or "usa".
		idioma=idiomamas==0?"es":"us";

	}

	private MediaPlayer mp;


	/**
	 * The question is asked only if no clip is playing; the vowel is then polled for every 50 ms
	 * until the question finishes.
	 */
	public void mencionaLetra(View v)
	{
		try
		{
			if(pla == null || pla.isPlaying() == false) playSound(idioma+"cualeslavocal");

			// Waits for the question to finish before saying the vowel
			handler.post(new Runnable()
			{
					@Override
					public void run()
					{
						
						try
						{
							if(pla!=null && pla.isPlaying())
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


	private int contfrtptfhl = 0;
	private boolean pasar = true;
	private boolean ban = false;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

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
			mp =MediaPlayer.create (this, R.raw.cancion_fondo10);
			mp.setLooping(true);
			mp.setVolume(0.30f, 0.0f);


			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

				}
			});

			mp.setOnVideoSizeChangedListener (new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

				}
			});

			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{

				}
			});

			if(mp!=null)mp.start();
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
		imagenmarco.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
				@Override
				public boolean onPreDraw()
				{
					Rect rectgle = new Rect();
					Window window = getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
					top = window.findViewById(R.id.imagenmarcoAei).getTop();
					left = window.findViewById(R.id.imagenmarcoAei).getLeft();
					right = window.findViewById(R.id.imagenmarcoAei).getRight();
					bottom = window.findViewById(R.id.imagenmarcoAei).getBottom();

					return true;
				}
		});

		padre = (ViewGroup) findViewById(R.id.marcoAei);
		// Only indexes 1 to 5 are used, matching vowels, where index 0 is empty.
		plabras = new ImageView[31];
		plabras_move = new BouncingImageMover[31];

		padre = (ViewGroup) findViewById(R.id.marcoAei);
		plabras = new ImageView[31];
		plabras_move = new BouncingImageMover[31];

		pop = AnimationUtils.loadAnimation(this, R.anim.panimacion);
		together = AnimationUtils.loadAnimation(this, R.anim.ptogether);
		pslipe_dow = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);
		protacion = AnimationUtils.loadAnimation(this, R.anim.protacion);

		for (int i = 1; i <= 5; i++)
		{
			plabras[i] = new ImageView(this);
			final int idres = getResources().getIdentifier(sletra+vowels[i], "drawable", getPackageName());

			plabras[i].setImageResource(idres);
			plabras_move[i] = new BouncingImageMover(plabras[i],vowels[i], pop, together);
		}

		trofeos = new Dialog(this, R.style.NewDialog);
		trofeos.requestWindowFeature(Window.FEATURE_NO_TITLE);
		trofeos.setCancelable(false);
		trofeos.setContentView(R.layout.activity_trofeo);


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
		finamegame = true;
		if (mp != null) mp.release();
		if (pala != null) pala.release();
		if (pla != null) pla.release();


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
		try { mp.pause(); } catch (Exception e) {}
		super.onPause();
	}

	

	@Override
	public void onResume()
	{
		try { mp.start(); } catch (Exception e) {}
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
		for (int i = 1; i <= 5; i++)
		{
			plabras_move[i].minX = left;
			plabras_move[i].maxX = right;

			plabras_move[i].minY =  top;
			plabras_move[i].maxY = bottom;
		}
	}

	
	
	public void salir(View v)
	{
		finish();
	}

	private int nnumaleatorio=0;
	private int  ultimoal=0;
	public void siguienteLetra(View v)
	{
		try{
			if(pla!=null)
			{
				if(pla.isPlaying())
				{
					controlrebote = false;
				}

			}
			
			// The body runs once: mencionaLetra then starts the question, and if it cannot start
			// the round stays. If a clip is already playing, no round is drawn and only
			// controlrebote is cleared.
			if (pla==null ||  pla.isPlaying()==false)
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
							plabras_move[i].releaseOnTarget = false;
							plabras_move[i].moving = false;
	
						}
						catch (Exception e)
						{}
	
					}
					
				}
	
				for (int i = 0; i <= 5; i++)
				{
					nletras[i] = 0;
				}
	
				int num_aleatorio2 = letterCount;
				// Seeding slot 0 with the last target keeps it from being drawn again this round.
				nletras[0] = ultimoal;
				// Letters are square at an eighth of the frame's right edge, for example 800 gives
				// 100 px.
				int lleno = right / 8;
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(lleno,lleno);
				
	
				// Places distinct random vowels; the last one placed is the one to find
				for (int i = 1; i <= num_aleatorio2; i++)
				{
					do
					{
						nnumaleatorio = rand.nextInt(maxLetters) + 1;
	
	
					}
					while (contains(nletras, i, nnumaleatorio) == true);
	
					nletras[i] = nnumaleatorio;
	
					plabras[nnumaleatorio].setLayoutParams(p);
	
					padre.addView(plabras[nnumaleatorio]);
	
					plabras_move[nnumaleatorio].minX = left;
					plabras_move[nnumaleatorio].maxX = right;
	
					plabras_move[nnumaleatorio].minY = top;
					plabras_move[nnumaleatorio].maxY = bottom;
	
					plabras_move[nnumaleatorio].releaseOnTarget = false;
					plabras_move[nnumaleatorio].moving = true;
				}
	
				// The vowel placed last is the target.
				ultimoal = nnumaleatorio;
	
				plabras_move[nnumaleatorio].releaseOnTarget = true;
				mencionaLetra(null);
				controlrebote = true;
			}

		}catch(Exception e){}


		
	}

	// Checks once per second for right and wrong answers on the UI thread
	class GameLoop implements Runnable
	{
		

		@Override
		public void run()
		{
			
			while (finamegame == false)
			{
				try
				{
					// The sleep runs off the UI thread; the checks are posted back because they
					// touch views.
					Thread.sleep(1000);
				}
				catch (Throwable ex)
				{}
				handler.post(new Runnable()
				{
						@Override
						public void run()
						{
							
						if (nnumaleatorio > 0)
						{
							if (plabras_move[nnumaleatorio].resetToCenter == true)
							{
								playSound(idioma+vowels[nnumaleatorio]);
								// controlrebote is true only while the round is open, so a correct
								// answer counts once.
								if (controlrebote == true) streak++;
								

								plabras_move[nnumaleatorio].resetToCenter = false;
								controlrebote = false;
								pasar = false;
							}
						}

						for (int nl : nletras)
						{
							if (nl > 0)
							{
								if (nnumaleatorio > 0)
								{
									if (plabras_move[nl].released == true && nnumaleatorio > 0)
									{
										// A wrong drop costs a life only while the round is open;
										// siguienteLetra then starts a new round.
										if (controlrebote == true)
										{
											lives--;
											plabras[nnumaleatorio].startAnimation(together);
	
											playSound(idioma+vowels[nnumaleatorio]);
	
											siguienteLetra(null);
	
										}
										plabras_move[nl].released = false;
									}
								}
							}
						}
						try
						{
							if ((pla==null || pla.isPlaying() == false) && controlrebote == false && pasar == true)
							{
								// Three correct answers in a row finish the level.
								if (streak == 3)
								{
									nextLevel();
								}
	
								if (bandera_nivel)
								{
									controlrebote = true;
									pasar = false;
									siguienteLetra(null);
								}
							}
						}
						catch (Exception e)
						{
						}
						
	
						// ban stops the game-over dialog from being shown on every pass while
						// lives stay 0.
						if (lives == 0 && ban == false)
						{
							ban = true;
							controlrebote = true;
							showReward("perdio");
						}
	
						textovida.setText(lives + "");
						textnivel.setText(level + "");
						
	
					}
				});
			}
		}

	}
}
