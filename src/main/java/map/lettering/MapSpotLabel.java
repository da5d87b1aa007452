package map.lettering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.render.GraphicContext;
import app.texture.SpriteHandler;
import app.texture.TextureCache;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringGroupingOption;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringObject;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.HashMap;
import java.util.Map;

import map.view.MapCamera;
import map.view.MapFrame;

/**
 * Touchable map spot label with a style for each label type
 */
public class MapSpotLabel implements NTGLView.Listener {

    /**
     * Default (blank) style
     */
    private static final LabelDrawer defaultStyle = new LabelDrawer();

    /*
     *
     * Public types
     *
     */
    public interface ClickListener {
        void onMapSpotLetteringClick(NTMapSpotData data);
    }

    public interface HideListener {
        void onHidden();
    }

    private ClickListener clickListener;
    private HideListener hideListener;

    /*
     * Touchable object internals
     */
    private Map<NTMapDataType.NTMapSpotLetteringLabelType, LabelDrawer> styles;
    private Context context;
    /**
     * Starts at 0, so render draws nothing until setEnabled on a visible label or
     * setHideAllowed(false) raises it to 1.
     */
    private float alpha = 0;
    private RectF bounds;
    private float margin;
    private boolean layoutDone;
    private NTMapSpotData spot;
    private NTZoomRange zoomRange;
    private int priority;
    private boolean removable = true;

    private NTGeoLocation location;
    /**
     * Reused; layout writes into it, so getScreenPos returns a live vector.
     */
    private NTVector2 screenPos = new NTVector2();         //on-screen position
    private boolean enabled = true;

    /**
     * Assigns a modifier that may override annotation properties
     * example: priority
     */
    private NTMapSpotLetteringStyleInfoModifier modifier;
    private NTMapSpotLetteringGroupingOption groupingOption;

    private boolean onRoute = false;
    private boolean alongRoute = false;

    /**
     * Constructs the touchable label
     * single object instance
     *
     * @param newContext current context
     * @param newSpot    contains text, location, priority, etc
     */
    private MapSpotLabel(Context newContext, NTMapSpotData newSpot) {
        // Private; instances come from create, which adds the styles and style info.
        this.bounds = new RectF();
        this.context = newContext;
        this.spot = newSpot;
        this.location = newSpot.getDispCoordinate();
        this.styles = new HashMap<>();
        this.modifier = null;
    }

    private void applyStyleInfo(final NTMapSpotLetteringStyleInfo info) {
        this.margin = info.getBoundingBoxMargin();
        this.zoomRange = info.getZoomRange();
        this.priority = info.getPriority();
        this.groupingOption = info.getGroupingOption();
    }

    /**
     * Creates the label with a style for each label type
     *
     * @param graphicContext - the OpenGL graphics context
     *                       we have to create our OpenGL objects in this context
     * @param source         source of the data, where we take properties from
     * @param mainContext    - the context used for creating the styles
     * @param fallback       - sprite passed to every created style
     * @param textureCache   - texture cache used for icon sprites
     * @return label with styles for all states
     */
    public static MapSpotLabel create(final GraphicContext graphicContext,
                                      final NTMapSpotLetteringObject source, Context mainContext,
                                      final SpriteHandler fallback, final TextureCache textureCache) {
        NTMapSpotData spotData = source.getMapSpot();
        MapSpotLabel label = new MapSpotLabel(mainContext, spotData);
        NTMapSpotLetteringStyleInfo info = source.getStyleInfo();
        // One drawer per label type that has a style. Types without one fall back in currentStyle.
        for (NTMapDataType.NTMapSpotLetteringLabelType type : NTMapDataType.NTMapSpotLetteringLabelType.values()) {
            //take each label type
            NTMapSpotLetteringLabelStyle mapLabelStyle = info.getLabelStyle(type);
            if (mapLabelStyle == null) continue;
            SpriteHandler iconHandler = null;
            if (mapLabelStyle.getLabelSource()
                    == NTMapSpotLetteringLabelStyle.LabelSource.ICON_RESOURCE) {
                //render this icon
                iconHandler = new SpriteHandler(mainContext,
                        graphicContext,
                        mapLabelStyle.getIconResource(), textureCache);
            } else if (mapLabelStyle.getLabelSource()
                    == NTMapSpotLetteringLabelStyle.LabelSource.VIEW) {
                //use the view bitmap of this label type
                Bitmap bitmap = source.getViewBitmapMap().get(type);
                // A missing view bitmap leaves iconHandler null; the drawer is still created with
                // the fallback sprite.
                if (bitmap != null) {
                    iconHandler = new SpriteHandler(graphicContext, bitmap);
                    // The bitmap is recycled right after the sprite is made, so the entry in the
                    // source map can't be drawn again.
                    bitmap.recycle();
                }
            }
            LabelDrawer labelDrawer = new LabelDrawer(mainContext, spotData,
                    mapLabelStyle, iconHandler, fallback);
            label.putStyle(type, labelDrawer);
        }
        // Margin, zoom range, priority and grouping option come from the style info, not from the
        // per-type styles.
        label.applyStyleInfo(info);
        return label;
    }

