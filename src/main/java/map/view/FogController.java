package map.view;

import android.graphics.Color;

import app.map.marker.MarkerAnchors;
import app.render.GraphicContext;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLFog;

/**
 * Controls fog and colors
 */
public class FogController {

    /**
     * Receives the color pair resolved for the current day/night mode. It is fired only once both
     * a palette and a mode are known.
     */
    public interface FogListener {

        /**
         * Fired when colors are changed
         *
         * @param pair color pair of the current day night mode
         */
        void onColorsChanged(MarkerAnchors.IntPair pair);
    }

    private FogListener listener;

    private NTMapDataType.NTDayNightMode dayNightMode = null;
    private MarkerAnchors anchors;
    /**
     * Fog color as 0..1 floats. It stays all zero until the first update, so clearing before then
     * gives opaque black.
     */
    private float[] rgb = new float[3];

    /**
     * The only constructor
     *
     * @param listener - fired when colors are changed
     */
    public FogController(FogListener listener) {
        this.listener = listener;
    }

    /**
     * DAY picks the first pair of the palette and NIGHT the second. Any other mode returns a newly
     * constructed IntPair.
     */
    private MarkerAnchors.IntPair resolveColors() {
        MarkerAnchors.IntPair temp = new MarkerAnchors.IntPair();
        if (dayNightMode == NTMapDataType.NTDayNightMode.DAY) {
            temp = this.anchors.getFirst();
        } else if (dayNightMode == NTMapDataType.NTDayNightMode.NIGHT) {
            temp = this.anchors.getSecond();
        }
        return temp;
    }

    private void updateFogColor() {
        // Either setter may run first; nothing is resolved or reported until both palette and mode
        // are set.
        if (anchors == null) return;
        if (dayNightMode == null) return;
        MarkerAnchors.IntPair pair = resolveColors();
        // The second value of the pair is the fog color; e.g. a red channel of 0x33 gives 51 / 255
        // = 0.2.
        rgb[0] = Color.red(pair.getSecond()) / 255f;
        rgb[1] = Color.green(pair.getSecond()) / 255f;
        rgb[2] = Color.blue(pair.getSecond()) / 255f;
        listener.onColorsChanged(pair);
    }

    /**
     * Clears the screen with the current fog color
     *
     * @param graphicContext - OpenGL graphics context
     */
    public void applyFogColor(GraphicContext graphicContext) {
        graphicContext.clearColor(rgb[0], rgb[1], rgb[2], 1f);
    }

    /**
     * Sets the day night mode and applies fog color
     *
     * @param mode - see NTMapDataType.NTDayNightMode
     */
    public void setDayNightMode(NTMapDataType.NTDayNightMode mode) {
        dayNightMode = mode;
        this.updateFogColor();
    }

    /**
     * Sets the fog color and updates the fog
     *
     * @param graphicContext - OpenGL graphics context
     * @param camera         - the camera, that defines our view
     */
    public void drawFog(GraphicContext graphicContext, NTNvProjectionCamera camera) {
        // Uses the color cached by the last update, not the palette directly.
        NTNvGLFog.SetColor(graphicContext, rgb[0], rgb[1], rgb[2]);
        NTNvGLFog.Enable(graphicContext, camera);
        NTNvGLFog.Update(graphicContext, camera);
    }

    /**
     * Sets the color palette from which we resolve current fog color
     *
     * @param anchors - color palette to resolve the fog color from
     */
    public void setPalette(MarkerAnchors anchors) {
        this.anchors = anchors;
        //update
        this.updateFogColor();
    }
}
