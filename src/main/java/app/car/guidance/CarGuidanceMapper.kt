package app.car.guidance

import android.graphics.Bitmap
import androidx.car.app.CarContext
import androidx.car.app.model.CarIcon
import androidx.car.app.model.DateTimeWithZone
import androidx.car.app.navigation.model.Destination
import androidx.car.app.navigation.model.Maneuver
import androidx.car.app.navigation.model.Step
import androidx.car.app.navigation.model.TravelEstimate
import androidx.core.graphics.drawable.IconCompat
import app.guidance.DistanceLabel
import app.guidance.GuidanceNavigator
import app.guidance.GuidePointInfo
import app.guidance.getIntersectionName
import app.guidance.toDirectionType
import com.sysazo.auto.manager.AutoManager
import g9.GuidePointImageHolder
import g9.GuidePointImageRenderer
import java.util.TimeZone

/**
 * Maps guide points to the car library's navigation models (steps, travel estimates, the
 * destination and the junction image).
 */
class CarGuidanceMapper(private val carContext: CarContext, autoManager: AutoManager) {

    /** Junction icon of the next point on ordinary roads. */
    private val guidePointImageHolder = GuidePointImageHolder()

    /** Stack of the upcoming points on expressways. */
    private val guidePointImageRenderer = GuidePointImageRenderer(carContext, autoManager)

    /**
     * Drops the cached junction images, so the next guidance builds them again.
     */
    fun reset() {
        guidePointImageHolder.clear()
        guidePointImageRenderer.recycleBitmaps()
    }

    /**
     * The cue is the intersection name and the road the point's road name. The maneuver icon is
     * the notification drawable when isNotification is set, otherwise the common one.
     */
    fun buildStep(point: GuidePointInfo, isNotification: Boolean = false): Step {
        val directionType = point.toDirectionType()
        val iconResId = if (isNotification) directionType.notificationResId else directionType.commonResId
        val maneuver = Maneuver.Builder(directionType.maneuver)
            .setIcon(CarIcon.Builder(IconCompat.createWithResource(carContext, iconResId)).build())
            .build()
        return Step.Builder(point.getIntersectionName())
            .setManeuver(maneuver)
            .apply { point.roadName.takeIf { it.isNotEmpty() }?.let { setRoad(it) } }
            .build()
    }

    fun buildNextStep(targetPoint: GuidePointInfo, nextPoint: GuidePointInfo): Step {
        // A next step is only offered after a non-highway target, in the notification mode the
        // current step uses.
        return buildStep(nextPoint, isNotification = true)
    }

    /**
     * On ordinary roads (isNotification) the junction icon of the point; on expressways the stack
     * of upcoming points. Null when there is no image.
     */
    fun buildGuidanceIcon(navigator: GuidanceNavigator?, point: GuidePointInfo, isNotification: Boolean): CarIcon? {
        val bitmap: Bitmap? = if (isNotification) {
            guidePointImageHolder.update(point)
            guidePointImageHolder.bitmap
        } else {
            guidePointImageRenderer.update(navigator)
            guidePointImageRenderer.resultBitmap
        }
        return bitmap?.let { CarIcon.Builder(IconCompat.createWithBitmap(it)).build() }
    }

    /**
     * Distance to the point and its arrival time; the point's forecast pass time is in seconds from
     * now. A null point gives 0 m and now.
     */
    fun buildTravelEstimate(point: GuidePointInfo?): TravelEstimate {
        val remainingSeconds = point?.pointId ?: 0L
        val arrival = DateTimeWithZone.create(
            System.currentTimeMillis() + remainingSeconds * 1000,
            TimeZone.getDefault()
        )
        return TravelEstimate.Builder(DistanceLabel.fromGuidePoint(point).distance, arrival)
            .setRemainingTimeSeconds(remainingSeconds)
            .build()
    }

    /**
     * Named after the route's last guide point.
     */
    fun buildDestination(navigator: GuidanceNavigator): Destination {
        return Destination.Builder()
            .setName(navigator.currentPoint?.spotName ?: "")
            .build()
    }
}
