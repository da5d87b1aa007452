package app.map.render;

import static org.junit.Assert.assertNotNull;

import com.google.android.gles_jni.EGLImpl;

import org.junit.Test;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The map's EGL config choice on a device's EGL.
 */
public class EglCoreTest {

    /** The host's EGL with a device's 8-bit stencil buffer (the most a device's configs offer). */
    private static final class StencilEgl extends EGLImpl {
        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            if (attribute == EGL10.EGL_STENCIL_SIZE) {
                value[0] = 8;
                return true;
            }
            return super.eglGetConfigAttrib(display, config, attribute, value);
        }
    }

    @Test
    public void aStencilBufferIsFoundOnAnEightBitStencilConfig() {
        EGL10 egl = new StencilEgl();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        assertNotNull(new EglCore.ConfigChooser(true, true).chooseConfig(egl, display));
    }
}
