/*
 * Builds a search bar from a text field, a clear button and a voice-search button, looking each
 * child up by id on every access. setupToolbarWithSearchBox wires the callbacks. Text changes are
 * normalized with StringUtils.normalize, switch between the clear and voice buttons, and reach
 * afterTextChangeFunction only when the result is non-empty. Enter submits, and focus changes
 * report the keyword. Voice search starts a speech-recognition activity from the given Activity.
 * That Activity must pass its result to onActivityResultForVoiceSearch, which re-sends the result
 * intent locally under "action_search_state" to receivers added through
 * registerVoiceSearchReceiver.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH
import android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL
import android.speech.RecognizerIntent.EXTRA_PROMPT
import android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysazo.extension.EditText
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.StringUtils
import broadcast.LocalBroadcastHelper

class SearchBarView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * The children are not cached: each access calls findViewById again, so they exist only once a
     * layout with these ids has been inflated into this view.
     */
    private val searchViewText: EditText
        get() = findViewById(R.id.searchViewText)
    private val searchViewButtonArea: ConstraintLayout
        get() = findViewById(R.id.searchViewButtonArea)
    private val searchTextClear: ImageView
        get() = findViewById(R.id.searchTextClear)
    private val voiceSearchBtn: ImageView
        get() = findViewById(R.id.voiceSearchBtn)
    /**
     * This is the raw text as typed, not normalized, unlike the keyword that every callback
     * receives.
     */
    val searchText: String
        get() = "${searchViewText.text}"

    /**
     * The current watcher is kept so that a later setup call can remove it before adding a new
     * one; otherwise each setup would stack another watcher and fire the callbacks twice.
     */
    private var searchViewTextChangeListener: TextWatcher? = null

    /**
     * Focus is cleared on the layout and then on the text field itself; setSearchText relies on
     * this to cycle focus.
     */
    override fun clearFocus() {
        super.clearFocus()
        searchViewText.clearFocus()
    }

    /**
     * The field stops taking focus, so a tap cannot start editing; the tap runs onClick instead,
     * or does nothing when onClick is null.
     */
    fun disableSearchText(onClick: (() -> Unit)? = null) {
        searchViewText.isFocusable = false
        searchViewText.isFocusableInTouchMode = false
        searchViewText.setOnClickListener { onClick?.invoke() }
    }

    /**
     * Null becomes "", and a null result from normalize also becomes "", so callers treat an empty
     * keyword as "nothing usable".
     */
    private fun getKeyword(text: String?): String {
        return if (text == null) "" else StringUtils.normalize(text) ?: ""
    }

    /**
     * Clearing the text fires the installed watcher, which sees an empty keyword and returns
     * before afterTextChangeFunction; that is why the clear button passes "" on its own.
     */
    private fun resetText() {
        searchViewText.text?.clear()
        setupButtons(searchText)
    }

    /**
     * Exactly one of the two buttons is visible. Empty text shows the voice button, and "abc"
     * shows the clear button. INVISIBLE keeps their layout space.
     */
    private fun setupButtons(text: String?) {
        searchTextClear.visibility = if (text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        voiceSearchBtn.visibility = if (text.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The receiver gets the recognizer result intents that onActivityResultForVoiceSearch re-sends
     * under this same action string; pair each call with unregisterVoiceSearchReceiver.
     */
    fun registerVoiceSearchReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastHelper.getInstance(context).registerReceiver(receiver, IntentFilter("action_search_state"))
    }

    fun requestFocusSearchText() {
        searchViewText.requestFocus()
    }

    /**
     * The same visibility goes to the button area and both buttons; it holds until the next text
     * or focus change calls setupButtons.
     */
    fun setButtonsVisibility(buttonVisibility: Int) {
        searchViewButtonArea.visibility = buttonVisibility
        searchTextClear.visibility = buttonVisibility
        voiceSearchBtn.visibility = buttonVisibility
    }

    /**
     * The shown text is the normalized keyword, so it may differ from the argument, and null shows
     * as empty. Setting it fires the watcher if one is installed. Clearing and then requesting
     * focus lets the focus listener run and refresh the buttons.
     */
    fun setSearchText(text: String?) {
        searchViewText.setText(getKeyword(text))
        clearFocus()
        requestFocusSearchText()
    }

    fun setupToolbarWithSearchBox(
        hint: String = "",
        afterTextChangeFunction: ((String) -> Unit)? = null,
        onSubmit: ((String) -> Unit)? = null,
        onFocusChanged: ((String, Boolean) -> Unit)? = null
    ) {
        // Only the watcher needs explicit removal; the key, focus and click listeners below
        // replace their earlier ones through their setters.
        searchViewTextChangeListener?.let { searchViewText.removeTextChangedListener(it) }

        searchViewText.hint = hint
        searchViewTextChangeListener = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                searchViewText.context?.let {
                    val keyword = getKeyword(editable.toString())
                    setupButtons(keyword)
                    // An empty keyword still updates the buttons but never reaches
                    // afterTextChangeFunction.
                    if (keyword.isEmpty()) {
                        TruckToast.show(searchViewText.context, R.string.searchbar_empty_word_error, TruckToast.Duration.LENGTH_SHORT)
                        return
                    }
                    afterTextChangeFunction?.invoke(keyword)
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        }.also { searchViewText.addTextChangedListener(it) }

        // Enter is acted on only at ACTION_UP. Key-down events, including Enter, return false and
        // pass through. Enter-up is always consumed, even when the keyword is empty and nothing is
        // submitted.
        searchViewText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                val keyword = getKeyword("${searchViewText.text}")
                val isSubmitted = keyword.isNotEmpty()

                if (isSubmitted) {
                    onSubmit?.invoke(keyword)
                }

                true
            } else {
                false
            }
        }

        // Every focus gain or loss refreshes the buttons and reports the normalized keyword
        // together with hasFocus.
        searchViewText.setOnFocusChangeListener { _, hasFocus ->
            val keyword = getKeyword("${searchViewText.text}")
            setupButtons(keyword)
            onFocusChanged?.invoke(keyword, hasFocus)
        }

        // The clear button starts GONE whatever the text; the next setupButtons call switches it
        // to VISIBLE or INVISIBLE.
        searchTextClear.visibility = View.GONE
        searchTextClear.setOnClickListener {
            searchTextClear.context?.let {
                resetText()
                afterTextChangeFunction?.invoke("")
            }
        }
    }

    /**
     * Shows the voice button regardless of the current text. Each tap builds a free-form
     * recognition intent with a prompt string.
     */
    fun setupVoiceSearchBtn(activity: Activity) {
        voiceSearchBtn.visibility = View.VISIBLE
        voiceSearchBtn.setOnClickListener {
            val intent = Intent(ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(EXTRA_LANGUAGE_MODEL, LANGUAGE_MODEL_FREE_FORM)
                putExtra(EXTRA_PROMPT, voiceSearchBtn.context.getString(R.string.searchbar_recognizer_message))
            }

            try {
                // The result comes back to the Activity with REQUEST_VOICE_SEARCH. If no app can
                // handle the intent, a long toast is shown instead.
                activity.startActivityForResult(intent, REQUEST_VOICE_SEARCH)
            } catch (e: ActivityNotFoundException) {
                TruckToast.show(voiceSearchBtn.context, R.string.searchbar_recognizer_error, TruckToast.Duration.LENGTH_LONG)
            }
        }
    }

    fun unregisterVoiceSearchReceiver(context: Context, receiver: BroadcastReceiver) {
        // Any exception from unregistering is caught and ignored, so this call never throws.
        try {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val REQUEST_VOICE_SEARCH = 100

        /**
         * The result is forwarded only when the request code matches, the result is RESULT_OK and
         * the data is non-null. The action is rewritten on the same intent, so the recognizer's
         * extras reach the registered receivers unchanged.
         */
        fun onActivityResultForVoiceSearch(context: Context, requestCode: Int, resultCode: Int, intent: Intent?) {
            if (requestCode == REQUEST_VOICE_SEARCH && resultCode == Activity.RESULT_OK && intent != null) {
                intent.action = "action_search_state"
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent)
            }
        }
    }
}
