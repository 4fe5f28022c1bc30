/*
 * Builds the pages of a swipeable image pager. Each page shows one drawable from the resources
 * array and, when labels are given, the label at the same index. instantiateItem inflates
 * pager_item, fills it, adds it to the container and returns the inflated view itself as the page
 * key. isViewFromObject compares views to that key by identity, and destroyItem removes it. Some
 * known label string ids get styled text from FontUtils instead of plain text. One of them gets a
 * tappable underlined phrase that opens a demo curve screen.
 */
package com.weltevan.mic.ui.settings

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.weltevan.mic.R
import com.weltevan.mic.ui.call.curve.CurvePresenter
import com.weltevan.toolbox.curve.CurveMode
import com.weltevan.toolbox.util.FontUtils

/**
 * resources sets the page count. labels must be either empty, which hides every label, or hold at
 * least as many entries as resources, because it is read at the same position.
 */
class PhotoAdapter(private val context: Context, private val resources: IntArray, private val labels: IntArray) : PagerAdapter() {

    override fun getCount(): Int {
        return resources.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity works as the test because instantiateItem returns the page view itself as its
        // key. The cast assumes the root of pager_item is a LinearLayout.
        return view === `object` as LinearLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is false, so the view is added to the container by hand further down, after
        // its content is set.
        val itemView = layoutInflater.inflate(R.layout.pager_item, container, false)
        val imageView = itemView.findViewById<ImageView>(R.id.img_pager_item)
        imageView.setImageResource(resources[position])

        val label = itemView.findViewById<TextView>(R.id.label_pager_item)

        if (labels.isNotEmpty()) {
            label.visibility = View.VISIBLE
            // The plain text is set first. The branches below replace it for the listed string
            // ids, and the else branch sets the same plain text again.
            label.setText(labels[position])
            when(labels[position]){
                R.string.dialling_help_0 -> {
                    // Each highlight branch passes FontUtils the same string id, the phrases
                    // inside that string to style, a font and a color. The returned text replaces
                    // the plain label.
                    label.setText(FontUtils.highlightStrings(R.string.dialling_help_0,
                            arrayOf("call button"), R.font.apercu_bold, R.color.light_blue_1, context))
                }
                R.string.dialling_help_2 -> {
                    label.setText(FontUtils.highlightStrings(R.string.dialling_help_2,
                            arrayOf("SonicCloud to SonicCloud"), R.font.apercu_italic, R.color.gray, context))
                }
                R.string.dialling_help_3 -> {
                    label.setText(FontUtils.highlightStrings(R.string.dialling_help_3,
                            arrayOf("call button"), R.font.apercu_bold, R.color.light_blue_1, context))
                }
                R.string.cip_help_2 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cip_help_2,
                            arrayOf("Clarity", "Volume"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cip_help_4 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cip_help_4,
                            arrayOf("Advanced Tuning"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cip_help_5 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cip_help_5,
                            arrayOf("Naturalism"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cip_help_6 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cip_help_6,
                            arrayOf("More Clarity"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cip_help_7 -> {
                    val spannableString = SpannableString(context.getString(R.string.cip_help_7))
                    // The underlined link opens the curve demo tutorial
                    val underlined = FontUtils.underline(context, spannableString, context.getString(R.string.cip_help_7), "Watch Tutorial video here!", R.color.light_blue_1) {
                          // This cast requires the context given to the adapter to be an Activity.
                          // Tapping the link throws otherwise.
                          CurvePresenter(null, CurveMode.DEMO).showCurve(context as Activity, false, true)
                    }
                    // Without LinkMovementMethod the TextView does not pass taps to the clickable
                    // span, so the underlined phrase would not respond.
                    label.movementMethod = LinkMovementMethod.getInstance()
                    label.setText(underlined)
                }
                R.string.profiles_help_my_hearing -> {
                    label.setText(FontUtils.highlightStrings(R.string.profiles_help_my_hearing,
                            arrayOf("My Hearing"), R.font.apercu_bold, R.color.light_blue_1, context))
                }
                R.string.profiles_help_0 -> {
                    label.setText(FontUtils.highlightStrings(R.string.profiles_help_0,
                            arrayOf("Switch Hearing Profiles"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_incoming_call -> {
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_incoming_call,
                            arrayOf("My Hearing"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_0 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_0,
                            arrayOf("My Account"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_1 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_1,
                            arrayOf("Incoming Calls"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_2 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_2,
                            arrayOf("Turn ON Call Forwarding"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_3 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_3,
                            arrayOf("Set Up Incoming Calls"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_4 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_4,
                            arrayOf("Okay. I’m ready!"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_5 -> {
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_5,
                            arrayOf("Open in “Contacts”"), R.font.apercu_bold, R.color.gray, context))
                }
                R.string.cfwd_help_6 -> {
                    // The spaces around ON are part of the phrase passed to FontUtils.
                    label.setText(FontUtils.highlightStrings(R.string.cfwd_help_6,
                            arrayOf(" ON "), R.font.apercu_bold, R.color.gray, context))
                }
                else -> label.setText(labels[position])
            }
        } else {
            // GONE, unlike INVISIBLE, also frees the label's space in the layout.
            label.visibility = View.GONE
        }

        // The pager expects instantiateItem to add the page to the container itself before
        // returning its key.
        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the same view that instantiateItem returned for this position. The cast has the
        // same LinearLayout assumption as isViewFromObject.
        container.removeView(`object` as LinearLayout)
    }

}
