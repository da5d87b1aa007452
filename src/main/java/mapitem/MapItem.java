/*
 * Wraps a MapItemSource for ItemLayer. The geographic and screen positions are copied once at
 * construction, while the size, scale and ratio getters read the source on every call. ItemLayer
 * manages the visibility flag and the lazily attached texture.
 */
package mapitem;

import app.render.GraphicContext;
import app.texture.TextureHandler;
import mapannotation.MapItemSource;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

/**
 * マップ上に表示するアイテム
 */
public class MapItem {
    private final NTGeoLocation position;
    private final NTVector2 screenPosition;
    private boolean visible;
    private MapItemSource source;

    // 描画用
    private TextureHandler overlay;

    public MapItem(MapItemSource source) {
        this.source = source;

        // Copies are taken here, so later changes to the source's location or screen position do
        // not reach this item.
        position = new NTGeoLocation(source.getLocation().getLat(), source.getLocation().getLon());
        screenPosition = new NTVector2(source.getScreenPosition().x, source.getScreenPosition().y);
    }

    /**
     * テクスチャを生成する。
     * @param graphicContext グラフィックコンテキスト
     */
    public void attach(GraphicContext graphicContext) {
        // Each call builds a new TextureHandler from the source content and then notifies the
        // source; ItemLayer calls this only while getOverlay returns null.
        overlay = new TextureHandler(graphicContext, source.getContent());
        source.onAttach();
    }

    /**
     * Releases the texture if one was attached, and does nothing before the first attach.
     */
    public void render(GraphicContext graphicContext) {
        if (overlay != null) {
            overlay.release(graphicContext);
        }
    }

    public float getRatio() {
        return source.getRatio();
    }

    public float getHeight() {
        return source.getHeight();
    }

    public NTGeoLocation getPosition() {
        return position;
    }

    public MapItemSource getSource() {
        return source;
    }

    public NTVector2 getScreenPosition() {
        return screenPosition;
    }

    public float getScale() {
        return source.getScale();
    }

    public TextureHandler getOverlay() {
        return overlay;
    }

    public float getWidth() {
        return source.getWidth();
    }

    /**
     * Package-private, so only ItemLayer reads or changes the flag.
     */
    boolean isVisible() {
        return visible;
    }

    /**
     * Items from equal sources count as one group in ItemLayer's spacing test.
     */
    boolean isSameSource(MapItem other) {
        return source.equals(other.source);
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }
}
