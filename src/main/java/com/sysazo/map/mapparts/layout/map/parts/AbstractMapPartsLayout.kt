/*
 * Base RelativeLayout for one kind of map parts screen, tying it to a MapPartsViewer and to an
 * optional menu footer and menu icon found by id. init must run after the child views exist, since
 * it looks them up with findViewById. Until then, or when those ids are missing or of another
 * type, the menu setters and update do nothing. Subclasses implement fin and setScrollStatus and
 * may override the guidance and arrival hooks, while the protected helpers show, hide and animate
 * child parts from bundled animation resources.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout
import com.sysazo.util.SharingLocationPrefs

abstract class AbstractMapPartsLayout(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var orientation: Int = 0

    /**
     * Stays false until updateGuideView runs; overrides that skip super never set it.
     */
    @JvmField
    protected var hasGuideData: Boolean = false

    @JvmField
    protected var mapPartsViewer: MapPartsViewer? = null

    /**
     * Read by AbstractMapPartsViewer.mapPartsType to report which type the held layout is.
     */
    var mapPartsType: MapPartsManager.MapPartsType? = null

    private var menuFooterLayout: MenuFooterLayout? = null
    private var mapMenuIconView: ImageView? = null

    open fun isShowSignboardLayout(): Boolean = false

    abstract fun setScrollStatus(allowOtherMap: Boolean)

    open fun getGuideInformationLayoutBottom(): Int = 0

    /**
     * map menu
     */
    fun setSearchMenuVisibility(visibility: Int) {
        menuFooterLayout?.let { it.setSearchMenuVisibility(visibility) }
    }

    fun setMapnaviMenuVisibility(visibility: Int) {
        if (menuFooterLayout != null) {
            menuFooterLayout!!.setMapnaviMenuVisibility(visibility)
        }
    }


    fun setRouteListMenuVisibility(visibility: Int) {
    }

    open fun update() {
        if (mapMenuIconView != null) {
            // The icon shows the location-sharing drawable while SharingLocationPrefs reports
            // sharing active, otherwise the normal menu drawable; it changes only when update
            // runs.
            if (SharingLocationPrefs.isSharingActive(context)) {
                if (mapMenuIconView != null) {
                    mapMenuIconView!!.setImageDrawable(context.resources.getDrawable(R.drawable.map_menu_settings_location_sharing))
                }
            } else {
                if (mapMenuIconView != null) {
                    mapMenuIconView!!.setImageDrawable(context.resources.getDrawable(R.drawable.footer_ic_mapnavi_menu_normal))
                }
            }
        }
    }

    open fun init(mapPartsViewer: MapPartsViewer?) {
        this.mapPartsViewer = mapPartsViewer
        // as? yields null when a view is missing or not of the expected type, which turns the menu
        // calls into no-ops.
        menuFooterLayout = findViewById<View>(R.id.map_subparts_menu_footer) as? MenuFooterLayout
        mapMenuIconView = findViewById<View>(R.id.footer_mapnavi_menu_icon) as? ImageView
    }

    abstract fun fin()

    fun onPause() {

    }

    @JvmOverloads
    protected fun startEnterFromRightAnimation(targetView: View?, listener: AnimationListener? = null) {
        val animation = AnimationUtils.loadAnimation(targetView?.context,
                R.anim.navi_parts_enter_from_right)
        listener?.also { animation.setAnimationListener(it) }
        targetView?.startAnimation(animation)
    }

    @JvmOverloads
    protected fun startEnterFromBottomAnimation(targetView: View?, listener: AnimationListener? = null) {
        val animation = AnimationUtils.loadAnimation(targetView?.context,
                R.anim.navi_parts_enter_from_bottom)
        listener?.also { animation.setAnimationListener(it) }
        targetView?.startAnimation(animation)
    }

    @JvmOverloads
    protected fun startEnterFromTopAnimation(targetView: View?, listener: AnimationListener? = null) {
        val animation = AnimationUtils.loadAnimation(targetView?.context,
                R.anim.navi_parts_enter_from_top)
        listener?.also { animation.setAnimationListener(it) }
        targetView?.startAnimation(animation)
    }

    protected fun startFadeInAnimation(animationView: View, listener: AnimationListener? = null) {
        val animation = AnimationUtils.loadAnimation(animationView.context,
                R.anim.navi_parts_fade_in)
        listener?.also { animation.setAnimationListener(it) }
        animationView.startAnimation(animation)
    }

    @JvmOverloads
    protected fun startScaleInAnimation(targetView: View?, listener: AnimationListener? = null) {
        val animation = AnimationUtils.loadAnimation(targetView?.context,
                R.anim.navi_parts_scale_in)
        listener?.also { animation.setAnimationListener(it) }
        targetView?.startAnimation(animation)
    }

    protected fun startOutToTopAnimation(animationView: View, listener: AnimationListener?) {
        val animation = AnimationUtils.loadAnimation(animationView.context,
                R.anim.navi_parts_out_to_top)
        listener?.also { animation.setAnimationListener(it) }
        animationView.startAnimation(animation)
    }

    protected fun startEnterFromLeftAnimation(animationView: View, listener: AnimationListener?) {
        val animation = AnimationUtils.loadAnimation(animationView.context,
                R.anim.navi_parts_enter_from_left)
        listener?.also { animation.setAnimationListener(it) }
        animationView.startAnimation(animation)
    }

    protected fun showParts(partsView: View?) {
        partsView?.let {
            partsView.visibility = View.VISIBLE
        }
    }

    protected fun hideParts(partsView: View?) {
        partsView?.let {
            // clearAnimation runs first so that a part hidden mid-animation does not keep its
            // running animation.
            it.clearAnimation()
            it.visibility = View.GONE
        }
    }

    protected fun showParts(partsView: View, animId: Int) {
        partsView.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, animId)
        // The animation's own duration is replaced by the navi_parts_animation_time integer
        // resource, so all parts shown this way share one length.
        animation.duration = context.resources
                .getInteger(R.integer.navi_parts_animation_time).toLong()
        animation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // The drawing cache toggled here belongs to this layout, not to partsView, and is
                // enabled only while the animation runs.
                setDrawingCacheEnabled(true)
            }

            override fun onAnimationEnd(animation: Animation) {
                setDrawingCacheEnabled(false)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        partsView.startAnimation(animation)
    }

    /**
     * The base version only records that guidance data has arrived.
     */
    open fun updateGuideView(guidanceInfo: LibraGuidanceInfo?) {
        hasGuideData = true
    }

    protected open fun updatePartsView(guidanceInfo: LibraGuidanceInfo?) {

    }

    open fun isArrivalListVisible(): Boolean = false

    open fun setArrivalListVisible(isArrivalListVisible: Boolean) {
    }
}
