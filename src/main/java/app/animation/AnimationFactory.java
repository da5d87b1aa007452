/*
 * Builds configured animations for floats, angles, map locations and screen points. Each factory
 * method creates the animation from its start and end values, copies the duration and easing type
 * from the NTAnimationOption, and attaches the per-frame update listener and the MapController
 * completion listener. None of them starts the animation. createAngleAnimation first wraps both
 * angles into [0, 360) and picks the shorter turn, while createRotationAnimation passes its angles
 * through as given.
 */
package app.animation;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;

import animation.AngleAnimation;
import animation.FloatAnimation;
import animation.LocationAnimation;
import animation.PointAnimation;
import app.map.MapController;

public class AnimationFactory {
    public static FloatAnimation createFloatAnimation(float from, float to, NTAnimationOption animationOption, FloatAnimation.FloatUpdateListener floatUpdateListener, MapController.AnimationListener animationListener) {
        FloatAnimation floatAnimation = new FloatAnimation(from, to);
        floatAnimation.setDuration(animationOption.getDuration());
        floatAnimation.setEasing(animationOption.getInterpolatorType());
        floatAnimation.setUpdateListener(floatUpdateListener);
        floatAnimation.setAnimationListener(animationListener);
        return floatAnimation;
    }

    public static AngleAnimation createAngleAnimation(float from, float to, NTAnimationOption animationOption, AngleAnimation.DoubleUpdateListener doubleUpdateListener, MapController.AnimationListener animationListener) {
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up by 360.
        // For example, -30 stays -30 after % and then becomes 330, while 725 gives 5.
        float start = from % 360.0f;
        if (start < 0.0f) {
            start += 360.0f;
        }
        float normalizedTo = to % 360.0f;
        if (normalizedTo < 0.0f) {
            normalizedTo += 360.0f;
        }
        float end = normalizedTo;
        // Rotate the shorter way round the circle.
        if (Math.abs(start - normalizedTo) >= 180.0f) {
            // When the gap is 180 degrees or more, the end moves by a full turn towards the start.
            // Start 350 and target 10 differ by 340, so end becomes 370 and the animation turns 20
            // degrees forward instead of 340 back. Start 10 and target 350 give end -10. An exact
            // 180 gap also takes this branch.
            end = start > end ? normalizedTo + 360.0f : normalizedTo - 360.0f;
        }
        // The end handed over may lie outside [0, 360), such as 370 or -10, so update listeners
        // can see an unwrapped angle.
        AngleAnimation angleAnimation = new AngleAnimation(start, end);
        angleAnimation.setDuration(animationOption.getDuration());
        angleAnimation.setEasing(animationOption.getInterpolatorType());
        angleAnimation.setUpdateListener(doubleUpdateListener);
        angleAnimation.setAnimationListener(animationListener);
        return angleAnimation;
    }

    public static LocationAnimation createLocationAnimation(NTGeoLocation from, NTGeoLocation to, NTAnimationOption animationOption, LocationAnimation.LocationUpdateListener locationUpdateListener, MapController.AnimationListener animationListener) {
        LocationAnimation locationAnimation = new LocationAnimation(from, to);
        locationAnimation.setDuration(animationOption.getDuration());
        locationAnimation.setEasing(animationOption.getInterpolatorType());
        locationAnimation.setUpdateListener(locationUpdateListener);
        locationAnimation.setAnimationListener(animationListener);
        return locationAnimation;
    }

    public static PointAnimation createPointAnimation(PointF from, PointF to, NTAnimationOption animationOption, PointAnimation.PointUpdateListener pointUpdateListener, MapController.AnimationListener animationListener) {
        PointAnimation pointAnimation = new PointAnimation(from, to);
        pointAnimation.setDuration(animationOption.getDuration());
        pointAnimation.setEasing(animationOption.getInterpolatorType());
        pointAnimation.setUpdateListener(pointUpdateListener);
        pointAnimation.setAnimationListener(animationListener);
        return pointAnimation;
    }

    /**
     * No wrapping or shortest-turn choice is applied here, so from 0 to 720 keeps both full turns.
     */
    public static AngleAnimation createRotationAnimation(float from, float to, NTAnimationOption animationOption, AngleAnimation.DoubleUpdateListener doubleUpdateListener, MapController.AnimationListener animationListener) {
        AngleAnimation angleAnimation = new AngleAnimation(from, to);
        angleAnimation.setDuration(animationOption.getDuration());
        angleAnimation.setEasing(animationOption.getInterpolatorType());
        angleAnimation.setUpdateListener(doubleUpdateListener);
        angleAnimation.setAnimationListener(animationListener);
        return angleAnimation;
    }
}
