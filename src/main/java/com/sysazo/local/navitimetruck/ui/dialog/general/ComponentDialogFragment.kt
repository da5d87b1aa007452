/*
 * Builds a general-purpose alert dialog whose title, message, button layout, button labels and
 * text sizes travel in a serializable value stored in the fragment arguments. newInstance creates
 * the fragment through a DialogFragmentBuilder and stores that value. onSetView reads it back,
 * inflates the body and the button layout for the chosen type, and wires the buttons to the
 * listener, clickDialogFragment and dismiss. It also adds an optional custom view from subclasses.
 * The binding fields are filled only inside onSetView, so the setters that touch views and
 * dismissButtonEnabled must run after it, while setTitleSize and setSubTextSize must run before
 * it.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.databinding.ComponentDialogDoubleButtonBinding
import app.databinding.ComponentDialogFragmentBinding
import app.databinding.ComponentDialogSingleNegativeButtonBinding
import app.databinding.DialogNegativePositiveButtonBinding
import app.databinding.DialogSingleOptionBinding
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import java.io.Serializable

/**
 * 汎用ダイアログフラグメント
 */
open class ComponentDialogFragment : BaseDialogFragment() {

  // ボタン種類
  enum class DialogButtonType {
    /**
     * The button type decides which binding onSetView inflates; SINGLE_BUTTON and
     * SINGLE_OPTION_BUTTON share one layout and differ only in whether the option button stays
     * visible.
     */
    DOUBLE_BUTTON,
    DOUBLE_WITH_CANCEL_BUTTON,
    SINGLE_BUTTON,
    SINGLE_OPTION_BUTTON,
    /**
     * Has only a first button, so no second-button callback can fire.
     */
    SINGLE_NEGATIVE_BUTTON,
    /**
     * The first button is the negative one and the second the positive one.
     */
    NEGATIVE_POSITIVE_BUTTON,
    /**
     * Hides the whole button area, leaving the dialog without buttons.
     */
    NO_BUTTON
  }

  // ダイアログ終了段階
  enum class DialogDismissFactor {
    /**
     * The ordinal is passed to clickDialogFragment, so FIRST_BUTTON_CLICK sends 0 and
     * SECOND_BUTTON_CLICK sends 1; reordering these entries changes those codes.
     */
    FIRST_BUTTON_CLICK,
    SECOND_BUTTON_CLICK,
    OTHER_OPERATIONS,
  }

  /**
   * Holds every construction option in one object so it can be kept in the arguments bundle; each
   * field is nullable and null means "not set".
   */
  @Suppress("SerialVersionUIDInSerializableClass")
  private class BundleValue : Serializable {
    companion object {
      private const val serialVersionUID: Long = 1L
    }

    var title: String? = null
    var message: String? = null
    var buttonType: DialogButtonType? = null
    var firstButtonText: String? = null
    var secondButtonText: String? = null
    /**
     * Dimension resource ids read with getDimension; null keeps the size from the layout.
     */
    var titleSizeRes: Int? = null
    var messageSizeRes: Int? = null
  }

  /**
   * Reads the value from the arguments on every access; it is null when arguments or the key are
   * missing, and in that case setBundleValue does nothing either.
   */
  private val bundleValue: BundleValue? get() = arguments?.getSerializable(BUNDLE_KEY_VALUE) as BundleValue?
  private fun setBundleValue(bundleValue: BundleValue) {
    arguments?.putSerializable(BUNDLE_KEY_VALUE, bundleValue)
  }

  /**
   * Only the binding that matches the button type is initialised in onSetView; touching any other
   * one throws UninitializedPropertyAccessException.
   */
  private lateinit var bodyBinding: ComponentDialogFragmentBinding
  private lateinit var doubleButtonBinding: ComponentDialogDoubleButtonBinding
  private lateinit var singleOptionButtonBinding: DialogSingleOptionBinding
  private lateinit var singleNegativeButtonBinding: ComponentDialogSingleNegativeButtonBinding
  private lateinit var negativePositiveButtonBinding: DialogNegativePositiveButtonBinding

  /**
   * Kept only as a field on this instance, not in the arguments.
   */
  private var listener: OnClickButtonListener? = null

  fun setOnClickButtonListener(listener: OnClickButtonListener) {
    this.listener = listener
  }

