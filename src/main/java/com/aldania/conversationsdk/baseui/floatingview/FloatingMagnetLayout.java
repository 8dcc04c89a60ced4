/*
 * Makes a view draggable and, on release, animates it to the nearest left or right edge, keeping
 * its Y inside the parent. ACTION_DOWN records the start positions, refreshes the bounds and stops
 * any running snap. ACTION_MOVE moves the view by the finger's offset. ACTION_UP picks a side from
 * the current X, starts EdgeAnimator toward that edge, and reports a short press to
 * floatingViewListener. After a configuration change the bounds are refreshed and the view snaps
 * to its last side, and a Y captured on entering landscape is kept in savedY for a later snap.
 */
package com.aldania.conversationsdk.baseui.floatingview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldania.conversationsdk.overlay.ViewSupplier;

public class FloatingMagnetLayout extends ConstraintLayout {
  /**
   * Gap in pixels kept from the chosen edge: a left snap ends at X 13, a right snap at maxX minus
   * 13.
   */
  public static final int EDGE_MARGIN = 13;

  // ms, to distinguish move and click
  public static final int CLICK_THRESHOLD_MS = 150;

  /**
   * Last side computed by isOnLeftSide; a configuration change snaps back to this side.
   */
  public boolean isOnLeft = true;
  /**
   * maxX is the largest X that keeps the view inside the parent, while maxY is the full parent
   * height, so every Y clamp subtracts getHeight.
   */
  public int maxX;
  public int maxY;
  public int minY = 0;

  public float startX;
  public float startY;
  public float touchDownRawX;
  public float touchDownRawY;
  public long touchDownTime;

  /**
   * Zero means nothing is saved, so a saved Y of exactly 0 is never restored.
   */
  public float savedY;
  public EdgeAnimator animator;
  public ViewSupplier<FloatingMagnetLayout> floatingViewListener;

  public FloatingMagnetLayout(Context context) {
    this(context, null);
  }

  public boolean isOnLeftSide() {
    // Uses integer halving: with maxX 900 the view counts as left while its X is below 450.
    boolean isLeft = getX() < maxX / 2;
    isOnLeft = isLeft;
    return isLeft;
  }

  public FloatingMagnetLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FloatingMagnetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public final void init() {
    animator = new EdgeAnimator();
    minY = 0;
    setClickable(true);
  }

  public void setFloatingViewListener(ViewSupplier<FloatingMagnetLayout> listener) {
    this.floatingViewListener = listener;
  }

  public void updateBounds() {
    ViewGroup root = (ViewGroup) getParent();
    if (root != null) {
      maxX = root.getWidth() - getWidth();
      maxY = root.getHeight();
    }
  }

  public void snapToSide(boolean toLeft, boolean forceNoSavedY) {
    float endX = toLeft ? EDGE_MARGIN : maxX-EDGE_MARGIN;
    float currentY = getY();

    // A saved Y is used once and then cleared, unless the caller forces the current Y.
    if (!forceNoSavedY && savedY != 0) {
      currentY = savedY;
      clearSavedY();
    }

    // Clamps Y to the range 0 to maxY minus height; with maxY 1000, height 120 and Y 950 the
    // target Y is 880.
    animator.start(endX, Math.min(Math.max(0, currentY), maxY - getHeight()));
  }

  public void snapToCurrentSide() {
    boolean currentSide = isOnLeftSide();
    snapToSide(currentSide, false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event == null) return false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        recordTouchDown(event);
        updateBounds();
        // Stops a running snap so it does not pull the view away from the finger.
        animator.stop();
        break;

      case MotionEvent.ACTION_MOVE:
        moveWithTouch(event);
        break;

      case MotionEvent.ACTION_UP:
        // A drag discards any Y saved on rotation, so the snap keeps the dropped height.
        clearSavedY();
        snapToCurrentSide();

        // Only duration decides a click: a release within 150 ms counts, however far the finger
        // moved.
        if (isClick()) {
          notifyClick();
        }
        break;
    }

    // Consuming every event, including ACTION_DOWN, keeps the MOVE and UP events coming to this
    // view.
    return true;
  }

  public final void recordTouchDown(MotionEvent event) {
    startX = getX();
    startY = getY();
    touchDownRawX = event.getRawX();
    touchDownRawY = event.getRawY();
    touchDownTime = System.currentTimeMillis();
  }

  public final void moveWithTouch(MotionEvent event) {
    // X is not clamped while dragging; the snap on release brings it back inside.
    setX(startX + event.getRawX() - touchDownRawX);

    float newY = startY + event.getRawY() - touchDownRawY;
    newY = newY < minY ? minY : newY;
    // The upper bound is applied last, so it wins if it falls below minY.
    newY = newY > maxY - getHeight() ? maxY - getHeight() : newY;

    setY(newY);
  }

  public boolean isClick() {
    return System.currentTimeMillis() - touchDownTime < CLICK_THRESHOLD_MS;
  }

  public void notifyClick() {
    if (floatingViewListener != null) floatingViewListener.attach(this);
  }

  public void notifyRelease() {
    if (floatingViewListener != null) floatingViewListener.detach(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (getParent() != null) {
      boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
      saveYOnRotate(isLandscape);
      ((ViewGroup) getParent()).post(() -> snapLayout(this, isLandscape));
    }
  }

  public final void saveYOnRotate(boolean isLandscape) {
    if (isLandscape) {
      savedY = getY();
    }
  }

  public final void clearSavedY() {
    savedY = 0;
  }
  public static void snapLayout(FloatingMagnetLayout layout, boolean unhook) {
    layout.updateBoundsAndSnap(unhook);
  }

  private void updateBoundsAndSnap(boolean unhook) {
    updateBounds();
    snapToSide(isOnLeft, unhook);
  }

  public class EdgeAnimator implements Runnable {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long startTime;
    public float targetX;
    public float targetY;

    public void start(float targetX, float targetY) {
      this.targetX = targetX;
      this.targetY = targetY;
      this.startTime = System.currentTimeMillis();
      handler.post(this);
    }

    public final void stop() {
      handler.removeCallbacks(this);
    }

    @Override
    public void run() {
      // Ends the animation without reposting once the view tree is detached.
      if (getRootView() == null || getRootView().getParent() == null) return;
      // Each frame moves by ratio times the remaining distance, where ratio is elapsed time over
      // 400 ms, capped at 1. At 100 ms, going from X 100 toward 13, it moves by -21.75. Once 400
      // ms pass, the full remainder is covered and reposting stops.
      float ratio = Math.min(1f, (System.currentTimeMillis() - startTime) / 400f);
      float x = (targetX - getX()) * ratio;
      float y = (targetY - getY()) * ratio;
      moveBy(x, y);
      if (ratio < 1) handler.post(this);
    }
  }

  public final void moveBy(float x, float y) {
    setX(getX() + x);
    setY(getY() + y);
  }

  public static void moveLayoutBy(FloatingMagnetLayout layout, float x, float y) {
    layout.moveBy(x, y);
  }
}
