/*
 * Under the app theme, each listed layout is inflated through its binding's inflate with no
 * parent, and assertBound then walks the binding's public fields by reflection. A layout whose
 * view is missing, or is of another class than its field declares, fails with the field's name as
 * the message.
 */
package app.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.sysazo.local.navitimetruck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Inflates layouts through their binding classes: bind finds every view, each of the bound type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingLayoutsTest {

    /**
     * Wrapping the application in AppTheme gives the inflater the theme attributes the layouts and
     * the project's views resolve.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    private static void assertBound(ViewBinding binding) throws IllegalAccessException {
        assertNotNull(binding.getRoot());
        // getFields returns only public fields, inherited ones included; the root is reached
        // through getRoot and checked on its own.
        for (Field f : binding.getClass().getFields()) {
            // Static fields belong to the class rather than to the inflated layout, so they are
            // skipped.
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object view = f.get(binding);
            assertNotNull(f.getName(), view);
            // isInstance also accepts subclasses, so a view more specific than its field's
            // declared type passes.
            assertTrue(f.getName(), f.getType().isInstance(view));
        }
    }

    @Test
    public void layoutsMatchTheirBindings() throws IllegalAccessException {
        // nested bindings (top widget, traffic info), many views, ids the binding reads from R.id
        assertBound(TopFragmentBinding.inflate(inflater, null, false));
        assertBound(RouteSearchTopScBinding.inflate(inflater, null, false));
        assertBound(TrafficAccidentSpotMapFragmentBinding.inflate(inflater, null, false));
        assertBound(MySpotCreationCenterCoordinateBinding.inflate(inflater, null, false));
        assertBound(ShareLogItemBinding.inflate(inflater, null, false));
        assertBound(ShareLogDetailFragmentBinding.inflate(inflater, null, false));
        assertBound(RouteSpotMoreInfoDialogBinding.inflate(inflater, null, false));
        // the project's own views (tab radio button built from its attributes, circle image)
        assertBound(DisasterPreventionCheckerFragmentBinding.inflate(inflater, null, false));
        assertBound(ShareLogShareManageItemBinding.inflate(inflater, null, false));
    }
}