  /**
   * Enables or disables the button mapped to factor for the current type and greys its text; for
   * example NEGATIVE_POSITIVE_BUTTON with SECOND_BUTTON_CLICK changes the positive button. Returns
   * quietly without a context and does nothing for DOUBLE_WITH_CANCEL_BUTTON, NO_BUTTON or a
   * missing value.
   */
  fun dismissButtonEnabled(factor: DialogDismissFactor, enabled: Boolean) {
    if (context == null) return
    val color = if (enabled) {
      ContextCompat.getColor(requireContext(), R.color.primary_text_light)
    } else {
      ContextCompat.getColor(requireContext(), R.color.disable_text_light)
    }
    when (bundleValue?.buttonType) {
      DialogButtonType.DOUBLE_BUTTON -> when (factor) {
        DialogDismissFactor.FIRST_BUTTON_CLICK -> {
          doubleButtonBinding.firstButton.isEnabled = enabled
          doubleButtonBinding.firstButton.setTextColor(color)
        }
        DialogDismissFactor.SECOND_BUTTON_CLICK -> {
          doubleButtonBinding.secondButton.isEnabled = enabled
          doubleButtonBinding.secondButton.setTextColor(color)
        }
        DialogDismissFactor.OTHER_OPERATIONS -> {}
      }
      DialogButtonType.SINGLE_BUTTON, DialogButtonType.SINGLE_OPTION_BUTTON -> when (factor) {
        DialogDismissFactor.FIRST_BUTTON_CLICK -> {
          singleOptionButtonBinding.singleButton.isEnabled = enabled
          singleOptionButtonBinding.singleButton.setTextColor(color)
        }
        // For SINGLE_BUTTON this targets the option button even though onSetView hid it.
        DialogDismissFactor.SECOND_BUTTON_CLICK -> {
          singleOptionButtonBinding.optionButton.isEnabled = enabled
          singleOptionButtonBinding.optionButton.setTextColor(color)
        }
        DialogDismissFactor.OTHER_OPERATIONS -> {}
      }
      DialogButtonType.SINGLE_NEGATIVE_BUTTON -> when (factor) {
        DialogDismissFactor.FIRST_BUTTON_CLICK -> {
          singleNegativeButtonBinding.negativeButton.isEnabled = enabled
          singleNegativeButtonBinding.negativeButton.setTextColor(color)
        }
        DialogDismissFactor.SECOND_BUTTON_CLICK -> {}
        DialogDismissFactor.OTHER_OPERATIONS -> {}
      }
      DialogButtonType.NEGATIVE_POSITIVE_BUTTON -> when (factor) {
        DialogDismissFactor.FIRST_BUTTON_CLICK -> {
          negativePositiveButtonBinding.negativeButton.isEnabled = enabled
          negativePositiveButtonBinding.negativeButton.setTextColor(color)
        }
        DialogDismissFactor.SECOND_BUTTON_CLICK -> {
          negativePositiveButtonBinding.positiveButton.isEnabled = enabled
          negativePositiveButtonBinding.positiveButton.setTextColor(color)
        }
        DialogDismissFactor.OTHER_OPERATIONS -> {}
      }
      DialogButtonType.DOUBLE_WITH_CANCEL_BUTTON -> {}
      DialogButtonType.NO_BUTTON -> {}
      null -> {}
    }
  }

  /**
   * The first and second callbacks match the views that onSetView assigns to firstButton and
   * secondButton; the cancel button calls neither.
   */
  interface OnClickButtonListener {
    fun onClickFirstButton()
    fun onClickSecondButton()
  }

  /**
   * Uses the runtime class, so each subclass gets its own simple name as its tag.
   */
  override fun getDialogFragmentTag(): String = javaClass.simpleName

  override fun onSetView(builder: AlertDialog.Builder) {
    // Without a stored value or a context no view is set and bodyBinding stays uninitialised.
    val bundleValue = bundleValue ?: return
    val context = context ?: return
    val inflater = LayoutInflater.from(activity)

    bodyBinding = ComponentDialogFragmentBinding.inflate(inflater)

    // タイトル＆サブテキスト設定
    if (TextUtils.isEmpty(bundleValue.title)) {
      // A null or empty title hides the text view instead of showing a blank line.
      bodyBinding.componentDialogTitleText.visibility = View.GONE
    } else {
      bodyBinding.componentDialogTitleText.visibility = View.VISIBLE
      bodyBinding.componentDialogTitleText.text = bundleValue.title
      bundleValue.titleSizeRes?.let {
        // getDimension returns pixels, so the size is applied as PX; for example a 20sp dimen at
        // density 2 with font scale 1 becomes 40px.
        bodyBinding.componentDialogTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(it))
      }

    }

