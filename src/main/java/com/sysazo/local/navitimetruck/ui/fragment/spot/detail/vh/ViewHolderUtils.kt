/*
 * Builds the rows of a spot detail screen by inflating item layouts into a vertical LinearLayout
 * and returning small holder objects that keep the inflated views. Each createView method first
 * calls addItemDivider, then inflates its layout unattached, fills its text views and appends the
 * row with addView, so rows appear in call order. The shadow helpers do nothing on an empty
 * container, so they only decorate rows already added. adjustTitleItem separately sets line limits
 * on a name and category pair from orientation and tablet detection.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils
import com.sysazo.util.DeviceInfo

/**
 * ViewHolderユーティリティ
 */

object ViewHolderUtils {

    /**
     * Sentinel for the spOptionTextId, spOptionBackgroundId and spOptionIcon arguments; the create
     * methods compare against it to skip parts of the option badge.
     */
    const val NO_RESOURCE_ID = -1

    /**
     * Every field stays null until createViewItem assigns it.
     */
    class ItemViewHolder {
        var root: View? = null
        var text1: TextView? = null
        var text2: TextView? = null
    }

    /**
     * The option fields stay null when createViewSpItem skips the badge, so callers must treat
     * them as optional.
     */
    class SpItemViewHolder {
        var root: View? = null
        var text1: TextView? = null
        var text2: TextView? = null
        var option: View? = null
        var optionIcon: ImageView? = null
        var optionText: TextView? = null
    }

    /**
     * Each option field here is assigned independently, so any mix of them may be null after
     * createViewSpSingleItem.
     */
    class SpSingleItemViewHolder {
        var root: View? = null
        var text: TextView? = null
        var option: View? = null
        var optionIcon: ImageView? = null
        var optionText: TextView? = null
    }

    /**
     * Shared by createViewSingleItem and createViewPartnerShipItem, which differ only in layout
     * and text id.
     */
    class SingleItemViewHolder {
        var root: View? = null
        var text: TextView? = null
    }

    /**
     * root and text end up pointing at the same view, because the layout's root is cast to
     * TextView.
     */
    class MoreDetailItemViewHolder {
        var root: View? = null
        var text: TextView? = null
    }

    class ExternalLinkItemViewHolder {
        var root: View? = null
        var titleText: TextView? = null
        var providerText: TextView? = null
        var linkText: TextView? = null
    }

    /**
     * A divider goes in only when the container already has children, so n rows added in a row get
     * n-1 dividers and the first row has none above it.
     */
    fun addItemDivider(inflater: LayoutInflater, parent: LinearLayout) {
        if (parent.childCount > 0) {
            inflater.inflate(R.layout.spot_detail_vh_item_divider, parent, true)
        }
    }

    /**
     * Appended after the last child; an empty container gets no shadow at all.
     */
    fun addItemShadowBottom(inflater: LayoutInflater, parent: LinearLayout) {
        if (parent.childCount == 0) {
            return
        }
        inflater.inflate(R.layout.spot_detail_vh_item_shadow_down, parent, true)
    }

    fun addItemShadowTop(inflater: LayoutInflater, parent: LinearLayout) {
        if (parent.childCount == 0) {
            return
        }
        // Inflating with the parent but without attaching gives the view the parent's layout
        // params without appending it, so addView can place it at index 0, above the first row.
        var view = inflater.inflate(R.layout.spot_detail_vh_item_shadow_up, parent, false)
        parent.addView(view, 0)
    }

    fun addItemShadowTopAndBottom(inflater: LayoutInflater, parent: LinearLayout) {
        // On an empty container both calls return without adding anything.
        addItemShadowTop(inflater, parent)
        addItemShadowBottom(inflater, parent)
    }

