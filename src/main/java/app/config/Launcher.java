package app.config;

import android.content.Context;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;

import java.util.Map;

/**
 * Launches the other app.
 *
 *
 */
public class Launcher {

    /**
     * Launches the truck app.
     *
     * @param context The context.
     */
    public static void launchTruckApp(Context context) {
        // Starts the activity from the caller's context. Nothing is returned to the caller.
        context.startActivity(IntentHelper.marketIntent(Product.SYSAZO_TRUCK));
    }

    /**
     * Does nothing.
     *
     * @param context The context.
     * @param extras  The extras.
     */
    public static void launchWithExtras(Context context, Map<String, String> extras) {
    }
}
