// Stand-in for the device's EGL under the host (Robolectric has no EGL): see README "Native engine stand-in".
package app.map.render;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The platform EGL (com.google.android.gles_jni) as a display with one RGB565/16-bit depth config:
 * contexts and window surfaces are handed out and made current, nothing is shown. The GL calls
 * of the map go through GLES (Robolectric's own stand-in), so the GL object only has to exist.
 */
public final class HostEgl {

    private HostEgl() {
    }

    private static int attribute(int name) {
        switch (name) {
            case EGL10.EGL_RED_SIZE:
            case EGL10.EGL_BLUE_SIZE:
                return 5;
            case EGL10.EGL_GREEN_SIZE:
                return 6;
            case EGL10.EGL_DEPTH_SIZE:
                return 16;
            default:
                return 0;
        }
    }

    @Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
    public static class Egl {
        private static long nextHandle = 1;

        private static synchronized long handle() {
            return nextHandle++;
        }

        @Implementation
        protected static void _nativeClassInit() {
        }

        @Implementation
        protected long _eglGetDisplay(Object nativeDisplay) {
            return 1;
        }

        @Implementation
        protected boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
            if (majorMinor != null && majorMinor.length >= 2) {
                majorMinor[0] = 1;
                majorMinor[1] = 4;
            }
            return true;
        }

        @Implementation
        protected boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
            int n = 0;
            if (configs == null) {
                n = 1;
            } else if (size > 0) {
                configs[0] = ReflectionHelpers.callConstructor(
                        ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.google.android.gles_jni.EGLConfigImpl")
                                .asSubclass(EGLConfig.class), ClassParameter.from(long.class, 1L));
                n = 1;
            }
            if (count != null && count.length > 0) {
                count[0] = n;
            }
            return true;
        }

        @Implementation
        protected boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int name, int[] value) {
            value[0] = attribute(name);
            return true;
        }

        @Implementation
        protected long _eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
            return handle();
        }

        @Implementation
        protected long _eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
            return handle();
        }

        @Implementation
        protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            return true;
        }

        @Implementation
        protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Implementation
        protected boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Implementation
        protected boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        @Implementation
        protected boolean eglTerminate(EGLDisplay display) {
            return true;
        }

        @Implementation
        protected int eglGetError() {
            return EGL10.EGL_SUCCESS;
        }
    }

    @Implements(className = "com.google.android.gles_jni.GLImpl", isInAndroidSdk = false)
    public static class Gl {
        @Implementation
        protected static void _nativeClassInit() {
        }
    }
}
