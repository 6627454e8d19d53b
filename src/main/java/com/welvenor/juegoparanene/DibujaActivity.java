/*
 * Runs a tracing game in which a letter, number or vowel image is shown and spoken, and the child
 * draws it on a gesture overlay that is checked against a raw gesture library. onCreate builds the
 * overlay and the trophy dialog, reads the language and the "tipo" extra, then starts a game
 * through dibujaLetra, dibujaNumero or dibujaVocal, which call resetGame and then nextLetter.
 * nextLetter shows the image and calls mencionaLetra, which speaks it through playSound. Each
 * recognized stroke goes to onGesturePerformed, which either takes a life or opens showMedal.
 * Clicking the medal calls nextLetter again, so one round is one trip through this loop, sharing
 * round, lives, gameType and the two text views.
 */
package com.welvenor.juegoparanene;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * The activity registers itself as the overlay's gesture listener, so all drawing input arrives in
 * onGesturePerformed.
 */
public class DibujaActivity extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener {
	private GestureLibrary gestureLibrary;
	private GestureOverlayView gestureOverlay;
	/**
	 * Round number, 1-based while a symbol is on screen; resetGame sets it to 0 and nextLetter
	 * increments it before indexing the symbol arrays.
	 */
	private int round;
	private int lives=5;
	private int initialLives=5;
	private int letterImageId;
	String letterResName;
	private String currentLetter="a";
	private String gameType="LETRA";
	private int maxRounds=25;
	/**
	 * Prefix of the drawable shown for each symbol; after a full game is won it becomes
	 * "escribir_", which changes the images for later games in this activity.
	 */
	private String resPrefix="escribir_ayuda_";
	
	private int animIndex;
	/**
	 * Index 0 is an empty placeholder so that round 1 maps to the first symbol; each array holds
	 * maxRounds + 1 entries for its mode (26, 11 and 6).
	 */
	private String[] letters = { "", "a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","z" };	
	private String[] vowels = { "", "a","e","i","o","u" };	
	private String[] numbers = { "", "1","2","3","4","5","6","7","8","9","0" };	
	private MediaPlayer medallaPlayer;
	private Animation animation;	
	
	private ImageButton selectedColorButton;
	private MediaPlayer letterPlayer;
	/**
	 * Built once in onCreate and reused for every medal; it is not cancelable, so only the medal
	 * click closes it.
	 */
	private Dialog trophyDialog = null;
		
	TextView lifeTextView;
	TextView scoreTextView;

    private InterstitialAd interstitial;
    private final String adUnitId = "ca-app-pub-0000000000000000/0000000000";


