/*
 * Draws three horizontally spaced filled dots whose radii pulse in turn as a loading indicator.
 * Construction reads styled attributes and passes them to updateStyle. updateStyle resolves the
 * theme colours, rebuilds the three paints and starts one AnimatorSet, which grows the middle,
 * left and right dots and then shrinks them in the same order. Each animator tick writes a radius
 * field and switches that dot's paint between the solid and faded colour, while onDraw keeps
 * invalidating so the new values reach the screen. RestartListener replays the set after each
 * cycle until it is cancelled or the shared stopped flag is set.
 */
package com.aldania.conversationsdk.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.aldania.conversationsdk.R
import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate
import com.aldania.conversationsdk.color.ColorAlphaUtils

/**
 * Radii and dot spacing go straight into drawCircle and onMeasure as pixel values, with no density
 * scaling.
 */
class CustomLoadingView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Bounds every animator moves between; readAttributes keeps maxRadius at most 100 and
     * minRadius at least 1, while updateStyle takes its arguments as given.
     */
    private var maxRadius = 28
    private var minRadius = 22

    /**
     * Current drawn radius of each dot; 12 shows only until the first animator tick or a newRadius
     * passed to updateStyle replaces it.
     */
    private var leftRadius: Int = 12
    private var rightRadius: Int = 12
    private var middleRadius: Int = 12

    private var duration = 1000
    private var bigColor = getBigColor()
    /**
     * Faded bigColor at 20% alpha; it is recomputed only when updateStyle gets a colorKey the
     * theme resolves, otherwise it keeps the value derived at construction.
     */
    var smallColor = ColorAlphaUtils.withAlpha(0.2f, bigColor)
    private lateinit var middlePaint: Paint
    private lateinit var leftPaint: Paint
    private lateinit var rightPaint: Paint
    private var  interval = 80

    /**
     * Starts from the resource colour and uses the theme's primary colour when the theme LiveData
     * holds a value; a null value or any exception keeps the resource colour.
     */
    private fun getBigColor(): Int {
        var color = ContextCompat.getColor(context, R.color.conversation_primary)
        try {
            color = ConversationSDKProviderDelegate.getThemeLiveData().value?.run {
                getColor(colors.primary)
            } ?: ContextCompat.getColor(context, R.color.conversation_primary)
        } catch (e: Exception) {
        }
        return color
    }

    private val middleGrowAnimator= ValueAnimator()
    private val middleShrinkAnimator= ValueAnimator()

    private val leftGrowAnimator= ValueAnimator()
    private val leftShrinkAnimator= ValueAnimator()

    private val rightGrowAnimator= ValueAnimator()
    private val rightShrinkAnimator= ValueAnimator()

    private val animatorSet= AnimatorSet()

    /**
     * Must stay below the animator declarations: Kotlin runs initializers and init blocks in
     * textual order, and readAttributes ends in startAnimations, which configures those animators.
     */
    init {
        readAttributes()
    }

    /**
     * Each child animator has repeatCount 0 and so runs once per cycle; looping comes from
     * RestartListener.
     */
    private fun startAnimations(){

        middleGrowAnimator.setIntValues(minRadius, maxRadius)
        middleGrowAnimator.repeatCount=0
        middleGrowAnimator.repeatMode=ValueAnimator.REVERSE
        middleGrowAnimator.duration = 500
        middleGrowAnimator.startDelay = 10
        // The listener only changes state; the repaint comes from the invalidate call in onDraw.
        middleGrowAnimator.addUpdateListener {
            middleRadius = it.animatedValue as Int
            applyRingColor(middleRadius, middlePaint)
        }

        leftGrowAnimator.setIntValues(minRadius, maxRadius)
        leftGrowAnimator.repeatCount=0
        leftGrowAnimator.repeatMode=ValueAnimator.REVERSE
        leftGrowAnimator.duration = 500
        leftGrowAnimator.startDelay = 10
        leftGrowAnimator.addUpdateListener {
            leftRadius = it.animatedValue as Int
            applyRingColor(leftRadius, leftPaint)
        }

        rightGrowAnimator.setIntValues(minRadius, maxRadius)
        rightGrowAnimator.repeatCount=0
        rightGrowAnimator.repeatMode=ValueAnimator.REVERSE
        rightGrowAnimator.duration = 500
        rightGrowAnimator.startDelay = 10
        rightGrowAnimator.addUpdateListener {
            rightRadius = it.animatedValue as Int
            applyRingColor(rightRadius, rightPaint)
        }

        middleShrinkAnimator.setIntValues(maxRadius, minRadius)
        middleShrinkAnimator.repeatCount=0
        middleShrinkAnimator.repeatMode=ValueAnimator.REVERSE
        middleShrinkAnimator.duration = 250
        middleShrinkAnimator.startDelay = 0
        middleShrinkAnimator.addUpdateListener {
            middleRadius = it.animatedValue as Int
            applyRingColor(middleRadius, middlePaint)
        }

        leftShrinkAnimator.setIntValues(maxRadius, minRadius)
        leftShrinkAnimator.repeatCount=0
        leftShrinkAnimator.repeatMode=ValueAnimator.REVERSE
        leftShrinkAnimator.duration = 250
        leftShrinkAnimator.startDelay = 0
        leftShrinkAnimator.addUpdateListener {
            leftRadius = it.animatedValue as Int
            applyRingColor(leftRadius, leftPaint)
        }

        rightShrinkAnimator.setIntValues(maxRadius, minRadius)
        rightShrinkAnimator.repeatCount=0
        rightShrinkAnimator.repeatMode=ValueAnimator.REVERSE
        rightShrinkAnimator.duration = 250
        rightShrinkAnimator.startDelay = 0
        rightShrinkAnimator.addUpdateListener {
            rightRadius = it.animatedValue as Int
            applyRingColor(rightRadius, rightPaint)
        }

        // One cycle with these values takes three grows of 10 ms delay plus 500 ms and three
        // shrinks of 250 ms, 1530 + 750 = 2280 ms.
        animatorSet.playSequentially(middleGrowAnimator, leftGrowAnimator, rightGrowAnimator, middleShrinkAnimator, leftShrinkAnimator, rightShrinkAnimator)
        animatorSet.addListener(RestartListener())
        animatorSet.start()
    }

    /**
     * A nested, not inner, class, so it cannot see the view; its only inputs are its own cancelled
     * flag and the companion stopped flag.
     */
    class RestartListener: AnimatorListenerAdapter(){
        var cancelled = false
        /**
         * AnimatorSet.cancel() reports onAnimationCancel before onAnimationEnd, so this flag keeps
         * the end callback below from restarting a cancelled set.
         */
        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if(!stopped && !cancelled){
                animation.start()
            }
        }

        override fun onAnimationStart(animation: Animator) {
            cancelled = false
        }
    }

    companion object {
        /**
         * Shared by every CustomLoadingView in the process; once true, each running set finishes
         * its current cycle and is not started again.
         */
        var stopped = false

        // Radius ticks of the dot animators, as LoadingPulseListener and LoadingUpdateListener
        // deliver them: the dot takes the animated radius and its ring colour follows.
        @JvmStatic
        fun onMiddleRadiusTick(view: CustomLoadingView, animator: ValueAnimator) {
            // Companion members can reach the view's private fields; this applies the same update
            // as the middle-dot listener in startAnimations.
            view.middleRadius = animator.animatedValue as Int
            view.applyRingColor(view.middleRadius, view.middlePaint)
        }

        /**
         * Same effect as onMiddleRadiusTick under a second name; the left and right pairs follow
         * the same pattern.
         */
        @JvmStatic
        fun onMiddleRadiusUpdate(view: CustomLoadingView, animator: ValueAnimator) = onMiddleRadiusTick(view, animator)

        @JvmStatic
        fun onLeftRadiusTick(view: CustomLoadingView, animator: ValueAnimator) {
            view.leftRadius = animator.animatedValue as Int
            view.applyRingColor(view.leftRadius, view.leftPaint)
        }

        @JvmStatic
        fun onLeftRadiusUpdate(view: CustomLoadingView, animator: ValueAnimator) = onLeftRadiusTick(view, animator)

        @JvmStatic
        fun onRightRadiusTick(view: CustomLoadingView, animator: ValueAnimator) {
            view.rightRadius = animator.animatedValue as Int
            view.applyRingColor(view.rightRadius, view.rightPaint)
        }

        @JvmStatic
        fun onRightRadiusUpdate(view: CustomLoadingView, animator: ValueAnimator) = onRightRadiusTick(view, animator)
    }
    /**
     * Nothing in this class restarts the animation on reattachment; only another updateStyle call
     * re-adds listeners and starts the set.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        middleGrowAnimator.cancel()
        middleShrinkAnimator.cancel()
        leftGrowAnimator.cancel()
        leftShrinkAnimator.cancel()
        rightGrowAnimator.cancel()
        rightShrinkAnimator.cancel()
        middleGrowAnimator.removeAllListeners()
        middleShrinkAnimator.removeAllListeners()
        leftGrowAnimator.removeAllListeners()
        leftShrinkAnimator.removeAllListeners()
        rightGrowAnimator.removeAllListeners()
        rightShrinkAnimator.removeAllListeners()
        // Cancelling before removing listeners lets RestartListener record the cancel, so the end
        // callback does not start the set again.
        animatorSet.cancel()
        animatorSet.removeAllListeners()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Integer centre; for a 300 px wide view with interval 80 the dots sit at x = 70, 150 and
        // 230.
        val centerX = width / 2
        val centerY = height / 2
        canvas.drawCircle((centerX - interval).toFloat(), centerY.toFloat(), leftRadius.toFloat(), leftPaint)
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), middleRadius.toFloat(), middlePaint)
        canvas.drawCircle((centerX + interval).toFloat(), centerY.toFloat(), rightRadius.toFloat(), rightPaint)
        // The animator listeners only change fields and paints, so requesting the next frame on
        // every draw is what makes each new radius and colour appear.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec);
        val heightMode = MeasureSpec.getMode(heightMeasureSpec);
        val heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An AT_MOST height makes the view one largest dot tall, e.g. maxRadius 28 gives 56 px;
        // width always takes the spec size, so a view narrower than 2 * (interval + maxRadius)
        // clips the side dots.
        if(heightMode== MeasureSpec.AT_MOST){
            setMeasuredDimension(widthSize, maxRadius*2)
        }
        else{
            setMeasuredDimension(widthSize, heightSize)
        }
    }
    private fun readAttributes(){
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ConversationLoadingView)
        maxRadius = ta.getInt(R.styleable.ConversationLoadingView_loadingViewMaxRadius, maxRadius)
        if(maxRadius > 100)
            maxRadius = 100
        minRadius = ta.getInt(R.styleable.ConversationLoadingView_loadingViewMinRadius, minRadius)
        if(minRadius < 1)
            minRadius = 1
        duration = ta.getInt(R.styleable.ConversationLoadingView_loadingViewDuration, duration)
        interval = ta.getInt(R.styleable.ConversationLoadingView_loadingViewInternal, interval)
        ta.recycle()

        // Passing the values through updateStyle builds the paints and starts the animation during
        // construction.
        updateStyle(maxRadius, minRadius)
    }

    /**
     * Every argument is optional and a null keeps that setting; each call rebuilds the paints and
     * calls startAnimations again.
     */
    fun updateStyle(newMaxRadius: Int?=null,
                    newMinRadius: Int?=null,
                    colorKey:Any?=null,
                    newRadius: Int? = null,
                    newInterval:Int? = null ){
        newMaxRadius?.let{
            maxRadius = it
        }
        newMinRadius?.let{
            minRadius = it
        }
        // Sets all three dots at once; the running animators overwrite it on their next tick.
        newRadius?.let {
            rightRadius = it
            middleRadius = it
            leftRadius = it
        }
        newInterval?.let {
            interval = it
        }
        // Re-resolved on every call, so a colorKey applied after it takes precedence; if
        // theme.getColor(key) gives null, the colours from this line and smallColor stay.
        bigColor = getBigColor()
        colorKey?.let{
            key->
            val theme = ConversationSDKProviderDelegate.getThemeLiveData().value
            (theme?.let {
                theme.getColor(key)
            })?.let {
                bigColor = it
                smallColor = ColorAlphaUtils.withAlpha(0.2f, it)
            }
        }

        // New paints all start faded; a dot turns solid only when its animator moves it above
        // minRadius.
        middlePaint = Paint().apply {
            style = Paint.Style.FILL
        }
        middlePaint.color = smallColor
        leftPaint = Paint().apply {
            style = Paint.Style.FILL
        }
        leftPaint.color = smallColor
        rightPaint = Paint().apply {
            style = Paint.Style.FILL
        }
        rightPaint.color = smallColor

        startAnimations()
    }

    /**
     * Solid above minRadius, faded at or below it: with radii 22 to 28, a grow tick of 22 stays
     * faded, 23 turns solid, and a shrink ending on 22 fades again.
     */
    private fun applyRingColor(value: Int, paint: Paint): Paint {
        //if grow bigger
        paint.color = if (value > minRadius) {
            //apply big color
            bigColor
        } else {
            //apply small color
            smallColor
        }
        return middlePaint
    }
}
