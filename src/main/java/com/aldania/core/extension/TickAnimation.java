package com.aldania.core.extension;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.solretix.greendot.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is for animating various layouts and/or items. All items that
 * are being controlled are controlled via drawable animations, so all items
 * being animated should have a specified drawable picture animation, which
 * is introduced to the class during initialization.
 */
public final class TickAnimation
{
   /**
    * Set once the animation has been stopped.
    */
   public boolean cancelled = false;
   /**
    * Guarantees the finish listener fires at most once, whether from start() or from the handler.
    */
   public boolean notifyOnFinish = true;
   /**
    * Image view that will be used to tick the animation.
    */
   final public ImageView animationView;
   /**
    * The drawable animation that will be played on the {@code animationView}.
    */
   final public AnimationDrawable animation;
   /**
    * Handler that updates the image view with the current frame.
    */
   final public TickHandler handler;
   /**
    * Timer task to time when each image will be set.
    */
   public Timer timer;
   /**
    * Delay in milliseconds before the first frame tick.
    */
   private static final int FIRST_FRAME_OFFSET = 200;
   /**
    * Current frame inside the animation.
    */
   public int frameIndex;
   /**
    * Listener for animation events.
    */
   public AnimationFinishedListener listener;

   /**
    * This class is used to initiate periodic alterations to
    * the image view in order to create an animation.
    */
   public final class TickClass extends TimerTask
   {
      /**
       * When the timer task runs.
       */
      @Override
      public final void run()
      {
         handler.sendEmptyMessage(frameIndex);
         frameIndex++;
      }
   }

   /**
    * This class is the handler that takes the messages from the
    * {@code TickClass} and updates the image view on the ui thread to alter
    * the image.
    */
   public final class TickHandler extends Handler
   {
      @Override
      public final void handleMessage(Message p_msg)
      {
         // Messages already queued when stop() ran are dropped here, so no frame is drawn after
         // stopping.
         if (cancelled)
         {
            // If the timer has been cancelled, then break from the controller.
            return;
         }
         super.handleMessage(p_msg);

         // get the frame index.
         int index = p_msg.what;

         // if the frame index is larger than the number of frames, the
         // animation has ended. if not, alter the image to the current frame.
         if (index >= animation.getNumberOfFrames())
         {
            // cleans up the running timer disabling it from running the
            // animation.
            timer.cancel();
            timer.purge();
            if (notifyOnFinish && listener != null)
            {
               // Notify that the animation is finished.
               listener.onAnimationFinished();
               notifyOnFinish = false;
            }
         }
         else
         {
            // animate to the next frame via changing the image.
            animationView.setImageDrawable(animation.getFrame(index));
         }
      }
   }

   /**
    * This is the constructor of the TickAnimation class. It will take the
    * containing View that contains the ImageView that will be animated, and
    * the resource identifier to the animation to assign the appropriate
    * frames.
    * @param p_parent Parent of the view.
    * @param p_resourceId Resource ID to the animation drawable.
    */
   public TickAnimation(View p_parent, int p_resourceId)
   {
      // Get the image view that will be animated and the animation drawable.
      animationView = p_parent.findViewById(R.id.pull_to_refresh_anim);
      animation = (AnimationDrawable)p_parent.getResources().getDrawable(p_resourceId);
      frameIndex = 0;
      // The handler attaches to the looper of the thread running this constructor, which is where
      // frames are drawn.
      handler = new TickHandler();
      timer = new Timer();
   }

   /**
    * Starts the animation.
    */
   public final synchronized void start()
   {
      // release the previous timer and any frames it queued, then reinitialize.
      timer.cancel();
      timer.purge();
      handler.removeCallbacksAndMessages(null);
      frameIndex = 0;
      cancelled = false;
      timer = new Timer();

      // Get the duration of the first frame image.
      int offset = animation.getDuration(0);
      // Every frame is spaced by the first frame's duration. A zero period would make
      // Timer.schedule throw, so a zero-length first frame finishes at once instead.
      if (offset != 0)
      {
         timer.schedule(new TickClass(), FIRST_FRAME_OFFSET, offset);
      }
      else if (notifyOnFinish && listener != null)
      {
         listener.onAnimationFinished();
         notifyOnFinish = false;
      }
   }

   /**
    * Stops the animation.
    */
   public final synchronized void stop()
   {
      // cancels and cleans up the timer to prevent it from running again.
      timer.cancel();
      timer.purge();
      // Once set, later handler messages are ignored until start() clears it again.
      cancelled = true;
   }

   /**
    * Interface which should be implemented to be notified when an animation
    * has stopped.
    */
   public static interface AnimationFinishedListener
   {
      /**
       * Fired when animation has stopped naturally (i.e. has finished
       * playing).
       */
      public void onAnimationFinished();
   }
}
