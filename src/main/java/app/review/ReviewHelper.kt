/*
 * Drives Play's in-app review in two asynchronous steps: requestReviewFlow obtains a ReviewInfo,
 * and its completion handler launches the review flow with it. A failure at either step is logged
 * and sent to AdManager2.callBack's onReviewTriggerFail, which is skipped when callBack is null.
 */
package app.review

import ad.show.AdManager2
import app.ad.event.AppLogger
import decoder.StringDecoder

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewHelper {

	// Request user review
	@JvmStatic
	fun requestReview(activity: Activity) {
		val manager = ReviewManagerFactory.create(activity)
		val request = manager.requestReviewFlow()
		request.addOnCompleteListener {
			onReviewRequestComplete(manager, activity, it)
		}
	}

	// Called when review request completes
	@JvmStatic
	fun onReviewRequestComplete(
		manager: ReviewManager,
		activity: Activity,
		request: Task<ReviewInfo>
	) {
		// result is read only after isSuccessful, because reading a failed Task's result throws.
		if (request.isSuccessful) {
			val reviewInfo = request.result
			val flow = manager.launchReviewFlow(activity, reviewInfo)

			flow.addOnCompleteListener {
				onReviewLaunchComplete(request, it)
			}
		} else {
			AppLogger.logcat(StringDecoder.decode("", "") + request.exception?.localizedMessage)
			request.exception?.printStackTrace()

			AdManager2.callBack?.onReviewTriggerFail(
				request.exception?.localizedMessage ?: StringDecoder.decode("", "")
			)
		}
	}

	// Called when review launch completes
	@JvmStatic
	fun onReviewLaunchComplete(
		request: Task<*>,
		flow: Task<Void>
	) {
		// Success means the flow finished, not that a review was shown or submitted.
		if (flow.isSuccessful) {
			AppLogger.logcat(StringDecoder.decode("", ""))
		} else {
			AppLogger.logcat(StringDecoder.decode("", "") + flow.exception?.localizedMessage)

			AdManager2.callBack?.onReviewTriggerFail(
				flow.exception?.localizedMessage ?: StringDecoder.decode("", "")
			)
		}
	}
}
