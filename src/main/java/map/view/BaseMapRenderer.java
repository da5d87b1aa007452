package map.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render.Gl3GraphicContext;
import app.render.GraphicContext;

/**
 * Base of the map renderer on the GL thread: it creates the graphic context when the surface is
 * created and hands each GL callback on to the map's hooks; the map itself decides when it is
 * started, stopped, paused and resumed.
 */
public abstract class BaseMapRenderer implements GLSurfaceView.Renderer {

    private final Context context;
    private Gl3GraphicContext graphicContext;

    protected BaseMapRenderer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract void onSurfaceCreated(GraphicContext gl);

    protected abstract void onSurfaceChanged(GraphicContext gl, int width, int height);

    protected abstract void onDrawFrame(GraphicContext gl);

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (graphicContext != null) {
            graphicContext.release();
        }
        graphicContext = new Gl3GraphicContext(context);
        onSurfaceCreated(graphicContext);
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        if (graphicContext != null) {
            onSurfaceChanged(graphicContext, width, height);
        }
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (graphicContext != null) {
            onDrawFrame(graphicContext);
        }
    }

    public abstract void startMap();

    public abstract void stopMap();

    public abstract void pauseMap();

    public abstract void resumeMap();

    public synchronized void destroy() {
        if (graphicContext != null) {
            graphicContext.release();
            graphicContext = null;
        }
    }
}
