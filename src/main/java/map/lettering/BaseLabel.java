/*
 * Holds the placement state shared by map labels: gravity (CENTER unless set), anchor point,
 * offset, size, priority and a visibility flag. Subclasses implement drawLabel and render, and
 * read anchor, offset and size through the protected accessors while rendering, so those values
 * must be set before render is called.
 */
package map.lettering;

import android.graphics.RectF;

import app.render.GraphicContext;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;

import map.view.MapFrame;

public abstract class BaseLabel {

    private NTMapDataType.NTGravity gravity = NTMapDataType.NTGravity.CENTER;
    /**
     * Null until setAnchor is called; BitmapLabel.render reads its x and y, so a label must get an
     * anchor before it is rendered.
     */
    private NTVector2 anchor; //pivot
    private float offset;
    private float size;
    private int priority = 0;
    private boolean visible = true;

    public NTMapDataType.NTGravity getGravity() {
        return gravity;
    }

    public void setGravity(NTMapDataType.NTGravity gravity) {
        this.gravity = gravity;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    protected float getOffset() {
        return offset;
    }

    protected void setOffset(float offset) {
        this.offset = offset;
    }

    protected NTVector2 getAnchor() {
        return anchor;
    }

    protected void setAnchor(NTVector2 anchor) {
        this.anchor = anchor;
    }

    protected float getSize() {
        return size;
    }

    protected void setSize(float size) {
        this.size = size;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected abstract void drawLabel(GraphicContext graphicContext);

    /**
     * The base version reports no bounds, so callers must handle a null result unless a subclass
     * overrides this.
     */
    protected RectF getBounds() {
        return null;
    }

    protected abstract void render(
            GraphicContext graphicContext, MapFrame frame, NTMapSpotLetteringStyleInfoModifier modifier);
}
