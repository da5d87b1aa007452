/*
 * Holds one EGL display, config and context set up through the EGL10 API, and hands out
 * WindowSurface objects that bind that context to an Android Surface. The constructor initialises
 * the display, picks a config with ConfigChooser and creates a context of the requested client
 * version. Each WindowSurface then calls back into the core's private methods to create, bind,
 * swap and destroy its own EGL surface. release unbinds the context and tears down the context and
 * display.
 */
package app.map.render;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL11;

/**
 * Core EGL state (display, context, config).
 */
class EglCore {

    /**
     * EGL interface
     */
    private EGL10 egl;

    /**
     * GL11 interface
     */
    private GL11 gl;

    /**
     * EGL config object.
     */
    private EGLConfig config = null;

    /**
     * EGL rendering context.
     */
    private EGLContext context = EGL10.EGL_NO_CONTEXT;

    /**
     * EGL display parameter
     */
    private EGLDisplay display = EGL10.EGL_NO_DISPLAY;

    /**
     * sharedContext may be null for no sharing; construction throws if EGL cannot be initialised
     * or no config fits.
     */
    public EglCore(javax.microedition.khronos.egl.EGLContext sharedContext,
            boolean useDepthBuffer,
            boolean useStencilBuffer,
            int version) {
        initialize(sharedContext, useDepthBuffer, useStencilBuffer, version);
    }

