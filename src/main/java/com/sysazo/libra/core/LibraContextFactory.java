/*
 * Builds a LibraContext in two phases and wires components into it by reflection. First the
 * session, the context and the core handlers are created, then a TtsDataSourceConfig supplies the
 * remaining components. Any LibraServiceInitializeException destroys the partly built context and
 * is logged and rethrown. On success, the guide language reported by the voice playback handler is
 * pushed into the context and into the route search and navigation handlers.
 */
package com.sysazo.libra.core;

import com.sysazo.libra.exception.LibraServiceInitializeException;
import com.sysazo.libra.search.RouteSearchQueue;
import com.sysazo.libra.sound.VoiceManager;
import com.sysazo.libra.util.AppLogger;

import java.lang.reflect.Field;

class LibraContextFactory {

    private static final String logTag = AppLogger.tagFor(LibraContextFactory.class);

    static LibraContext create(LibraConfig config) {
        final LibraSession session = new LibraSession(
                config.getOperationMode(), config.getTransportation(), config.getRootDirectoryPath());
        final LibraContext libraContext = new LibraContext(config.getContext(), session);
        final ComponentInitializer initializer;
        try {
            // A null notification driver is skipped by injectComponent, leaving that field unset.
            injectComponent(libraContext, config.getNotificationDriver());
            injectComponent(libraContext, new RouteSearchQueue(libraContext));
            injectComponent(libraContext, new VoiceManager(libraContext));
            injectComponent(libraContext, new LibraStateMachine(libraContext));

            initializer = new TtsDataSourceConfig(config);
        } catch (LibraServiceInitializeException error) {
            libraContext.destroy();
            AppLogger.error(logTag, "createLibraContext(): Create component handlers error", error);
            throw error;
        }

        try {
            injectComponent(libraContext, initializer.createVoicePlayer());
            injectComponent(libraContext, initializer.createRouteSearcher());
            injectComponent(libraContext, initializer.createRouteSimulator());
            injectComponent(libraContext, initializer.getWeatherGuidance());
            injectComponent(libraContext, initializer.createNavigation());
            injectComponent(libraContext, initializer.createDeviceInfo());
            injectComponent(libraContext, initializer.createPositioningComponent());
            injectComponent(libraContext, initializer.createGpsLogger());
        } catch (LibraServiceInitializeException error) {
            libraContext.destroy();
            AppLogger.error(logTag, "createLibraContext(): Create component handlers error", error);
            throw error;
        } finally {
            // release() runs on both success and failure, and only after every factory call in
            // this block has been attempted.
            initializer.release();
        }
        // Every injection has succeeded by this point, since any failure rethrew above.
        LibraGuideLanguage language = libraContext.getVoicePlaybackHandler().getGuideLanguage();
        libraContext.setGuideLanguage(language);
        libraContext.getRouteSearchHandler().setGuideLanguage(language);
        libraContext.getNavigationHandler().setGuideLanguage(language);
        return libraContext;
    }

    // Assigns the component to the first field of LibraContext whose type accepts it.
    private static void injectComponent(LibraContext context, Object component)
            throws LibraServiceInitializeException {
        // Null components are ignored. Only fields declared directly on the context's own class
        // are searched, and a component that fits none of them is dropped without error.
        if (component == null) {
            return;
        }
        try {
            Field[] declaredFields = context.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                Class fieldType = field.getType();
                if (fieldType.isInstance(component)) {
                    field.setAccessible(true);
                    field.set(context, component);
                    return;
                }
            }
        } catch (Exception e) {
            // Reflection errors such as IllegalAccessException are wrapped so callers see a single
            // exception type.
            throw new LibraServiceInitializeException(e);
        }
    }
}
