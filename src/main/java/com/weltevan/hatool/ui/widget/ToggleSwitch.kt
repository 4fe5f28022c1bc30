/*
 * Provides a two-state switch whose thumb, imageButton, slides horizontally inside the layout when
 * the view is clicked. The field toggled holds the state, and toggle is the single path that flips
 * it, animates the thumb, updates the selected state and tint, and notifies the listener.
 * setChecked goes through the same toggle. switchEnabled blocks clicks and listener calls, but it
 * does not block setChecked.
 */
package com.weltevan.hatool.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.weltevan.hatool.R
import kotlinx.android.synthetic.main.toggle_volume_switch_layout.view.*

class ToggleSwitch : RelativeLayout {

  // The listener is called after every flip, but only while the switch is enabled.
  var onStateChangedListener: OnStateChangedListener? = null
  private var toggled = false
  private var switchEnabled = true

  private var switchBackground: Drawable? = null
  private var switchTintColor: Int? = null
  private var switchTintCheckedColor: Int? = null

  interface OnStateChangedListener {

    fun onStateChanged(checked: Boolean)
  }

  @JvmOverloads constructor(
      context: Context,
      set: AttributeSet? = null,
      defStyle: Int = 0) : super(context, set, defStyle) {

    LayoutInflater.from(context).inflate(R.layout.toggle_volume_switch_layout, this)

    val attr = context.obtainStyledAttributes(set, R.styleable.ToggleSwitch)
    switchBackground = attr.getDrawable(R.styleable.ToggleSwitch_switch_background)
    // Both tints are read from the styleable attributes, and 0 is used when an attribute is
    // absent.
    switchTintColor = attr.getColor(R.styleable.ToggleSwitch_switch_thumb_tint, 0)
    switchTintCheckedColor = attr.getColor(R.styleable.ToggleSwitch_switch_thumb_checked_tint, 0)
    attr.recycle()

    background = switchBackground

    // While the switch is disabled, clicks are ignored and the state does not change.
    setOnClickListener {
      if (switchEnabled) {
        toggle(true)
      }
    }

    if (switchTintColor != null) {
      imageButton.setColorFilter(switchTintColor!!)
    }
  }

  private fun toggle(showAnimation: Boolean) {
    if (toggled) {
      toggled = false
      // The checked position is width minus thumb width minus 14 px. For example, a 100 px switch
      // with a 40 px thumb puts the thumb at 46 px when checked.
      val positionAnim = ObjectAnimator.ofFloat(imageButton, "translationX",
          (width - imageButton.width - 14).toFloat(),
          imageButton.left.toFloat())

      if (showAnimation) {
        positionAnim.duration = 300
      } else {
        // A 1 ms duration moves the thumb almost at once, with no visible slide.
        positionAnim.duration = 1
      }

      positionAnim.start()
      isSelected = false
      imageButton.isSelected = false
      if (switchTintColor != null) {
        imageButton.setColorFilter(switchTintColor!!)
      }
    } else {
      toggled = true
      val positionAnim = ObjectAnimator.ofFloat(imageButton, "translationX",
          imageButton.left.toFloat(),
          (width - imageButton.width - 14).toFloat())
      if (showAnimation) {
        positionAnim.duration = 300
      } else {
        positionAnim.duration = 1
      }
      positionAnim.start()
      isSelected = true
      imageButton.isSelected = true
      if (switchTintCheckedColor != null) {
        imageButton.setColorFilter(switchTintCheckedColor!!)
      }
    }
    // Because this check uses the same flag as clicks, a setChecked call made while disabled
    // changes the state without any notification.
    onStateChangedListener?.let {
      if (switchEnabled) {
        it.onStateChanged(toggled)
      }
    }
  }

  // Nothing happens when the state already equals checked. Otherwise toggled is set to the
  // opposite of checked, so that toggle's flip ends on checked.
  fun setChecked(checked: Boolean, showAnimation: Boolean = true) {
    if (toggled == checked) {
      return
    }
    toggled = !checked
    toggle(showAnimation)
  }

  // This only gates clicks and listener calls, and setChecked still moves the thumb.
  fun setSwitchEnabled(enabled: Boolean) {
    switchEnabled = enabled
  }

  val isSwitchChecked: Boolean
    get() = toggled

}