    if (TextUtils.isEmpty(bundleValue.message)) {
      bodyBinding.componentDialogSubText.visibility = View.GONE
    } else {
      bodyBinding.componentDialogSubText.visibility = View.VISIBLE
      bodyBinding.componentDialogSubText.text = bundleValue.message
      bundleValue.messageSizeRes?.let {
        bodyBinding.componentDialogSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(it))
      }
    }
    var firstButton: View? = null
    var secondButton: View? = null
    var cancelButton: View? = null
    when (this.bundleValue?.buttonType) {
      DialogButtonType.DOUBLE_BUTTON -> {
        doubleButtonBinding = ComponentDialogDoubleButtonBinding.inflate(inflater)
        bodyBinding.componentDialogButtonArea.addView(doubleButtonBinding.root)
        firstButton = doubleButtonBinding.firstButton
        secondButton = doubleButtonBinding.secondButton
        // ボタンのテキスト設定
        doubleButtonBinding.firstButton.text = this.bundleValue?.firstButtonText
        doubleButtonBinding.secondButton.text = this.bundleValue?.secondButtonText
      }
      DialogButtonType.DOUBLE_WITH_CANCEL_BUTTON -> {
        doubleButtonBinding = ComponentDialogDoubleButtonBinding.inflate(inflater)
        bodyBinding.componentDialogButtonArea.addView(doubleButtonBinding.root)
        firstButton = doubleButtonBinding.firstButton
        secondButton = doubleButtonBinding.secondButton
        // Only this type has a cancel button, and it just dismisses the dialog without calling the
        // listener or clickDialogFragment.
        cancelButton = doubleButtonBinding.cancelButton
        // ボタンのテキスト設定
        doubleButtonBinding.firstButton.text = this.bundleValue?.firstButtonText
        doubleButtonBinding.secondButton.text = this.bundleValue?.secondButtonText
        doubleButtonBinding.cancelButton.visibility = View.VISIBLE
      }
      DialogButtonType.SINGLE_BUTTON, DialogButtonType.SINGLE_OPTION_BUTTON -> {
        singleOptionButtonBinding = DialogSingleOptionBinding.inflate(inflater)
        bodyBinding.componentDialogButtonArea.addView(singleOptionButtonBinding.root)
        firstButton = singleOptionButtonBinding.singleButton
        secondButton = singleOptionButtonBinding.optionButton
        singleOptionButtonBinding.singleButton.text = this.bundleValue?.firstButtonText
        // The option label is set only for SINGLE_OPTION_BUTTON; SINGLE_BUTTON hides that button.
        if (this.bundleValue?.buttonType == DialogButtonType.SINGLE_OPTION_BUTTON) {
          singleOptionButtonBinding.optionButton.text = this.bundleValue?.secondButtonText
        } else {
          singleOptionButtonBinding.optionButton.visibility = View.GONE
        }
      }
      DialogButtonType.SINGLE_NEGATIVE_BUTTON -> {
        singleNegativeButtonBinding = ComponentDialogSingleNegativeButtonBinding.inflate(inflater)
        bodyBinding.componentDialogButtonArea.addView(singleNegativeButtonBinding.root)
        singleNegativeButtonBinding.negativeButton.text = this.bundleValue?.firstButtonText
        firstButton = singleNegativeButtonBinding.negativeButton
      }
      DialogButtonType.NEGATIVE_POSITIVE_BUTTON -> {
        negativePositiveButtonBinding = DialogNegativePositiveButtonBinding.inflate(inflater)
        bodyBinding.componentDialogButtonArea.addView(negativePositiveButtonBinding.root)
        negativePositiveButtonBinding.positiveButton.text = this.bundleValue?.secondButtonText
        negativePositiveButtonBinding.negativeButton.text = this.bundleValue?.firstButtonText
        // firstButtonText labels the negative button, so the first callback means negative here.
        firstButton = negativePositiveButtonBinding.negativeButton
        secondButton = negativePositiveButtonBinding.positiveButton
      }
      DialogButtonType.NO_BUTTON -> {
        // No button views are assigned, so no click handlers are installed.
        bodyBinding.componentDialogButtonArea.visibility = View.GONE
      }
      null -> {
        // NOP
      }
    }
    // Order on click: listener first, then clickDialogFragment with the factor ordinal, then
    // dismiss.
    firstButton?.setOnClickListener {
      listener?.onClickFirstButton()
      clickDialogFragment(DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal)
      dismiss()
    }
    secondButton?.setOnClickListener {
      listener?.onClickSecondButton()
      clickDialogFragment(DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal)
      dismiss()
    }
    cancelButton?.setOnClickListener {
      dismiss()
    }

    // 独自のViewをcustomAreaにセットする
    val customView = onSetCustomView(inflater)
    // The custom area is made visible only when the subclass returns a view.
    customView?.let {
      bodyBinding.componentDialogCustomArea.addView(customView)
      bodyBinding.componentDialogCustomArea.visibility = View.VISIBLE
    }

    // Sets the assembled body as the dialog content.
    builder.setView(bodyBinding.root)
  }

  /**
   * Hook for subclasses; the default null leaves the custom area as the layout defines it.
   */
  open fun onSetCustomView(inflater: LayoutInflater): View? = null

  /**
   * Writes the size into the stored value; it only takes effect when called before onSetView reads
   * it, and it is ignored when there are no arguments.
   */
  open fun setTitleSize(@DimenRes resourceId: Int) {
    bundleValue?.apply {
      titleSizeRes = resourceId
      setBundleValue(this)
    }
  }

  open fun setSubTextSize(@DimenRes resourceId: Int) {
    bundleValue?.apply {
      messageSizeRes = resourceId
      setBundleValue(this)
    }
  }

  /**
   * Changes the view directly and does not update the stored title, so the next build of the view
   * shows the stored title again.
   */
  fun setTitle(title: String) {
    bodyBinding.componentDialogTitleText.text = title
  }

  fun setTitle(@StringRes resourceId: Int) {
    // Falls back to an empty title when there is no context.
    setTitle(context?.resources?.getString(resourceId) ?: "")
  }

  /**
   * The cast assumes the parent uses MarginLayoutParams; the values are in pixels and are
   * reapplied so the layout is updated.
   */
  fun setButtonMargin(start: Int, top: Int, end: Int, bottom: Int) {
    val layoutParams = bodyBinding.componentDialogButtonArea.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.setMargins(start, top, end, bottom)
    bodyBinding.componentDialogButtonArea.layoutParams = layoutParams
  }

  fun setDialogPadding(start: Int, top: Int, end: Int, bottom: Int) {
    bodyBinding.container.setPadding(start, top, end, bottom)
  }

  fun setTitleMargin(start: Int, top: Int, end: Int, bottom: Int) {
    val layoutParams = bodyBinding.componentDialogTitleText.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.setMargins(start, top, end, bottom)
    bodyBinding.componentDialogTitleText.layoutParams = layoutParams
  }

  companion object {
    /**
     * The single arguments key under which the whole value is stored.
     */
    private const val BUNDLE_KEY_VALUE = "ComponentDialogFragment.BUNDLE_KEY_VALUE"

    /**
     * Builds the fragment with the given builder or with a default one that creates a plain
     * ComponentDialogFragment, then stores the options. The cast to T is unchecked, so a builder
     * creating another class fails only where the result is used. If the created fragment has no
     * arguments, the options are silently dropped.
     */
    @JvmStatic
    fun <T : ComponentDialogFragment> newInstance(
      builder: DialogFragmentBuilder? = null,
      title: String?,
      message: String?,
      buttonType: DialogButtonType,
      firstButtonText: String? = null,
      secondButtonText: String? = null
    ): T {
      val fragment =
        builder?.create() ?: object : DialogFragmentBuilder() {
          override fun createDialog(): BaseDialogFragment = ComponentDialogFragment()
        }.create()
      val bundle = BundleValue().apply {
        this.title = title
        this.message = message
        this.buttonType = buttonType
        this.firstButtonText = firstButtonText
        this.secondButtonText = secondButtonText
      }
      fragment.arguments?.putSerializable(BUNDLE_KEY_VALUE, bundle)
      @Suppress("UNCHECKED_CAST")
      return (fragment as T)
    }

    /**
     * Convenience overload that always produces a plain ComponentDialogFragment.
     */
    fun newInstance(
      title: String?,
      message: String?,
      buttonType: DialogButtonType,
      firstButtonText: String? = null,
      secondButtonText: String? = null
    ): ComponentDialogFragment {
      val builder = object : DialogFragmentBuilder() {
        override fun createDialog(): BaseDialogFragment = ComponentDialogFragment()
      }
      return newInstance<ComponentDialogFragment>(
        builder,
        title,
        message,
        buttonType,
        firstButtonText,
        secondButtonText
      )
    }
    /**
     * Returned by getDialogFragmentJapaneseTag for every instance, including subclasses that do
     * not override it.
     */
    const val JAPANESE_TAG = "コンポーネントダイアログ"
  }

  override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

}
