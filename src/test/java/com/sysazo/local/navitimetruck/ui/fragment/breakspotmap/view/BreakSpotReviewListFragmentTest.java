/*
 * Checks that a break spot's review list, a fragment whose content is drawn with Compose, is
 * restored with its reviews when the map activity is recreated. The test opens the list through
 * the activity's action handler, recreates the activity as on a configuration change, then lays
 * out the decor view at a fixed size so the Compose content is placed. The texts helper collects
 * the Text semantics of every Compose root under a view, which is how the review's comment is
 * found without looking for Android TextViews. The teardown resets the Libra setting registry,
 * which is static and would otherwise carry over to the next test.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.breakspotmap.BreakSpotReview;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A break spot's review list, shown from its detail sheet. */
@RunWith(RobolectricTestRunner.class)
public class BreakSpotReviewListFragmentTest {

    @After
    public void tearDown() {
        LibraSettingRegistry.reset();
    }

    @Test
    public void theReviewsShowAgainWhenTheMapScreenIsRecreated() {
        // setup() runs the activity through create, start and resume so the action handler can add
        // fragments.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        controller.get().getActionHandler().showBreakSpotReviewList(
                List.of(new BreakSpotReview("夜間も停めやすい", false, 1, null, "2026/11/20")));
        shadowOf(Looper.getMainLooper()).idle();

        // as on a turn of the device: the activity and its pages are made again from their saved state
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // get() now returns the new activity, whose contents frame should hold the restored review
        // list.
        Fragment page = controller.get().getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(String.valueOf(page), page instanceof BreakSpotReviewListFragment);
        View root = controller.get().getWindow().getDecorView();
        // Without a measure and layout pass the Compose content is not placed and exposes no
        // semantics to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(page.getView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("夜間も停めやすい"));
    }

    /** The texts of the Compose views under view. */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof ViewRootForTest) {
            // The semantics tree is walked breadth-first from the unmerged root, so the text of
            // every node is collected, not only the merged ones.
            final List<SemanticsNode> open = new ArrayList<>(List.of(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode()));
            while (!open.isEmpty()) {
                final SemanticsNode node = open.remove(0);
                if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
                    // A node's Text property is a list of annotated strings; each one's toString
                    // adds its plain characters.
                    node.getConfig().get(SemanticsProperties.INSTANCE.getText()).forEach(text -> out.add(text.toString()));
                }
                open.addAll(node.getChildren());
            }
        } else if (view instanceof ViewGroup) {
            // Views that are not Compose roots are searched through their children, so Compose
            // content nested in ordinary layouts is found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
