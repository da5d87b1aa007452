/*
 * Shows the settings rows of one SettingPageType in a RecyclerView and re-reads
 * SettingItems.valuesByPage each time a row is counted, bound or looked up. The host calls
 * viewCreated first, because it sets the lateinit context, recyclerView and adapter that
 * reloadList, scrollTo, saveState and restoreState use. Each bound row is handed to the optional
 * OnViewActionListener, which can fill in values or call setEnabled; clicks and edit-text changes
 * go back through the same listener. viewDetached and paused dismiss the tutorial balloon that
 * scrollTo can show, and saveState/restoreState pass the list's scroll state to
 * PageSaveStateUtils.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItemUIType
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingPageType
import com.sysazo.local.navitimetruck.ui.widget.pager.PageSaveStateUtils

class SettingPageViewManager(
    private val pageType: SettingPageType
) {

    private lateinit var context: Context
    /**
     * Optional; while it is null, row creation, clicks and text changes are simply not reported.
     */
    var listener: OnViewActionListener? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SettingNavigationAdapter


    /**
     * At most one balloon is kept; it is cleared on detach or pause so a later scrollTo can build
     * a new one.
     */
    private var balloon: TutorialBalloon? = null


    /**
     * Checked by the delayed balloon task in scrollTo, which can run after the view has gone.
     */
    private var isDetached = false

    /**
     * Every callback receives the row's current SettingItems (null before the first bind) and its
     * holder, so the receiver can change that row's widgets directly.
     */
    interface OnViewActionListener {
        fun onItemCreated(view: View, item: SettingItems?, holder: SettingNavigationHolder)
        fun onClickItem(view: View, item: SettingItems?, holder: SettingNavigationHolder)
        fun onTextChanged(text: String, item: SettingItems?, holder: SettingNavigationHolder)
    }

    /**
     * Rebinds every row; since the adapter holds no list of its own, changes in what valuesByPage
     * returns, such as visibility or texts, show up here.
     */
    fun reloadList() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Finds the item's index in the page list and scrolls it to the top with offset 0. For
     * example, an item at index 3 becomes the first visible row, and with needClickToClose a
     * balloon is anchored below row 3 after 200 ms. If the item is not in the list, nothing
     * happens.
     */
    fun scrollTo(item: SettingItems, needClickToClose: Boolean = false) {
        SettingItems.valuesByPage(context, pageType).forEachIndexed { i, settingItem ->
            if (settingItem == item) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(i, 0)
                if (needClickToClose) {
                    // Show the tutorial balloon under the item once the scroll has settled
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The task outlives the view, so a detach during the 200 ms wait cancels
                        // the balloon.
                        if (isDetached) {
                            return@postDelayed
                        }
                        // The row may not be laid out yet when the task runs; in that case no
                        // balloon is shown.
                        val view = (recyclerView.layoutManager as? LinearLayoutManager)?.findViewByPosition(i) ?: return@postDelayed
                        // A balloon that is already showing is left alone rather than stacked.
                        if (balloon == null) {
                            val builder = TutorialBalloon.Builder(Shape.SETTING_HERE)
                                    .anchor(view, TutorialBalloon.Gravity.BOTTOM)
                            // build can return null; show is called only on a balloon that was
                            // built.
                            balloon = TutorialBalloon.build(context, builder
                                    .setOffsetValue(-context.resources.getDimensionPixelSize(R.dimen.design_space_medium))
                                    .setOffset(5000)
                                    .done())?.also { it.show() }
                        }
                    }, 200)
                }
            }
        }
    }


    /**
     * Must run for each new view: it resets the detached flag and binds a fresh adapter and layout
     * manager to the new list.
     */
    fun viewCreated(context: Context, view: View) {
        this.isDetached = false
        this.context = context
        adapter = SettingNavigationAdapter()
        recyclerView = view.findViewById(R.id.setting_page_list)
        // The list's own size does not depend on its contents, so changes to the adapter skip a
        // full relayout of the RecyclerView.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun viewDetached() {
        this.isDetached = true
        // Dismissed here so the balloon does not stay anchored to a view that is gone.
        balloon?.dismiss()
        balloon = null
    }

    fun paused() {
        balloon?.dismiss()
        balloon = null
    }


    /**
     * Requires viewCreated first, since recyclerView is lateinit.
     */
    fun saveState(): Bundle {
        return PageSaveStateUtils.saveState(recyclerView)
    }

    fun restoreState(savedState: Bundle) {
        PageSaveStateUtils.restoreState(savedState, recyclerView)
    }


    /**
     * Keeps no data: count and items come from valuesByPage(context, pageType) on every call, so
     * they always follow that list.
     */
    private inner class SettingNavigationAdapter() : RecyclerView.Adapter<SettingNavigationHolder>() {


        /**
         * Created on first use from the first parent's context and reused for later rows.
         */
        internal var mInflater: LayoutInflater? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingNavigationHolder {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.context)
            }
            return SettingNavigationHolder(mInflater!!.inflate(R.layout.setting_page_common_item, parent, false))
        }

        override fun onBindViewHolder(holder: SettingNavigationHolder, position: Int) {
            val item = SettingItems.valuesByPage(context, pageType)[position]
            val willDisplaySection: Boolean
            // A section header shows on the first row and wherever sectionType differs from the
            // row above. With sections A, A, B, headers appear at positions 0 and 2 only.
            if (position == 0) {
                willDisplaySection = true
            } else {
                val targetItem = SettingItems.valuesByPage(context, pageType)[position - 1]
                willDisplaySection = targetItem.sectionType != item.sectionType
            }
            holder.setVisible(item.isVisible)
            holder.sectionText.visibility = if (willDisplaySection) View.VISIBLE else View.GONE
            holder.sectionShadow.visibility = if (willDisplaySection) View.VISIBLE else View.GONE
            if (willDisplaySection) {
                holder.sectionText.setText(item.sectionType.labelRes)
            }

            // Drops ComposeView children that may have been added to a recycled row, so content
            // from an earlier item does not carry over.
            for (i in 0 until holder.body.childCount) {
                if (holder.body.getChildAt(i) is ComposeView) {
                    holder.body.removeViewAt(i)
                }
            }

            // A resource id above 0 means the text is set; 0 hides the view, and the same rule
            // holds for the next three texts.
            if (item.titleRes > 0) {
                holder.title.setText(item.titleRes)
                holder.title.visibility = View.VISIBLE
            } else {
                holder.title.visibility = View.GONE
            }

            if (item.addedTitleRes > 0) {
                holder.addedTitle.setText(item.addedTitleRes)
                holder.addedTitle.visibility = View.VISIBLE
            } else {
                holder.addedTitle.visibility = View.GONE
            }

            if (item.descriptionRes > 0) {
                holder.description.setText(item.descriptionRes)
                holder.description.visibility = View.VISIBLE
                // With no title the description sits flush at the top; otherwise it gets the
                // item_2line_text_margin gap below the title.
                holder.description.setPadding(0, if (item.titleRes == 0) 0 else context.resources.getDimensionPixelSize(R.dimen.item_2line_text_margin), 0, 0)
            } else {
                holder.description.visibility = View.GONE
            }

            if (item.selectTextRes > 0) {
                holder.selectText.setText(item.selectTextRes)
                holder.selectText.visibility = View.VISIBLE
            } else {
                holder.selectText.visibility = View.GONE
            }

            // Only the trailing widget that matches settingType is shown; a type outside these
            // four shows none.
            holder.checkBox.visibility = if (item.settingType == SettingItemUIType.Check) View.VISIBLE else View.GONE
            holder.selectTextRight.visibility = if (item.settingType == SettingItemUIType.Text) View.VISIBLE else View.GONE
            holder.editText.visibility = if (item.settingType == SettingItemUIType.Edit) View.VISIBLE else View.GONE
            holder.submitView.visibility = if (item.settingType == SettingItemUIType.Submit) View.VISIBLE else View.GONE
            holder.divider.visibility = if (item.isNeedDivider) View.VISIBLE else View.GONE

            // Set from the item, then setEnabled(true) gives the same result; the listener may
            // still call setEnabled(false) afterwards.
            holder.rootView.isClickable = item.isClickable
            holder.settingItem = item
            holder.setEnabled(true)
            // Runs last, so the listener's changes override the defaults set above.
            listener?.onItemCreated(holder.rootView, item, holder)
        }

        override fun getItemCount(): Int {
            return SettingItems.valuesByPage(context, pageType).size
        }
    }


    /**
     * Looks up every child view once, when the row is created, and reuses them on each bind.
     */
    inner class SettingNavigationHolder(val rootView: View) : RecyclerView.ViewHolder(rootView), View.OnClickListener {

        /**
         * Replaced on every bind, so callbacks always report the item currently shown in this
         * recycled row.
         */
        var settingItem: SettingItems? = null

        val body: ViewGroup = rootView.findViewById(R.id.setting_normal_body)
        val sectionText: TextView = rootView.findViewById(R.id.setting_section)
        val sectionShadow: View = rootView.findViewById(R.id.setting_section_shadow)
        val title: TextView = rootView.findViewById(R.id.setting_normal_title)
        val addedTitle: TextView = rootView.findViewById(R.id.setting_normal_added_title)
        val description: TextView = rootView.findViewById(R.id.setting_normal_description)
        val selectText: TextView = rootView.findViewById(R.id.setting_normal_select_text)
        val checkBox: CheckBox = rootView.findViewById(R.id.setting_normal_cb)
        val selectTextRight: TextView = rootView.findViewById(R.id.setting_normal_input_text)
        val editText: EditText = rootView.findViewById(R.id.setting_normal_edit_text)
        val submitView: View = rootView.findViewById(R.id.setting_normal_submit_view)
        val submitEditText: EditText = rootView.findViewById(R.id.setting_normal_submit_text)
        val submitButton: View = rootView.findViewById(R.id.setting_normal_submit_button)
        val divider: View = rootView.findViewById(R.id.setting_divider)

        /**
         * The row and the submit button share one onClick; the clicked view is passed on so the
         * listener can tell them apart. Only editText is watched, not submitEditText.
         */
        init {
            rootView.setOnClickListener(this)
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    // Also fires on programmatic setText, for example when the listener fills the
                    // field in onItemCreated.
                    listener?.onTextChanged(editable.toString(), settingItem, this@SettingNavigationHolder)
                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
            submitButton.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            listener?.onClickItem(v, settingItem, this@SettingNavigationHolder)
        }

        /**
         * Switches the texts between their normal and disabled colors and turns the input widgets
         * on or off.
         */
        fun setEnabled(enably: Boolean) {
            val context = this@SettingPageViewManager.context
            if (enably) {
                title.setTextColor(ContextCompat.getColor(context, R.color.text_color_default))
                addedTitle.setTextColor(ContextCompat.getColor(context, R.color.text_color_sub))
                description.setTextColor(ContextCompat.getColor(context, R.color.text_color_sub))
                selectText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue))
                selectTextRight.setTextColor(ContextCompat.getColor(context, R.color.text_color_default))
            } else {
                title.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
                addedTitle.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
                description.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
                selectText.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
                selectTextRight.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
            }

            checkBox.isEnabled = enably
            editText.isEnabled = enably
            submitView.isEnabled = enably
            // Clickable only when enabled and the item allows it; a null settingItem counts as not
            // clickable.
            rootView.isClickable = enably && settingItem?.isClickable == true
        }

        /**
         * A hidden row also gets 0×0 layout params so it takes no space in the list; showing it
         * restores full width and wrap-content height.
         */
        fun setVisible(visible: Boolean) {
            if (!visible) {
                itemView.visibility = View.GONE
                itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
            } else {
                itemView.visibility = View.VISIBLE
                itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

}