    /**
     * hasData picks compact limits; for example, portrait without data allows 8 name lines and 3
     * category lines, while a phone in landscape always gets 1 each.
     */
    fun adjustTitleItem(
        context: Context,
        name: TextView,
        category: TextView,
        hasData: Boolean
    ) {
        // デバイスの向きを取得する
        val orientation = context.resources.configuration.orientation
        if (hasData) {
            // 向きによって表示行数を変える
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                name.maxLines = 2
                category.maxLines = 1
            } else {
                // In landscape, tablets keep two name lines and phones keep one.
                name.maxLines = if (DeviceInfo.isTablet(context)) 2 else 1
                category.maxLines = 1
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                name.maxLines = 8
                category.maxLines = 3
            } else {
                name.maxLines = if (DeviceInfo.isTablet(context)) 3 else 1
                category.maxLines = if (DeviceInfo.isTablet(context)) 3 else 1
            }
        }
    }

    fun createViewItem(
        inflater: LayoutInflater,
        parent: LinearLayout,
        label: String?,
        value: String?
    ): ItemViewHolder {
        // Called before inflating, so the divider lands between the previous last child and this
        // row.
        addItemDivider(inflater, parent)
        var vh = ItemViewHolder()
        // attachToRoot false makes inflate return the row itself rather than the parent, so the
        // lookups below search only this row; it is attached later by addView.
        vh.root = inflater.inflate(
            R.layout.spot_detail_vh_info_item,
            parent,
            false
        )
        // The non-null cast requires the layout to contain this id; a missing view throws here
        // instead of leaving text1 null.
        vh.text1 = vh.root?.findViewById(R.id.spot_detail_info_item_text1) as TextView
        vh.text1?.text = label
        vh.text2 = vh.root?.findViewById(R.id.spot_detail_info_item_text2) as TextView
        // Only the value goes through replaceNewLineSignal; the label is set as given.
        vh.text2?.text = SpotResourceUtils.replaceNewLineSignal(value)
        parent.addView(vh.root)
        return vh
    }

    fun createViewSpItem(
        inflater: LayoutInflater,
        parent: LinearLayout,
        label: String?,
        value: String?,
        spOptionTextId: Int,
        spOptionBackgroundId: Int,
        spOptionIcon: Int
    ): SpItemViewHolder {
        addItemDivider(inflater, parent)
        var vh = SpItemViewHolder()
        vh.root = inflater.inflate(
            R.layout.spot_detail_vh_info_sp_item,
            parent,
            false
        )
        vh.text1 = vh.root?.findViewById(R.id.spot_detail_info_item_sp_text1) as TextView
        vh.text1?.text = label
        vh.text2 = vh.root?.findViewById(R.id.spot_detail_info_item_sp_text2) as TextView
        vh.text2?.text = SpotResourceUtils.replaceNewLineSignal(value)
        // Text and background are both required for the badge, and the icon is an optional extra;
        // for example, a text id with background -1 shows no badge even when an icon is passed.
        if (spOptionTextId != NO_RESOURCE_ID && spOptionBackgroundId != NO_RESOURCE_ID) {
            vh.option = vh.root?.findViewById(R.id.spot_detail_info_item_sp_option)
            vh.option?.setBackgroundResource(spOptionBackgroundId)
            vh.option?.visibility = View.VISIBLE
            vh.optionText =
                vh.option?.findViewById(R.id.spot_detail_info_item_sp_option_text) as TextView
            vh.optionText?.setText(spOptionTextId)
            if (spOptionIcon != NO_RESOURCE_ID) {
                vh.optionIcon =
                    vh.option?.findViewById(R.id.spot_detail_info_item_sp_option_ic) as ImageView
                vh.optionIcon?.setImageResource(spOptionIcon)
                vh.optionIcon?.visibility = View.VISIBLE
            }

        }
        parent.addView(vh.root)

        return vh
    }

    fun createViewSpSingleItem(
        inflater: LayoutInflater,
        parent: LinearLayout,
        text: String?,
        spOptionTextId: Int,
        spOptionBackgroundId: Int,
        spOptionIcon: Int
    ): SpSingleItemViewHolder {
        addItemDivider(inflater, parent)
        var vh = SpSingleItemViewHolder()
        vh.root = inflater.inflate(
            R.layout.spot_detail_vh_info_sp_single_item,
            parent,
            false
        )

        vh.text = vh.root?.findViewById(R.id.spot_detail_info_item_sp_single_text) as TextView
        vh.text?.text = text

        // Unlike createViewSpItem, any one of the three ids shows the badge; for example, passing
        // only an icon shows the option with its icon while optionText stays null.
        if (spOptionTextId != NO_RESOURCE_ID || spOptionBackgroundId != NO_RESOURCE_ID
            || spOptionIcon != NO_RESOURCE_ID
        ) {
            // vh.option is assigned only here, before the text and icon lookups that search inside it.
            vh.option = vh.root?.findViewById(R.id.spot_detail_info_item_sp_single_option)
            vh.option?.visibility = View.VISIBLE
            // Background and text are applied only when given, so the layout's defaults remain for
            // the others.
            if (spOptionBackgroundId != NO_RESOURCE_ID) {
                vh.option?.setBackgroundResource(spOptionBackgroundId)
            }
            if (spOptionTextId != NO_RESOURCE_ID) {
                vh.optionText =
                    vh.option?.findViewById(R.id.spot_detail_info_item_sp_single_option_text) as TextView
                vh.optionText?.setText(spOptionTextId)
            }
            if (spOptionIcon != NO_RESOURCE_ID) {
                vh.optionIcon =
                    vh.option?.findViewById(R.id.spot_detail_info_item_sp_single_option_ic) as ImageView
                vh.optionIcon?.setImageResource(spOptionIcon)
                vh.optionIcon?.visibility = View.VISIBLE
            }
        }

        parent.addView(vh.root)
        return vh
    }

    fun createViewSingleItem(
        inflater: LayoutInflater,
        parent: LinearLayout,
        text: String?
    ): SingleItemViewHolder {
        addItemDivider(inflater, parent)
        var vh = SingleItemViewHolder()
        vh.root = inflater.inflate(
            R.layout.spot_detail_vh_info_single_item,
            parent,
            false
        )

        vh.text = vh.root?.findViewById(R.id.spot_detail_info_single_item_text) as TextView
        vh.text?.text = text

        parent.addView(vh.root)

        return vh
    }

    fun createViewPartnerShipItem(
        inflater: LayoutInflater,
        parent: LinearLayout,
        text: String?
    ): SingleItemViewHolder {
        // Same steps as createViewSingleItem, but with the partnership layout and its title id.
        addItemDivider(inflater, parent)
        var vh = SingleItemViewHolder()
        vh.root = inflater.inflate(
            R.layout.spot_detail_vh_partnership_link_item,
            parent,
            false
        )

        vh.text =
            vh.root?.findViewById(R.id.spot_detail_info_partnership_title) as TextView
        vh.text?.text = text

        parent.addView(vh.root)

        return vh
    }

    fun createViewMoreDetailItem(
        inflater: LayoutInflater,
        parent: LinearLayout,
        text: String?,
        onClickListener: View.OnClickListener?
    ): MoreDetailItemViewHolder {
        addItemDivider(inflater, parent)
        var vh = MoreDetailItemViewHolder()
        vh.root = inflater.inflate(
            R.layout.spot_detail_vh_info_more_detail_item,
            parent,
            false
        )
        // The listener covers the whole row, since it is attached to the inflated root.
        vh.root?.setOnClickListener(onClickListener)

        // Requires the layout's root view to be a TextView; the row and its text are one view.
        vh.text = vh.root as TextView?
        vh.text?.text = text

        parent.addView(vh.root)
        return vh
    }

    fun createViewExternalLinkItem(
        inflater: LayoutInflater,
        parent: LinearLayout,
        title: String?,
        provider: String?,
        url: String?
    ): ExternalLinkItemViewHolder {
        addItemDivider(inflater, parent)
        var vh = ExternalLinkItemViewHolder()
        vh.root = inflater.inflate(
            R.layout.spot_detail_vh_external_link_item,
            parent,
            false
        )
        // These lookups use the typed findViewById without a cast, so a missing id leaves the
        // field null and the safe calls that follow skip it.
        vh.titleText = vh.root?.findViewById(R.id.external_link_title)
        vh.titleText?.text = title
        vh.providerText = vh.root?.findViewById(R.id.external_link_provider_text)
        vh.providerText?.text = provider
        vh.linkText = vh.root?.findViewById(R.id.external_link_text)
        // Appends a full-width greater-than sign after the URL, e.g. "abc" becomes "abc＞"; a null
        // url is formatted as the text "null".
        vh.linkText?.text = String.format("%s＞", url)

        parent.addView(vh.root)

        return vh
    }
}
