/*
 * Applies a rerouted search result after a road type change, using RerouteCommand's readiness
 * check and applyReroute. Both outcomes turn voice off and report onCompletedChangeRoadType to the
 * driver, and failure also destroys the new result. Before applying, the new result takes over the
 * current route's enabled flag, which applyReroute later reads to decide whether to destroy the
 * old route.
 */
package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.search.RouteSearchResult;

/**
 * 道路種別の変更後の経路を現在のガイダンス経路へ適用するコマンドです。
 */
public class ChangeRoadTypeRerouteCommand extends RerouteCommand {

    private final LibraRoadType roadType;

    public ChangeRoadTypeRerouteCommand(LibraRoadType roadType, RouteSearchResult result) {
        super(result);
        this.roadType = roadType;
    }

    /**
     * The failure path destroys the new result first, then turns voice off and sends the same
     * completion callback as the success path.
     */
    @Override
    public void notifyFailure(LibraContext context) {
        searchResult.destroy();

        context.setVoiceEnabled(false);

        // 通知
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onCompletedChangeRoadType(roadType);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // この経路探索結果を操作している間は解放されないようにする
        searchResult.addReference(this);

        try {
            // 経路要求を満たさない場合、失敗
            if (!isRerouteReady(searchResult)) {
                // Returns before voice, callbacks or the route are touched.
                return false;
            }

            // setVoiceEnabled(false) and the completion callback are issued before the reroute is applied.
            context.setVoiceEnabled(false);

            context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
                @Override
                public void deliver(AbsLibraNotificationDriver driver) {
                    driver.onCompletedChangeRoadType(roadType);
                }
            });

            // 後で以前の経路情報を解放できるよう、経路の有効フラグを付け替える。
            RouteSearchResult validSearchResult = getValidGuidanceRoute(context);
            // This hands the current route's isEnabled() value to the new result through setEnabled. It happens
            // before applyReroute reads previous.isEnabled() to decide destruction.
            searchResult.setEnabled(validSearchResult.isEnabled());

            // 経路の切り替えを行いつつ、以前の経路情報を解放する
            applyReroute(context, searchResult);
            return true;
        } finally {
            // もしどこかでexecuteから抜けることがあれば念のためリリースなどを
            searchResult.releaseReference(this);
        }

    }
}
