/*
 * Moves an ImageView around inside the rectangle minX..maxX, minY..maxY by changing its
 * RelativeLayout margins on a repeating 50 ms tick, and lets the user drag it by touch. The
 * constructor disables the view, installs the touch listener and starts a thread that runs the
 * first tick. After that, each tick reschedules itself through the Handler. Ticks do nothing until
 * moving is true, and the first tick that sees a non-zero maxX puts the image at a random spot and
 * enables it. The touch listener and the tick share the margins and the resetToCenter flag.
 */
package com.welvenor.juegoparanene;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class BouncingImageMover implements Runnable {
    /**
     * Read on each finger lift to choose between the reset-to-centre path with altReleaseAnimation
     * and the plain release path with releaseAnimation.
     */
    public boolean releaseOnTarget;
    public boolean resetToCenter=false;
    public boolean released=false;
    public boolean moving=false;
    ImageView imageView;
    int minX;
    int maxX;
    int minY;
    int maxY;
    /**
     * Per-tick step in pixels. Its sign is the direction, and it is only replaced when an edge is
     * reached.
     */
    int dx = 4;
    int dy = 4;
    String label="No tiene";
    Animation releaseAnimation ;
    Animation altReleaseAnimation ;
    boolean needsInit=true;
    final Handler handler = new Handler();
    Thread thread;
    /**
     * Distance from the finger to the view's left and top margins at touch-down, so a drag keeps
     * the grab point under the finger.
     */
    int touchOffsetX=50;
    int touchOffsetY=50;
    private int speed = 7;
    boolean started =true ;
    Random random =new Random();
    BouncingImageMover(ImageView pImageView, String pLabel,Animation pReleaseAnimation, Animation altReleaseAnimation){
        this.imageView=pImageView;
        this.label=pLabel;
        this.releaseAnimation=pReleaseAnimation;
        this.altReleaseAnimation=altReleaseAnimation;
        thread=new Thread(this);
        thread.start();
        // Stays disabled until the first tick has given it a random start position.
        imageView.setEnabled(false);

        this.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int x = (int) event.getRawX();
                final int y =(int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try{
                            // The cast throws, and the error is only logged, if the view's layout
                            // params are not RelativeLayout params.
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)
                                    view.getLayoutParams();
                            touchOffsetX=(x-lParams.leftMargin);
                            touchOffsetY=(y-lParams.topMargin);
                        }
                        catch (Exception pEx) {
                            Log.i("Errror  ACTION_DOWN"," No : "+pEx);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try{
                            if(releaseOnTarget) {
                                    // Nothing in this class clears the flag, so every later tick
                                    // puts the image at the centre instead of moving it.
                                    resetToCenter=true;

                                   view.startAnimation(altReleaseAnimation);
                            }
                            else {
                                   view.startAnimation(releaseAnimation);
                                   released=true;
                            }

                        }

                        catch (Exception pEx) {
                            Log.i("Errror  ACTION_UP"," No : "+pEx);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try{
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                    view.getLayoutParams();
                            layoutParams.leftMargin = x - touchOffsetX;
                            layoutParams.topMargin = y -  touchOffsetY;
                            layoutParams.rightMargin = -50;
                            layoutParams.bottomMargin = -50;
                            view.setLayoutParams(layoutParams);
                        }

                        catch (Exception pEx) {
                            Log.i("Errror  ACTION_MOVE "," No : "+pEx);
                        }
                        break;
                }
                // Returning true for every action claims the gesture, so the MOVE and UP events
                // that follow are still delivered here.
                return true;
            }
        });

    }

    @Override
    public void run() {
        // Larger play areas get a higher maximum speed
        if (maxX < 1000) {speed=7;}
        // With maxX exactly 1000, or with maxX 1200 and maxY 1800, none of the three tests matches
        // and speed keeps its previous value, which starts at 7. With maxX 1600 the speed is 11
        // whatever maxY is.
        if(maxX>1000 && maxY<1500){speed=9;}
        if(maxX>=1500) {speed=11;}
        if (moving){
            //Get the current wrappers LayoutParams.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            try {
                if (needsInit) {
                    Log.i("ESta iniciado :" + label, "ok");
                    // needsInit stays true while maxX is 0, so placement is tried again on each
                    // tick.
                    if (maxX != 0) {
                        lp.leftMargin = (int) (random.nextDouble() * (maxX - minX) + minX);
                        int randomY = (int) (random.nextDouble() * (maxY - minY) + minY);
                        // Lifting the top margin by the image height makes the random Y the
                        // starting bottom edge.
                        lp.topMargin = randomY - imageView.getHeight();
                        imageView.setEnabled(true);
                        needsInit = false;
                    }
                }

                //Right
                if (dx > 0 && lp.leftMargin + (imageView.getWidth() + dx) >= maxX) {
                    // The product lies in (-speed, 0] and the int cast truncates toward zero. With
                    // speed 7 the new dx is therefore -3 to -9, and the fixed 3 keeps it from
                    // becoming 0.
                    dx = (int) (random.nextDouble() * (-speed)) - 3;
                }
                //Left
                if (dx < 0 && lp.leftMargin <= minX) {
                    dx = (int) (random.nextDouble() * (speed)) + 3;
                }

                //Bottom
                if (dy > 0 && lp.topMargin + (imageView.getHeight() + dy) >= maxY) {
                    dy = (int) (random.nextDouble() * (-speed)) - 3;
                }
                //Top
                if (dy < 0 && lp.topMargin <= minY) {
                    dy = (int) (random.nextDouble() * (speed)) + 3;
                }


                if (resetToCenter){
                    // The image's top-left corner, not its middle, goes to half of maxY and maxX,
                    // and minX and minY play no part.
                    lp.topMargin = maxY/2;
                    lp.leftMargin = maxX/2;
                }else {
                    //Finally update the wrapper's LayoutParams so that the View gets the dx and dy applied
                    lp.topMargin += dy;
                    lp.leftMargin += dx;
                }
                imageView.setLayoutParams(lp);
            }
            catch (Throwable e) {
                Log.i("El Error es la imagen"+label,e.toString());
            }
        }
        // Rescheduling sits outside the try block, so a tick that throws still queues the next
        // one, 50 ms later, on the thread that built this object's Handler, until the screen
        // holding the image is destroyed.
        if (!((Activity) imageView.getContext()).isDestroyed()) handler.postDelayed(this, 50);
    }
}