    String language = "es";
	/**
	 * show trophy
	 */
	public void showMedal(String medallaTitulo){
		// The dialog label shows the current round, so winning round 25 shows "25".
		animation = AnimationUtils.loadAnimation(this, R.anim.pfade_in);
		TextView text = (TextView) trophyDialog.findViewById(R.id.textoNivel);
		text.setText(String.valueOf(round));
		trophyDialog.show();
		
		try {
			// The sound is picked by name: "perdio" plays llorar, "ok" plays trofeo, and any other
			// name (here "trofeo") plays trompeta. Errors are swallowed so a failed sound never
			// stops the dialog.
			medallaPlayer = medallaTitulo=="perdio"?MediaPlayer.create(this,R.raw.llorar):
									medallaTitulo=="ok"?MediaPlayer.create(this,R.raw.trofeo):MediaPlayer.create(this,R.raw.trompeta);
					
			medallaPlayer.setLooping(false);
			// Left channel at full volume, right channel silent.
			medallaPlayer.setVolume(1,0);
			medallaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			    @Override
			    public void onPrepared(MediaPlayer mediaPlayer) {
			    }
			});		
			medallaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			    @Override
			    public void onVideoSizeChanged(MediaPlayer mediaPlayer,int arg1,int arg2) {
			    }
			});		
			medallaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    @Override
			    public void onCompletion(MediaPlayer mediaPlayer) {
			    }
			});		
			medallaPlayer.start();
		}catch(Exception ex){
			
		}		
		// The medal image is the drawable whose name equals medallaTitulo, so each title passed in
		// needs a drawable with the same name.
		int idImage = getResources().getIdentifier(medallaTitulo, "drawable", getPackageName());		
		((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).setImageResource(idImage);
		((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).startAnimation(animation);
		
        // Borra el trofeo con un click
        ((ImageView) trophyDialog.findViewById(R.id.imageMedalla)).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Dismissing and then calling nextLetter is what advances the game after a
                    // medal; no other path moves on from a correct or final stroke.
                    trophyDialog.dismiss();
                    nextLetter(); // la siguiente letra
					try { medallaPlayer.release();}catch(Exception ex){}
                }
        });
	}
	
	/**
	 * Plays the raw sound resource with the given name.
	 */
	public void playSound(String soundName){
		 try {
              // The previous player is released before a new one is created, so at most one symbol
              // sound is held at a time.
              if(letterPlayer != null){
                         letterPlayer.reset();
                         letterPlayer.release();
              }
              // If the resource is not found, create yields no player and the following calls
              // throw, which the empty catch absorbs silently.
              letterPlayer = MediaPlayer.create(this,getResources().getIdentifier(soundName, "raw", "com.example.juegoparanene"));
                    
              letterPlayer.setLooping(false);
              letterPlayer.setVolume(1, 1);
              letterPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
              letterPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                     @Override
                     public void onPrepared(MediaPlayer mp) {
                     }
              });             
              letterPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                     @Override
                     public void onVideoSizeChanged(MediaPlayer mp,int width,int height) {
                     }
              });             
              letterPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                     @Override
                     public void onCompletion(MediaPlayer arg0) {
                     }
              });             
              letterPlayer.start();
       
       }catch(Exception ex){
       }       

	}

	public void dibujaLetra(View view){
		gameType="LETRA";
		resetGame();
		nextLetter();
	}	

	public void dibujaNumero(View view){
		gameType="NUMERO";
		resetGame();
		nextLetter();
	}	

	public void dibujaVocal(View view){
		gameType="VOCAL";
		resetGame();
		nextLetter();
	}
	
	@Override
	public void finish(){
		super.finish();
	}
	
	/**
	 * The limits per mode are: LETRA gives 8 lives over 25 rounds, NUMERO gives 5 over 10, and
	 * VOCAL gives 4 over 5. The text views are looked up again here because this can run before
	 * nextLetter has stored them.
	 */
	public void resetGame(){
		round=0;
		if(gameType=="LETRA"){
			initialLives=8;
			maxRounds=25;
		}
		if(gameType=="NUMERO"){
			initialLives=5;
			maxRounds=10;
		}
		if(gameType=="VOCAL"){
			initialLives=4;
			maxRounds=5;
		}		
		lives=initialLives;
		lifeTextView = (TextView) findViewById(R.id.textVidaDibujo);
		scoreTextView = (TextView) findViewById(R.id.textpantallaDibujo);
		lifeTextView.setText(String.valueOf(lives));
		scoreTextView.setText(String.valueOf(round));		
	}
	
	public void nextLetter(){	
    	Random rn = new Random();
    	// nextDouble is in [0,1), so this is 1 to 5. For example, 0.63 gives 1 + 3.15 = 4.15,
    	// which truncates to 4 and picks panimacion.
    	animIndex = (int)(1 + rn.nextDouble()*5);
    	
    	// show an image animation
		if(animIndex==1) animation = AnimationUtils.loadAnimation(this, R.anim.pface_in_rotation);
		if(animIndex==2) animation = AnimationUtils.loadAnimation(this, R.anim.pfade_in);
		if(animIndex==3) animation = AnimationUtils.loadAnimation(this, R.anim.protacion);
		if(animIndex==4) animation = AnimationUtils.loadAnimation(this, R.anim.panimacion);
		if(animIndex==5) animation = AnimationUtils.loadAnimation(this, R.anim.pslipe_dow);   
		
		lifeTextView = (TextView) findViewById(R.id.textVidaDibujo);
		scoreTextView = (TextView) findViewById(R.id.textpantallaDibujo);
		// The counters are shown before round is incremented, so the score on screen is the number
		// of rounds already finished.
		lifeTextView.setText(String.valueOf(lives));
		scoreTextView.setText(String.valueOf(round));		
		
		round++;
		
		// Running past the last round, or having no lives left, restarts the counters before the
		// arrays are indexed.
		if(round>maxRounds || lives==0){
			resetGame();
		}
		
		if(gameType=="LETRA"){
			letterResName = resPrefix+letters[round];
			currentLetter = letters[round];
		}

		if(gameType=="NUMERO"){
			letterResName = resPrefix+numbers[round];
			currentLetter = numbers[round];
		}

		if(gameType=="VOCAL"){
			letterResName = resPrefix+vowels[round];
			currentLetter = vowels[round];
		}
		
		ImageView imageLetra = (ImageView)findViewById(R.id.imageLetra);
		// The image is found by name, for example "escribir_ayuda_" + "b" in LETRA round 2.
		letterImageId = getResources().getIdentifier(letterResName, "drawable", getPackageName());
		imageLetra.setImageResource(letterImageId);
		imageLetra.startAnimation(animation);

		mencionaLetra(null);
	}
	
	public void linea1Clicked(View v){
		// The three line buttons set widths of 25, 15 and 10 pixels; onCreate starts at 15.
		gestureOverlay.setGestureStrokeWidth(25); // grueso
	}	
	
	public void linea2Clicked(View v){
		gestureOverlay.setGestureStrokeWidth(15); // medio	
	}	
	
	public void linea3Clicked(View v){
		gestureOverlay.setGestureStrokeWidth(10); 	
	}	
	public void showAd(){
		// The ad is only shown if it has already finished loading; otherwise the call does
		// nothing.
		if(interstitial.isLoaded()) interstitial.show();

	}

    private Handler handler = new Handler();
	public void mencionaLetra(View v){
		try {
			// Waits until the previous sound has finished before naming the letter
			handler.post(new Runnable(){
				// This polls every 50 ms on the main thread until the current sound ends, so the
				// symbol name is not cut off by the "no" buzz. The sound name is the language plus
				// the symbol, for example "es" + "a". round is read when the Runnable runs, not
				// when it is posted.
				public void run(){
					if(letterPlayer == null || !letterPlayer.isPlaying()){
						if(gameType=="LETRA") playSound(language+letters[round]);
						if(gameType=="NUMERO") playSound(language+numbers[round]);
						if(gameType=="VOCAL") playSound(language+vowels[round]);
					}else{
						handler.postDelayed(this, 50);						
					}
				}
			});		
		}catch (Exception ex){}
	}	
	/**
	 * Loads the language prefix used for the letter sounds.
	 */
	public void loadLanguage(){
		SharedPreferences preferences = getSharedPreferences(
				"preferencia_juegoparanenes", Context.MODE_PRIVATE);
		// A stored value of 0, or no stored value, selects "es"; any other number selects "us".
		language = preferences.getInt("idioma",0)==0?"es":"us";		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null)
		  getSupportActionBar().hide();
		else
		  requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This first inflation is replaced below by the gesture overlay, which holds a second copy.
		setContentView(R.layout.activity_dibuja);

		// Crea el interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(adUnitId);
		// Crea la petición del anuncio.
		AdRequest adRequest = new AdRequest.Builder().build();		
		interstitial.loadAd(adRequest);		
		
		// Creates and initialise the GestureOverlayView
		gestureOverlay = new GestureOverlayView(this);
		// The overlay wraps this second inflated copy, so all later findViewById calls resolve
		// inside it once it becomes the content view.
		View layout = getLayoutInflater().inflate(R.layout.activity_dibuja, null);
		gestureOverlay.addView(layout);
		// Gets the layout holding the colors, in the copy that is shown
		LinearLayout colorLayout = (LinearLayout) layout.findViewById(R.id.paint_colors);
		// Selects the currently used paint color, and shows it's been selected
		selectedColorButton = (ImageButton) colorLayout.getChildAt(0);
		// Updates the color image pressed state 
		selectedColorButton.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
		// The first color button is drawn as pressed to mark the starting color.
		gestureOverlay.addOnGesturePerformedListener(this);
		
		// Creates the gesture library
		gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);		
		gestureOverlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
		gestureOverlay.setGestureStrokeWidth(15);
		gestureOverlay.setFadeOffset(1500);
		
		// finish() only schedules closing; the rest of onCreate still runs if the library fails to
		// load.
		if (!gestureLibrary.load()) {
			finish();
		}
		// Connects the gestureOverlay to the OnGesturePerformedListener class defined below
		setContentView(gestureOverlay);
		
		// Instanciar el dialogo trophyDialog
				trophyDialog = new Dialog(this,R.style.NewDialog);
				trophyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				trophyDialog.setCancelable(false);
				trophyDialog.setContentView(R.layout.activity_trofeo);		
		
		
		loadLanguage();
		
		Bundle b = getIntent().getExtras();
		// The launching intent must carry a "tipo" extra; a value other than the three modes
		// starts no game.
		String tipoAprendizaje = b.getString("tipo");
		if(tipoAprendizaje.equals("NUMERO")){
			dibujaNumero(null);			
		}
		if(tipoAprendizaje.equals("LETRA")){
			dibujaLetra(null);	
		}
		if(tipoAprendizaje.equals("VOCAL")){
			dibujaVocal(null);	
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dibuja, menu);
		return true;
	}
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
	
		// Only the first prediction scoring above 1.0 is acted on, and weaker matches are ignored
		// entirely, so a faint stroke changes nothing.
		for (Prediction prediction : predictions) {
			if (prediction.score > 1.0) {
				if (currentLetter.equals(prediction.name.toString())){
					if(round!=maxRounds){ // si no es la última ronda
						// Ads are attempted on correct answers in rounds 7, 14 and 21, since the
						// last round never reaches this branch.
						if(round % 7 == 0) showAd();
						showMedal("ok");
						return;
					}else{
						showMedal("trofeo");	
						// Falling through to resetGame sets round to 0 while the trophy is shown;
						// the medal click then starts the game over through nextLetter.
						resPrefix = "escribir_";
					}
				}else{
					// A wrong symbol costs one life. The method returns early while lives remain,
					// so the same symbol stays on screen.
					lives--;
					playSound("no");
					lifeTextView.setText(String.valueOf(lives));
					scoreTextView.setText(String.valueOf(round));							
					if(lives==0){
						// At zero lives the game is reset, and the medal click then restarts play
						// from round 1.
						showMedal("perdio");						
					}else{
						return;
					}
				}
				resetGame();
				return;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}	

	@Override
	public void onDestroy(){
		// Only the symbol player is released here; medallaPlayer is released only by the medal
		// click.
		if(letterPlayer != null) letterPlayer.release();
		super.onDestroy();
	}

	public void salir(View view){
		finish();
	}
}
