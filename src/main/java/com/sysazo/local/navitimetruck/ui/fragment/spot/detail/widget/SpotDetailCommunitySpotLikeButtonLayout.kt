/*
 * Shows a like button for a community spot and toggles the like on the server when tapped. The
 * host sets spotData, which paints the blue or gray icon and the like count. A tap runs delete()
 * or register(). Each posts a GsonRequest whose listener swaps the icon and text for a progress
 * bar while it runs. On success the shared spotData object is edited, reassigned to repaint the
 * button, and the host is told through listener.onUpdated(); every failure path only shows a
 * connection error toast. The host can call cancelRequest() to stop pending posts.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotLikedResponse
import com.sysazo.contents.url.builder.CommunitySpotLikedDeleteBuilder
import com.sysazo.contents.url.builder.CommunitySpotLikedRegisterUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

class SpotDetailCommunitySpotLikeButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Child views found in onFinishInflate; the spotData setter writes to the icon and text, so
     * assigning spotData before inflation finishes throws on lateinit access.
     */
    private lateinit var communitySpotLikeButton: View
    private lateinit var communitySpotLikeButtonLikeIcon: ImageView
    private lateinit var communitySpotLikeButtonLikeText: TextView
    private lateinit var communitySpotLikeButtonProgress: ProgressBar

    /**
     * At most one request of each kind is held; a new one replaces and cancels the old, and the
     * click handler checks both to block overlapping posts. The field stays null when
     * createPostInstance returns null.
     */
    private var communitySpotLikedRegisterRequest : GsonRequest<CommunitySpotLikedResponse>? = null
    private var communitySpotLikedDeleteRequest : GsonRequest<CommunitySpotLikedResponse>? = null

    var spotData: CommunitySpotData? = null
        set(value) {
            // The views follow the value before it is stored, so reassigning the same object
            // repaints the button, which the response handlers rely on; null shows the gray icon.
            if (value != null && value.isLiked) {
                communitySpotLikeButtonLikeIcon.setImageResource(R.drawable.contents_ic_like_blue)
            } else {
                communitySpotLikeButtonLikeIcon.setImageResource(R.drawable.contents_ic_like_gray)
            }
            // The format string receives the like count, or 0 when value is null.
            communitySpotLikeButtonLikeText.text = context.resources.getString(R.string.spot_detail_community_spot_like_button_text_format, value?.likeCount ?: 0)
            field = value
        }

    /**
     * Called only after a like is registered or removed successfully, once spotData already holds
     * the new state; never on failure or cancel.
     */
    var listener: CommunitySpotLikeButtonListener? = null

    interface CommunitySpotLikeButtonListener {
        fun onUpdated()
    }

    /**
     * Margins to the parent's right and bottom edges, in px (the host moves the button with the
     * app bar position).
     */
    @JvmName("setRightMarginOf")
    fun setRightMargin(margin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.rightMargin = margin
            // Assigning layoutParams back makes the view lay out again so the new margin takes
            // effect; when the params are not MarginLayoutParams nothing changes.
            layoutParams = it
        }
    }

    /**
     * JvmName keeps this function from clashing with the JVM setter setBottomMargin generated for
     * the bottomMargin property below; both change the same margin.
     */
    @JvmName("setBottomMarginOf")
    fun setBottomMargin(margin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin = margin
            layoutParams = it
        }
    }

    /**
     * Cancels whichever requests exist; the listeners' onCancel handlers restore the icon and
     * text.
     */
    fun cancelRequest() {
        communitySpotLikedRegisterRequest?.cancel()
        communitySpotLikedDeleteRequest?.cancel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        communitySpotLikeButton =
                findViewById(R.id.spot_detail_community_spot_like_button)
        communitySpotLikeButtonLikeIcon =
                findViewById(R.id.spot_detail_community_spot_like_button_like_icon)
        communitySpotLikeButtonLikeText =
                findViewById(R.id.spot_detail_community_spot_like_button_like_text)
        communitySpotLikeButtonProgress =
                findViewById(R.id.spot_detail_community_spot_like_button_like_progress)

        communitySpotLikeButton.setOnClickListener {
            spotData?.let {
                // A tap while either post is running is ignored, so a register and a delete never
                // run together; with no spotData a tap does nothing.
                if (communitySpotLikedRegisterRequest?.isRequesting == true) return@setOnClickListener
                if (communitySpotLikedDeleteRequest?.isRequesting == true) return@setOnClickListener

                // Chooses by current state: a liked spot with 5 likes goes to delete and, on
                // success, becomes unliked with 4.
                if (it.isLiked) {
                    delete()
                } else {
                    register()
                }
            }
        }
    }

    /**
     * Icon and text are hidden while the progress bar shows, and the reverse, so only one state is
     * visible at a time.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            communitySpotLikeButtonLikeIcon.visibility = View.GONE
            communitySpotLikeButtonLikeText.visibility = View.GONE
            communitySpotLikeButtonProgress.visibility = View.VISIBLE
        } else {
            communitySpotLikeButtonLikeIcon.visibility = View.VISIBLE
            communitySpotLikeButtonLikeText.visibility = View.VISIBLE
            communitySpotLikeButtonProgress.visibility = View.GONE
        }
    }

    private fun delete() {
        // The object read here is the one the response will edit, even if the host assigns a
        // different spotData while the request runs.
        val spotData = spotData ?: return
        val communitySpotId = spotData.id
        val communitySpotLikedDeleteUrlBuilder = CommunitySpotLikedDeleteBuilder(context, communitySpotId)

        // Only the newest delete request stays referenced, so it is the one cancelRequest() and
        // the click guard see.
        communitySpotLikedDeleteRequest?.cancel()
        communitySpotLikedDeleteRequest =
                GsonRequest.createPostInstance(context, communitySpotLikedDeleteUrlBuilder.buildUrl(), CommunitySpotLikedResponse::class.java)?.apply {
                    setPostData(communitySpotLikedDeleteUrlBuilder.buildParams())
                    setRequestListener(object : GsonRequest.GsonListener<CommunitySpotLikedResponse> {
                        override fun onStartRequest() {
                            showLoading(true)
                        }

                        override fun onCancel() {
                            showLoading(false)
                        }

                        override fun onComplete(result: CommunitySpotLikedResponse?) {
                            spotData.let { data ->
                                result?.status?.let {
                                    // Only a status code beginning with "SSS" counts as success;
                                    // any other code, or a missing result or status, shows the
                                    // connection error toast and leaves spotData unchanged.
                                    if (it.code.startsWith("SSS")) {
                                        data.isLiked = false
                                        // The count is lowered locally rather than reloaded, so 5
                                        // becomes 4.
                                        data.likeCount = data.likeCount - 1
                                        // Reassigning through the property setter repaints the
                                        // gray icon and new count before the listener is told.
                                        this@SpotDetailCommunitySpotLikeButtonLayout.spotData = data
                                        listener?.onUpdated()

                                        TruckToast.show(context, R.string.spot_detail_community_spot_like_button_delete, TruckToast.Duration.LENGTH_SHORT)
                                    } else {
                                        TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                                    }
                                } ?: run {
                                    TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                                }
                            }

                            // Runs after every outcome of onComplete, so the progress bar is
                            // hidden once any response arrives.
                            showLoading(false)
                        }

                        // HTTP and contents failures both hide the progress bar and show the same
                        // connection error toast, leaving spotData as it was.
                        override fun onHttpFail(httpError: HttpErrorStatus?) {
                            showLoading(false)
                            TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                        }

                        override fun onContentsFail(contentsError: ContentsErrorValue?) {
                            showLoading(false)
                            TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                        }
                    })
                    // The listener is set before start, so onStartRequest can show the progress
                    // bar.
                    start(context)
                }
    }

    private fun register() {
        // Mirrors delete(): same request flow and error handling, but success sets isLiked and
        // adds one to the count.
        val spotData = spotData ?: return
        val communitySpotId = spotData.id
        val communitySpotLikedRegisterUrlBuilder = CommunitySpotLikedRegisterUrlBuilder(context, communitySpotId)

        communitySpotLikedRegisterRequest?.cancel()
        communitySpotLikedRegisterRequest =
                GsonRequest.createPostInstance(context, communitySpotLikedRegisterUrlBuilder.buildUrl(), CommunitySpotLikedResponse::class.java)?.apply {
                    setPostData(communitySpotLikedRegisterUrlBuilder.toParams())
                    setRequestListener(object : GsonRequest.GsonListener<CommunitySpotLikedResponse> {
                        override fun onStartRequest() {
                            showLoading(true)
                        }

                        override fun onComplete(result: CommunitySpotLikedResponse?) {
                            spotData.let { data ->
                                result?.status?.let {
                                    if (it.code.startsWith("SSS")) {
                                        data.isLiked = true
                                        // For example 3 likes become 4, and the reassignment below
                                        // turns the icon blue.
                                        data.likeCount = data.likeCount + 1
                                        this@SpotDetailCommunitySpotLikeButtonLayout.spotData = data
                                        listener?.onUpdated()

                                        TruckToast.show(context, R.string.spot_detail_community_spot_like_button_register, TruckToast.Duration.LENGTH_SHORT)
                                    } else {
                                        TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                                    }
                                } ?: run {
                                    TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                                }
                            }

                            showLoading(false)
                        }

                        override fun onCancel() {
                            showLoading(false)
                        }

                        override fun onHttpFail(httpError: HttpErrorStatus?) {
                            showLoading(false)
                            TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                        }

                        override fun onContentsFail(contentsError: ContentsErrorValue?) {
                            showLoading(false)
                            TruckToast.show(context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                        }
                    })
                    start(context)
                }
    }

    /**
     * Reads and writes the margin directly on layoutParams; the backing field is written but the
     * getter never reads it. The cast throws if the view has no params or params of another type.
     */
    var bottomMargin: Int = 0
        get() = (layoutParams as LayoutParams).bottomMargin
        set(value) {
            val params = layoutParams as LayoutParams
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, value)
            layoutParams = params
            field = value
        }

    /**
     * Same as bottomMargin for the right margin; the other three margins are passed back unchanged
     * through setMargins.
     */
    var rightMargin: Int = 0
        get() = (layoutParams as LayoutParams).rightMargin
        set(value) {
            val params = layoutParams as LayoutParams
            params.setMargins(params.leftMargin, params.topMargin, value, params.bottomMargin)
            layoutParams = params
            field = value
        }
}
