/*
 * An ArrayAdapter that restyles spinner rows. The closed spinner row and every drop-down row both
 * pass through tintSpinnerText, so the two keep the same text colour and size. Drop-down rows are
 * inflated from item_spinner_dropdown, which is set once in init.
 */
package com.mirabex.android

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/** Spinner adapter with readable dark text on normal and drop-down rows. */
class AdvertiserSpinnerAdapter(activity: AdvertiserActivity, list: List<String>) :
    ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list) {
    init {
        setDropDownViewResource(R.layout.item_spinner_dropdown)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        tintSpinnerText(v)
        return v
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View {
        val v = super.getDropDownView(position, convertView, parent)
        tintSpinnerText(v)
        return v
    }

    /**
     * Only TextView rows are changed; a row of any other view type is returned as built.
     */
    private fun tintSpinnerText(v: View) {
        if (v is TextView) {
            v.setTextColor(Color.parseColor("#1A1A1A"))
            v.textSize = 13.5f
        }
    }
}
