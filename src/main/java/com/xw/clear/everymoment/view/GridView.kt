/*
 * Draws a rule-of-thirds grid of white lines whose stroke width equals the display density, that
 * is, 1 dp.
 */
package com.xw.clear.everymoment.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Composition grid over the camera preview: two vertical and two horizontal lines (3x3).
 */
class GridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.WHITE
        strokeWidth = resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 1..2) {
            // Lines sit at one and two thirds of each side. Dividing by 3f keeps them exact: a
            // width of 1080 puts x at 360 and 720.
            val x = width * i / 3f
            val y = height * i / 3f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }
}