    private LabelDrawer currentStyle() {
        NTMapDataType.NTMapSpotLetteringLabelType type = this.getLabelType();
        // Lookup order is the style for the current type, then DEFAULT, then the shared blank
        // style.
        if (styles.containsKey(type)) {
            return styles.get(type);
        }
        LabelDrawer def = styles.get(
                NTMapDataType.NTMapSpotLetteringLabelType.DEFAULT);
        return (def == null) ? defaultStyle : def;
    }

    private boolean isInZoomRange(final float tileLevel) {
        return (zoomRange == null || zoomRange.contains(tileLevel));
    }

    private void putStyle(NTMapDataType.NTMapSpotLetteringLabelType type,
                          LabelDrawer style) {
        styles.put(type, style);
    }

    /**
     * Selects the along-route style instead of the off-route style
     * while {@link #setOnRoute(boolean)} is set to true
     *
     * @param alongRoute true if target lettering is along route
     */
    public void setAlongRoute(boolean alongRoute) {
        this.alongRoute = alongRoute;
    }

    /**
     * Describes the route condition of the label;
     * when false the default style is used
     *
     * @param onRoute true if this label is bound onto current route
     */
    public void setOnRoute(boolean onRoute) {
        this.onRoute = onRoute;
    }

    /**
     * Assigns the hide listener, that is called while this label fades out
     *
     * @param hideListener hide listener
     */
    void setHideListener(final HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Sets a click listener
     * to handle single finger taps
     *
     * @param listener click listener which handle finger taps
     */
    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Sets the label modifier which can override priority, scale and visibility
     *
     * @param modifier map spot letterings modifier
     */
    public void setModifier(NTMapSpotLetteringStyleInfoModifier modifier) {
        // modifier must not be null; use clearModifier to remove one. An equal modifier keeps the
        // current instance.
        if (modifier.equals(this.modifier)) return;
        this.modifier = modifier;
    }

    /**
     * the label which isn't enabled cannot be seen and does not receive tap events
     *
     * @param enabled - the enabling state to set.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // Makes a faded label reappear at full opacity. Disabling leaves alpha as it is.
        if (isVisible()) alpha = 1f;
    }

    boolean handleTouch(final NTTouchEvent touchEvent) {
        // Disabled labels never take touches.
        if (!enabled) return false;
        return this.currentStyle().onTouch(touchEvent);
    }

    RectF layout(MapCamera camera, NTMapSpotLetteringStyleInfoModifier modifier) {
        layoutDone = true;
        camera.worldToClient(location, screenPos);
        // The bounds depend on the current style, so a change of route state changes them.
        RectF updatedBounds = this.currentStyle().computeBounds(screenPos, modifier);
        // bounds is reused and returned, so the caller's reference changes on the next layout.
        bounds.set(0, 0, 0, 0);                       //free
        bounds.union(updatedBounds);                //fit
        // Grows by margin on every side; e.g. (10,20,50,40) with margin 4 becomes (6,16,54,44).
        bounds.union(bounds.left - margin, bounds.top - margin); //expand
        bounds.union(bounds.right + margin, bounds.bottom + margin);
        return bounds;
    }

    @Override
    public void onUpdate(final NTGLView widget) {
    }

    @Override
    public void onLongClick(final NTGLView widget) {
    }

    @Override
    public void onClick(final NTGLView widget) {
        if (this.clickListener != null) {
            this.clickListener.onMapSpotLetteringClick(this.spot);
        }
    }

    @Override
    public void onDragStart(final NTGLView widget, final NTVector2 position) {
    }

    @Override
    public void onDragMove(final NTGLView widget, final NTVector2 position) {
    }

    @Override
    public void onDragEnd(final NTGLView widget) {
    }

    /**
     * Passes the polygon reductor to the current style
     */
    void reduce(final NTNvPolygonReductor reductor) {
        // Only the current style gets the reductor.
        currentStyle().updateCulling(reductor);
    }

    /**
     * Removes the modifier
     */
    public void clearModifier() {
        if (modifier == null) return;
        modifier = null;
    }

    /**
     * Disposes all billboards available in this touchable annotation
     *
     * @param graphicContext graphics context in which the resources are released
     */
    public void drawAll(GraphicContext graphicContext) {
        for (Map.Entry<NTMapDataType.NTMapSpotLetteringLabelType, LabelDrawer> entry : styles.entrySet()) {
            entry.getValue().dispose(graphicContext);
        }
    }

    public NTMapSpotLetteringGroupingOption getGroupingOption() {
        return groupingOption;
    }

    NTMapDataType.NTMapSpotLetteringLabelType getLabelType() {
        // When onRoute is false the result is DEFAULT whatever alongRoute says. When true it is
        // ALONG_ROUTE or OFF_ROUTE.
        if (!onRoute) return NTMapDataType.NTMapSpotLetteringLabelType.DEFAULT;
        if (alongRoute) {
            return NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE;
        } else {
            return NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE;
        }
    }

    public NTGeoLocation getLocation() {
        return this.location;
    }

    /**
     * @return the map spot data of this label
     */
    public NTMapSpotData getSpot() {
        return spot;
    }

    /**
     * @return 2d-location on screen
     */
    public NTVector2 getScreenPos() {
        return screenPos;
    }

    /**
     * @return the current labels priority
     */
    public int getPriority() {
        // A modifier's priority overrides the priority from the style info.
        if (modifier != null) return modifier.getPriority();
        return priority;
    }

    /**
     * @return the current modifier instance
     */
    public NTMapSpotLetteringStyleInfoModifier getModifier() {
        return modifier;
    }

    public boolean isVisible() {
        //without a modifier the label counts as visible
        boolean modifierIsVisible = modifier == null || modifier.isVisible();
        return enabled && modifierIsVisible;
    }

    public boolean isEnabled() {
        return enabled;
    }


    boolean render(final GraphicContext graphicContext, MapFrame frame) {
        // Clamps the negative alpha left by fading.
        if (alpha <= 0) {
            alpha = 0;
            return false;
        }
        MapCamera camera = frame.getCamera();
        // Outside the zoom range the label is not drawn and alpha is kept.
        if (!this.isInZoomRange(camera.getTileZoomLevel())) {
            return false;
        }
        // A layout made earlier in the frame by a direct layout call is reused here.
        if (!layoutDone) {
            this.layout(camera, modifier);
        }
        //here we have to cull hidden labels
        if (!RectF.intersects(camera.getDrawArea(), this.bounds)) {
            return false;
        }
        //draw style
        if (!isVisible()) {
            // Removable hidden labels fade by 0.2 per frame, about five frames from 1, and still
            // draw while fading. hideListener fires on each such frame.
            if (removable) {
                alpha -= 0.2f;
                if (hideListener != null) hideListener.onHidden();
            } else {
                // Non-removable hidden labels are skipped without losing alpha.
                return false;
            }
        }
        // Alpha is already reduced, so the first fading frame draws at 0.8.
        currentStyle().draw(graphicContext, frame, alpha, this.modifier);
        // Forces a new layout on the next frame.
        layoutDone = false;
        // Returns enabled even when the label was drawn while fading.
        return enabled;
    }

    /**
     * Allows or forbids fading out a hidden label
     *
     * @param removable true if a hidden label may fade out
     */
    public void setHideAllowed(boolean removable) {
        this.removable = removable;
        // Pins alpha so a hidden label draws at full opacity again once visible.
        if (!removable) alpha = 1f;
    }

    public void setSelected(boolean selected) {
        for (Map.Entry<NTMapDataType.NTMapSpotLetteringLabelType, LabelDrawer> entry : styles.entrySet()) {
            LabelDrawer drawer = entry.getValue();
            // Every style gets the selection state, not only the current one, so switching route
            // type keeps it.
            drawer.setListener(selected, this);
        }
    }
}
