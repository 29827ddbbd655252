/*
 * Callers set a colour with setCircleColor, which makes the view redraw and fill the largest
 * circle that fits inside the padding.
 */
package ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A round colour swatch: draws a filled, anti-aliased circle centred in the view.
 */
class ColorCircleView : View {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setCircleColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // The radius is half the smaller content side, e.g. a 100x60 view with no padding gives
        // radius 30 centred at (50, 30).
        val radius = minOf(w, h) / 2f
        canvas.drawCircle(paddingLeft + w / 2f, paddingTop + h / 2f, radius, paint)
    }
}