    /**
     * Checks for EGL errors.  
     */
    private void checkEglError(String msg) {
        // Reads, and so clears, the thread's pending EGL error; any code other than success
        // becomes a RuntimeException naming the step and the code in hex.
        int error;
        if ((error = EGL14.eglGetError()) != EGL10.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * コンテキストの生成
     * Create a EGL context.
     * <p>
     * @param sharedContext
     * @return
     */
    private EGLContext createContext(EGLContext sharedContext, int version) {
        // Key/value pairs ended by EGL_NONE; version is the OpenGL ES client version, 3 when built
        // by MapRenderer.initEgl.
        int[] contextAttrs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, version,
                EGL10.EGL_NONE
        };

        EGLContext context = egl.eglCreateContext(display, config, sharedContext, contextAttrs);
        checkEglError("eglCreateContext");
        return context;
    }

    /**
     * サーフェス生成
     * EGLサーフェス生成
     * Creates a new surface.
     *
     * @param surface The input surface.
     * @return javax.microedition.khronos.egl.EGLSurface
     */
    private EGLSurface createWindowSurface(Object surface) {
        // A rejected surface is logged and null is returned instead of throwing; makeCurrent later
        // treats null as a failure.
        EGLSurface eglSurface = null;
        try {
            eglSurface = egl.eglCreateWindowSurface(display, config, surface, null);
        } catch (IllegalArgumentException e) {
            Log.e("NTEGLBase", "eglCreateWindowSurface", e);
        }
        return eglSurface;
    }

    private void destroySurface(EGLSurface eglSurface) {
        // Null and EGL_NO_SURFACE are skipped, so a second destroy of the same WindowSurface does
        // nothing. The surface is unbound before it is destroyed.
        if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, eglSurface);
        }
    }

    private void initialize(EGLContext sharedContext, boolean useDepthBuffer, boolean useStencilBuffer, int version) {
        // ディスプレイ
        if (display != EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }

        egl = (EGL10)EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version1 = new int[2];
        if (!egl.eglInitialize(display, version1)) {
            display = null;
            throw new RuntimeException("eglInitialize failed");
        }

        // context
        if (sharedContext == null) {
            // EGL expects EGL_NO_CONTEXT rather than null when no context is shared.
            sharedContext = EGL10.EGL_NO_CONTEXT;
        }

        if (context == EGL10.EGL_NO_CONTEXT) {
            // Requires 16 depth bits and 8 stencil bits only when enabled, and scores colour bits
            // toward RGB565 with no alpha.
            config = new ConfigChooser(useDepthBuffer, useStencilBuffer).chooseConfig(egl, display);
            if (config == null) {
                throw new RuntimeException("chooseConfig failed");
            }
            context = createContext(sharedContext, version);
            // Kept for getGL2; drawing through it needs a surface made current with this context
            // first.
            gl = (GL11)context.getGL();
        }
    }

    /**
     * EGLサーフェスをカレントに
     *
     * @param surface EGLSurface
     * @return                      成功したなら true
     */
    private boolean makeCurrent(EGLSurface surface) {
        // Binds the surface for both drawing and reading with this core's context on the calling
        // thread; on failure the EGL error is logged in decimal and false is returned.
        EGLDisplay currentDisplay = display;
        // A surface whose creation failed arrives as null; the pending error is read, only
        // EGL_BAD_NATIVE_WINDOW is logged, and false is returned.
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            int error = egl.eglGetError();
            if (error == EGL14.EGL_BAD_NATIVE_WINDOW) {
                Log.e("NTEGLBase", "makeCurrent:returned EGL_BAD_NATIVE_WINDOW.");
            }
            return false;
        }
        // サーフェスをカレントに
        if (!egl.eglMakeCurrent(currentDisplay, surface, surface, context)) {
            Log.w("TAG", "eglMakeCurrent" + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * バックバッファスワップ
     *
     * @param surface EGLSurface
     * @return
     */
    private int swapBuffers(EGLSurface surface) {
        // Returns EGL_SUCCESS when the back buffer was posted, otherwise the error code read right
        // after the failure.
        if (!egl.eglSwapBuffers(display, surface)) {
            return egl.eglGetError();
        }
        return EGL14.EGL_SUCCESS;
    }

    /**
     * Releases the context and the display (Android counts eglInitialize and eglTerminate per
     * display). Runs on the thread the context is current on, which it unbinds.
     */
    public void release() {
        // Skipped when nothing was set up or release already ran; the fields are reset either way,
        // so a repeated call does nothing.
        if (display != EGL10.EGL_NO_DISPLAY) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
        display = EGL10.EGL_NO_DISPLAY;
        context = EGL10.EGL_NO_CONTEXT;
    }

    public WindowSurface createSurface(Surface surface) {
        return new WindowSurface(this, surface);
    }

    /**
     * Gets the GL11 interface for the current EGL context.
     */
    public GL11 getGL2() {
        return gl;
    }

    /**
     * Picks an EGLConfig in two stages: eglChooseConfig filters by the minimum sizes in
     * configSpec, then chooseBestConfig scores the matches against the target sizes in the fields.
     * The two can differ, as the two-flag constructor shows.
     */
    public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        /**
         * Red Size
         */
        protected int redSize;
        /**
         * Green Size
         */
        protected int greenSize;
        /**
         * Blue Size
         */
        protected int blueSize;
        /**
         * Alpha Size
         */
        protected int alphaSize;
        /**
         * Depth Size
         */
        protected int depthSize;
        /**
         * Stencil Size
         */
        protected int stencilSize;
        /**
         * EGL Config
         */
        protected int[] configSpec;

        /**
         * Config Value[1]
         */
        private int[] mValue;

        /**
         * {@link EGLConfig} Setting Function
         * {@link EGLConfig}の設定指定を行う
         * <p>
         * カラーチャンネルのビット数を指定する
         *
         * @param redSize
         * @param greenSize
         * @param blueSize
         * @param alphaSize
         * @param depthSize
         * @param stencilSize
         */
        public ConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
                int stencilSize) {

            // The spec is built as attribute/value pairs ended by EGL_NONE, and the same values
            // become the scoring targets.
            this(new int[] {
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_NONE
            });
            mValue = new int[1];
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }

        /**
         * 深度、ステンシルのサイズの設定
         * サイズを指定
         *
         * @param useDepthBuffer
         * @param useStencilBuffer
         */
        public ConfigChooser(boolean useDepthBuffer, boolean useStencilBuffer) {
            // The spec asks for only 4 bits per channel so more configs match. The targets are
            // then reset to 5/6/5 so scoring prefers RGB565. 16-bit depth and 8-bit stencil are
            // requested only when enabled.
            this(4, 4, 4, 0, useDepthBuffer ? 16 : 0, useStencilBuffer ? 8 : 0);
            /* 16bit指定 */
            redSize = 5;
            greenSize = 6;
            blueSize = 5;
        }

        /**
         * Config Setting Function
         * コンフィグの設定指定を行う
         *
         * @param configSpec
         */
        public ConfigChooser(int[] configSpec) {
            // Only the spec is stored here; the other constructors fill the targets and the value
            // buffer after this runs.
            this.configSpec = configSpec;
        }

        /*
         * (non-Javadoc)
         * @see android.opengl.GLSurfaceView.EGLConfigChooser#chooseConfig(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay)
         */
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Get the number of possible EGL configurations.
            int numConfigs[] = new int[1];
            // The first call passes no array, only to learn how many configs match; the second
            // fetches them into an array of that size.
            egl.eglChooseConfig(display, configSpec, null, 0, numConfigs);

            int numConfigsI = numConfigs[0];
            if (numConfigsI <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            // Get all of the possible EGL configurations.
            EGLConfig[] configs = new EGLConfig[numConfigsI];
            egl.eglChooseConfig(display, configSpec, configs, numConfigsI,
                    numConfigs);

            EGLConfig config = chooseBestConfig(egl, display, configs);
            if (config == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            return config;
        }

        /**
         * 深度・ステンシルを満たす中で、カラーのビット数が指定に最も近い設定を選ぶ
         *
         * @param egl
         * @param display
         * @param configs
         * @return
         */
        public EGLConfig chooseBestConfig(
                EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            EGLConfig bestConfig = null;
            // Start value of the search: a config scoring 1000 or more is never chosen, and if
            // none qualifies null is returned, which chooseConfig turns into an exception.
            int minError = 1000;
            // Configs short of the depth or stencil minimum are skipped; among the rest the lowest
            // summed colour difference wins, and the earlier config keeps a tie because the test
            // is strict.
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    // Example with targets 5/6/5/0 and depth 16: an RGB565 config with 16-bit
                    // depth scores 0, an RGBA8888 one with 24-bit depth scores 3+2+3+8 = 16, so
                    // the first is chosen.
                    int error = Math.abs(r - redSize) + Math.abs(g - greenSize)
                            + Math.abs(b - blueSize) + Math.abs(a - alphaSize);
                    if (error < minError) {
                        minError = error;
                        bestConfig = config;
                    }
                }
            }
            return bestConfig;
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
                int attribute, int defaultValue) {
            // Reuses the one-element mValue buffer; on a failed query the default is returned, and
            // every caller passes 0, so an unreadable depth or stencil passes only when none is
            // required.
            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }
    }

    /**
     * EGLサーフェスの作成と開放を行う
     */
    public static class WindowSurface {
        /**
         * このサーフェスを持ってるコア
         */
        private final EglCore eglCore;
        /**
         * Null if creation failed and EGL_NO_SURFACE after destroy; makeCurrent returns false for
         * both.
         */
        private EGLSurface surface;

        WindowSurface(EglCore core, Surface surface) {
            this.eglCore = core;
            this.surface = core.createWindowSurface(surface);
        }

        public boolean makeCurrent() {
            return eglCore.makeCurrent(surface);
        }

        /**
         * サーフェスの開放(渡されたSurfaceオブジェクトは開放しない)
         */
        public void destroy() {
            eglCore.destroySurface(surface);
            surface = EGL10.EGL_NO_SURFACE;
        }

        /**
         * 描画したサーフェスのバックバッファを表示に切り替える
         */
        public void swap() {
            eglCore.swapBuffers(surface);
        }
    }
}
