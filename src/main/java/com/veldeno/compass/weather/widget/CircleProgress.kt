package com.veldeno.compass.weather.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.veldeno.compass.weather.util.DisplayUtils

/**
 * A ring gauge for an air quality index out of 500: an arc as long as the value, with the value
 * and its unit text in the middle.
 */
class CircleProgress : View {
    /**
     * The arc's colours from its start to its end; a single colour paints it plain.
     */
    var gradientColors: IntArray = intArrayOf(Color.GREEN)
        set(value) {
            field = value
            invalidate()
        }

    private var mValue = 0
    private var mUnit = ""

    /**
     * The share of the value drawn, 0..1; startAnimation runs it up from 0.
     */
    private var mProgress = 1f
    private var mAnimator: ValueAnimator? = null
    private val mRect = RectF()
    private val mTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mArcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mValuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mUnitPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        val stroke = DisplayUtils.dp2px(context, 10f).toFloat()
        mTrackPaint.style = Paint.Style.STROKE
        mTrackPaint.strokeWidth = stroke
        mTrackPaint.strokeCap = Paint.Cap.ROUND
        mTrackPaint.color = Color.parseColor("#E0E0E0")
        mArcPaint.style = Paint.Style.STROKE
        mArcPaint.strokeWidth = stroke
        mArcPaint.strokeCap = Paint.Cap.ROUND
        mValuePaint.textAlign = Paint.Align.CENTER
        mValuePaint.textSize = DisplayUtils.sp2px(context, 36f)
        mValuePaint.color = Color.parseColor("#333333")
        mUnitPaint.textAlign = Paint.Align.CENTER
        mUnitPaint.textSize = DisplayUtils.sp2px(context, 14f)
        mUnitPaint.color = Color.parseColor("#666666")
    }

    fun setValue(value: Int) {
        mValue = value
        invalidate()
    }

    fun setUnit(unit: String) {
        mUnit = unit
        invalidate()
    }

    /**
     * Grows the arc and the number from 0 to the value.
     */
    fun startAnimation() {
        mAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = ANIMATION_MS
        animator.addUpdateListener {
            mProgress = it.animatedValue as Float
            invalidate()
        }
        mAnimator = animator
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = mArcPaint.strokeWidth / 2
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        mRect.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half)
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint)

        if (gradientColors.size > 1) {
            val positions = FloatArray(gradientColors.size) { it * SWEEP_ANGLE / 360f / (gradientColors.size - 1) }
            val gradient = SweepGradient(cx, cy, gradientColors, positions)
            val matrix = Matrix()
            matrix.setRotate(START_ANGLE, cx, cy)
            gradient.setLocalMatrix(matrix)
            mArcPaint.shader = gradient
        } else {
            mArcPaint.shader = null
            mArcPaint.color = if (gradientColors.isNotEmpty()) gradientColors[0] else Color.GREEN
        }
        val share = mValue.coerceIn(0, MAX_VALUE).toFloat() / MAX_VALUE * mProgress
        if (share > 0) {
            canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE * share, false, mArcPaint)
        }

        // The number stands on the centre line and the unit hangs below it.
        canvas.drawText((mValue * mProgress).toInt().toString(), cx, cy, mValuePaint)
        canvas.drawText(mUnit, cx, cy + mValuePaint.fontMetrics.descent - mUnitPaint.fontMetrics.ascent, mUnitPaint)
    }

    companion object {
        /**
         * The top of the scale: an index of 500 fills the arc.
         */
        private const val MAX_VALUE = 500
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
        private const val ANIMATION_MS = 1000L
    }
}
