/*
 * Changes the road type used by positioning. It refuses while walking or cycling, before
 * positioning has started, or while voice is already enabled, and stores a separate code for each
 * refusal. On success the voice flag takes the boolean returned by changeRoadType. On failure,
 * notifyFailure sends the road type and the stored code to the driver.
 */
package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.LibraTransportation;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 道路種別を変更します。
 */
public class ChangeRoadTypeCommand implements GuidanceCommand {

    private final LibraRoadType roadType;

    /**
     * Stays 9999 until execute records a refusal, so a notifyFailure that runs before execute
     * reports this value.
     */
    private int failureCode = 9999;

    public ChangeRoadTypeCommand(LibraRoadType roadType) {
        this.roadType = roadType;
    }

    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedChangeRoadType(roadType, failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        LibraTransportation transportation = context.getTransportation();
        if (transportation == LibraTransportation.WALK ||
                transportation == LibraTransportation.BICYCLE) {
            // 徒歩、自転車モードでは失敗
            failureCode = 1016;
        } else if (!context.getPositioningHandler().isStarted()) {
            failureCode = 1000;
        } else if (context.isVoiceEnabled()) {
            failureCode = 1004;
        } else {
            // The voice flag becomes whatever changeRoadType returns, and the command succeeds
            // even when that value is false.
            context.setVoiceEnabled(context.getPositioningHandler().changeRoadType(roadType));
            return true;
        }
        return false;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted in every state, so the checks in execute do all the gating.
        return true;
    }
}
