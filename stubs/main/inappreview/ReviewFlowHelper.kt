// Stand-in for the store's in-app review flow (Google Play In-App Review, not in this build): no review service
// is reachable, so no review flow is launched and requestReview never reports a completed review.
package inappreview

import android.app.Activity

class ReviewFlowHelper(private val activity: Activity) {

    /**
     * Asks the store to show its review flow; [onSuccess] runs once the flow has completed. Without the store's
     * review service there is no flow to complete, so the caller's completion work does not run.
     */
    fun requestReview(onSuccess: () -> Unit) {
    }
}
