/*
 * Draws a label from a texture that is built from a style id on the first render call, caching the
 * texture's natural width and height, and released through drawLabel so that the next render
 * builds it again. The drawn size is the natural size times the modifier's scale (when a modifier
 * is given) times the label's size factor, placed at the anchor.
 */
package map.lettering;

import android.content.Context;

import app.render.GraphicContext;
import app.texture.TextureHandler;

import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;

import map.view.MapFrame;

public class BitmapLabel extends BaseLabel {

    private TextureHandler textLabel;
    private Context context;
    private int styleId;
    private float labelWidth;
    private float labelHeight;

    public BitmapLabel(Context context, int styleId) {
        this.context = context;
        this.styleId = styleId;
    }

    @Override
    protected void drawLabel(GraphicContext graphicContext) {
        // The null check makes repeated calls harmless, and clearing the field forces the next
        // render to create a new texture.
        if (textLabel != null) {
            textLabel.release(graphicContext);
            textLabel = null;
        }
    }

    @Override
    public void render(GraphicContext graphicContext, MapFrame frame, NTMapSpotLetteringStyleInfoModifier modifier) {
        // Width and height are read only when the texture is created and reused until drawLabel
        // clears it.
        if (textLabel == null) {
            textLabel = new TextureHandler(context, graphicContext, styleId, frame.getTextureCache());
            labelWidth = textLabel.getWidth();
            labelHeight = textLabel.getHeight();
        }
        // The label's offset value is what is passed as the texture alpha.
        textLabel.setAlpha(getOffset());
        float scaledWidth = labelWidth;
        float scaledHeight = labelHeight;
        if (modifier != null) {
            scaledWidth *= modifier.getScale();
            scaledHeight *= modifier.getScale();
        }
        // The whole source region is drawn into a scaled box at the anchor; for example, a 40×20
        // texture with modifier scale 1.5 and size 2 is drawn at 120×60.
        textLabel.drawRegion(graphicContext, frame.getCamera(),
                0, 0, labelWidth, labelHeight,
                getAnchor().x, getAnchor().y,
                scaledWidth * getSize(), scaledHeight * getSize(),
                true);
    }
}
