// The app's in-app review helper (its own module, not in the sources): hands the request on to Play's in-app
// review API (play:core's ReviewManager). Without the store's review service the request fails and nothing is
// launched.
package inappreview

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

class ReviewFlowHelper(private val activity: Activity) {

    private val reviewManager = ReviewManagerFactory.create(activity)

    /**
     * Asks the store for its review flow and launches it on the activity; [onSuccess] runs once the launched
     * flow has completed. A failed request launches nothing and does not run [onSuccess].
     */
    fun requestReview(onSuccess: () -> Unit) {
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                reviewManager.launchReviewFlow(activity, request.result).addOnCompleteListener { onSuccess() }
            }
        }
    }
}
