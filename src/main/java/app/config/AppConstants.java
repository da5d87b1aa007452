package app.config;

import com.sysazo.local.navitimetruck.NTMainSysazo;

import java.util.GregorianCalendar;

/**
 * Contains app configuration constants.
 *
 */
public final class AppConstants {

    /**
     * The main activity of the app.
     */
    public static final Class<?> mainActivityClass = NTMainSysazo.class;

    /**
     * The base date.
     */
    public static final GregorianCalendar baseDate = new GregorianCalendar(2016, 3 - 1, 28);
}
