/*
 * Binds a table cell's text and optional style into the TextView held as the first child of the
 * holder's container.
 */
package com.torverex.bi.table.holder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torverex.bi.table.bean.Cell
import com.torverex.bi.table.render.toColor
import com.torverex.bi.table.render.toGravity

public class TextHolder(root: ViewGroup) : ContentHolder(root) {
    private val textView: TextView = container.getChildAt(0) as TextView

    override val contentView: View get() = textView

    override fun onBind(position: Int, cell: Cell) {
        super.onBind(position, cell)
        // When the cell has no style only its text is set, so the styling from this holder's
        // previous bind stays on screen.
        cell.style?.let { s ->
            textView.setTextColor(s.textColor.toColor(0xFF1A1A1A.toInt()))
            // Size is set in dip, so it does not follow the user's font scale as sp would.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s.textSize)
            val paint = textView.paint
            // Bold is faked on the paint, so it combines with the italic typeface set below.
            paint.isFakeBoldText = s.bold
            if (s.italic) {
                textView.typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
            } else {
                // Non-italic binds reset the typeface, which undoes italic left by a previous bind
                // of this holder.
                textView.typeface = Typeface.DEFAULT
            }
            textView.gravity = s.textAlign.toGravity()

            var text = cell.text
            if (s.italic && text.isNotEmpty()) {
                // append extra space
                text += " "
            }

            // The span covers the whole string, including any space added for italic text.
            if (s.underline) {
                val ss = SpannableString(text)
                ss.setSpan(UnderlineSpan(), 0, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.text = ss
            } else {
                textView.text = text
            }
        } ?: run {
            textView.text = cell.text
        }
    }
}
