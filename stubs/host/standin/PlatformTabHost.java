package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part only: Robolectric's default TabHost shadow keeps tab specs in a list of its own and adds
 * each tab's indicator to the TabHost itself, so a tab strip built as on a device (the app's
 * SmoothIndicatorTabHost sets up its own TabWidget) never gets its tabs. Registering this empty shadow in
 * its place (and {@link Spec} in that of the tab spec's shadow) lets the platform's own TabHost code run, as
 * on a device.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

    /** The tab spec as on a device (its indicator and content kept by the platform's code). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
