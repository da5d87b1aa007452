// Host stand-in for the device's EGL context handle (its framework copy makes the native GLImpl as
// it is built, which cannot load off a device). This test-classpath copy comes before android-all's:
// its GL answers every call with the return type's default and draws nothing.
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class EGLContextImpl extends EGLContext {

    long mEGLContext;
    private final GL mGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
        mGLContext = (GL) Proxy.newProxyInstance(GL11.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == long.class) {
                        return 0L;
                    } else if (type == float.class) {
                        return 0f;
                    } else if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    return null;
                });
    }

    @Override
    public GL getGL() {
        return mGLContext;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
