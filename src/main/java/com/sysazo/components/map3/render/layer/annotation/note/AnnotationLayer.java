/*
 * Lays out map annotation labels on screen on every frame. onDraw sorts the pending labels with
 * labelComparator, projects each label's lat/lon to client coordinates, and hands it to a
 * placement method for its kind. Each placement method tests the camera's draw area and a space
 * check, either polygonReductor.isSpace for text or bitmapCache.tryAdd for icons, before the label
 * joins visibleLabels, which are then drawn and used for touch. prepareDraw must run before any
 * dotted label is placed, because it builds dotTexture. Icon textures are cut lazily from bitmaps
 * given to putRegionBitmap.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import annotation.AnnotationItem;
import app.overlay.BaseLayer;
import app.render.GraphicContext;
import app.render.Texture2D;
import app.texture.SpriteHandler;
import app.texture.TextureConstants;
import app.texture.TextureHandler;
import map.view.MapCamera;
import map.view.MapFrame;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.gl.NTTextureFilterMode;
import com.sysazo.components.map3.render.gl.NTTextureWrapMode;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.util.CalloutCollisionTable;
import com.sysazo.components.map3.util.RegionFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AnnotationLayer extends BaseLayer {

    /**
     * A lat or lon of Integer.MIN_VALUE is the marker that onDraw tests for, and any label
     * carrying it is skipped without being placed.
     */
    public static final NTGeoLocation INVALID_LOCATION = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /**
     * Holds every label registered through addLabels, whether or not it fits. It is re-sorted in
     * place on each frame that has labels.
     */
    private final List<BaseAnnotationLabel> pendingLabels;
    /**
     * Rebuilt on each frame, in sort order, from the labels that passed placement. Drawing and
     * touch both read it. The comparator also reads it while sorting, when it still holds the
     * previous frame's result.
     */
    private final List<BaseAnnotationLabel> visibleLabels;

    private Context context;
    /**
     * Five density-independent pixels, truncated to whole pixels. For example, a density of 2.75
     * gives 13.75, which becomes 13.
     */
    private final int dotSize;
    /**
     * Stays null until prepareDraw creates it.
     */
    private TextureHandler dotTexture;
    private Map<NTMapRegion, Bitmap> regionBitmaps = new HashMap<>();

    private final RegionFilter regionFilter;

    private final NTNvPolygonReductor polygonReductor;

    /**
     * Cleared at the start of each onDraw. Icons call tryAdd with their screen rectangles, and a
     * false result skips the icon for that frame.
     */
    private final CalloutCollisionTable bitmapCache = new CalloutCollisionTable(256);

    public AnnotationLayer(final Context context, final MapFrame mapFrame, final NTNvPolygonReductor reductor, RegionFilter regionFilter) {
        super(mapFrame);
        this.context = context;
        this.dotSize = (int) (5 * context.getResources().getDisplayMetrics().density);
        this.polygonReductor = reductor;
        this.regionFilter = regionFilter;
        // Both lists are wrapped as synchronized lists, so single calls such as add, clear and
        // contains are guarded by each list's own lock.
        this.pendingLabels = Collections.synchronizedList(new LinkedList<BaseAnnotationLabel>());
        this.visibleLabels = Collections.synchronizedList(new LinkedList<BaseAnnotationLabel>());
    }

    /**
     * Order: simple icons before expandable labels, expanded before not expanded, higher
     * getPriority first, then lower ntjCode. Remaining ties go to labels currently in
     * visibleLabels, and unrotated labels win over rotated ones.
     */
    private final Comparator<BaseAnnotationLabel> labelComparator = new Comparator<BaseAnnotationLabel>() {

        @Override
        public int compare(BaseAnnotationLabel lhs, BaseAnnotationLabel rhs) {
            // Kind decides first: a simple icon sorts before an expandable label whatever their
            // priorities. Two labels of the same kind fall through to the rules below.
            if (lhs instanceof SimpleAnnotationLabel) {
                if (rhs instanceof ExpandableAnnotationLabel) {
                    return -1;
                }
            }
            if (lhs instanceof ExpandableAnnotationLabel) {
                if (rhs instanceof SimpleAnnotationLabel) {
                    return 1;
                }
            }

            if (lhs.isExpanded() && rhs.isExpanded()) {
                if (lhs.getPriority() > rhs.getPriority()) {
                    return -1;
                } else if (lhs.getPriority() < rhs.getPriority()) {
                    return 1;
                } else {
                    if (lhs.getItem().getData().getNtjCode() < rhs.getItem().getData().getNtjCode()) {
                        return -1;
                    } else if (lhs.getItem().getData().getNtjCode() > rhs.getItem().getData().getNtjCode()) {
                        return 1;
                    } else {
                        /* 表示中のラベルを優先 */
                        if (visibleLabels.contains(lhs) && !visibleLabels.contains(rhs))
                            return -1;
                        else if (!visibleLabels.contains(lhs) && visibleLabels.contains(rhs))
                            return 1;
                        return 0;
                    }
                }
            } else if (lhs.isExpanded() && !rhs.isExpanded()) {
                return -1;
            } else if (!lhs.isExpanded() && rhs.isExpanded()) {
                return 1;
            }

            // This point is reached only when neither label is expanded. When priorities match and
            // both angles are 0, ntjCode decides, then presence in visibleLabels.
            if (lhs.getPriority() == rhs.getPriority() && lhs.getAngle() == 0
                    && rhs.getAngle() == 0) {
                if (lhs.getItem().getData().getNtjCode() < rhs
                        .getItem().getData().getNtjCode()) {
                    return -1;
                } else if (lhs.getItem().getData().getNtjCode() > rhs
                        .getItem().getData().getNtjCode()) {
                    return 1;
                } else if (visibleLabels.contains(lhs) && !visibleLabels.contains(rhs)) {
                    /* 表示中のラベルを優先 */
                        return -1;
                } else if (!visibleLabels.contains(lhs) && visibleLabels.contains(rhs)) {
                    return 1;
                }
                return 0;
            } else if (lhs.getPriority() > rhs.getPriority()) {
                return -1;
            } else if (lhs.getPriority() < rhs.getPriority()) {
                return 1;
            } else {
                if (lhs.getItem().getData().getNtjCode() < rhs
                        .getItem().getData().getNtjCode()) {
                    return -1;
                } else if (lhs.getItem().getData().getNtjCode() > rhs
                        .getItem().getData().getNtjCode()) {
                    return 1;
                } else {
                    // Example: two labels with priority 3, ntjCode 10 and angles 0 and 45 skip the
                    // branch at 116 because one angle is nonzero. The priority and ntjCode checks
                    // tie, the visibility check is skipped, and the unrotated label returns -1.
                    if (lhs.getAngle() == 0 && rhs.getAngle() == 0) {
                        /* 表示中のラベルを優先 */
                        if (visibleLabels.contains(lhs) && !visibleLabels.contains(rhs))
                            return -1;
                        else if (!visibleLabels.contains(lhs) && visibleLabels.contains(rhs))
                            return 1;
                    }
                    if (lhs.getAngle() == 0 && rhs.getAngle() != 0) {
                        /* 回転前を優先 */
                        return -1;
                    } else if (lhs.getAngle() != 0 && rhs.getAngle() == 0) {
                        /* 回転前を優先 */
                        return 1;
                    }
                    return 0;
                }
            }
        }
    };

    private void placeRotatedLabel(GraphicContext glContext, MapCamera mapCamera, PointF anchorPos, final int angle, ExpandableAnnotationLabel label) {

        // Rotated labels are not placed at all when the tilt is above 20 degrees.
        if (mapCamera.getTilt() > 20.0F) {
            return;
        }

        int right = label.getItem().getWidth() / 2;
        int left = right;
        int bottom = label.getItem().getHeight() / 2;
        int top = bottom;

        float anchorLPosX = anchorPos.x - left;
        float anchorLPosY = anchorPos.y - top;
        float anchorRPosX = anchorPos.x + right;
        float anchorRPosY = anchorPos.y + bottom;

        // The draw-area box is widened along the label's short axis by the longer half side, which
        // leaves room for the label once rotated. Example: width 100 and height 20 give halves 50
        // and 10, so the box spans x±50 and y-60 to y+60.
        if (left > bottom) {
            if (!mapCamera.getDrawArea().intersects(anchorLPosX, anchorLPosY - (left),
                    anchorRPosX, anchorRPosY + (left))) {
                return;
            }
        } else if (left < bottom) {
            if (!mapCamera.getDrawArea().intersects(anchorLPosX - (bottom), anchorLPosY,
                    anchorRPosX + (bottom), anchorRPosY)) {
                return;
            }
        } else {
            if (!mapCamera.getDrawArea().intersects(anchorLPosX, anchorLPosY,
                    anchorRPosX, anchorRPosY)) {
                return;
            }
        }

        // Java's % keeps the sign, so a negative camera direction can leave a negative angle here.
        // The Math.abs at 211 accounts for that.
        float drawAngle = (mapCamera.getDirection() + angle) % 360;
        if (mapCamera.getTilt() != 0) {
            double radianDrawAngle = Math.toRadians(drawAngle);

            // The label's top-middle and bottom-middle screen points are projected to the ground,
            // and the direction between them adjusts the horizontal term of the angle.
            PointF ltPos = mapCamera.clientToGround(new PointF(anchorPos.x, anchorLPosY));
            PointF lbPos = mapCamera.clientToGround(new PointF(anchorPos.x, anchorRPosY));
            NTVector2 ltNode = new NTVector2(ltPos.x, ltPos.y);
            NTVector2 lbNode = new NTVector2(lbPos.x, lbPos.y);
            double anchorLR = Math.toRadians(drawAngle + ltNode.sub(lbNode).normalize().toAngle() - 270.0F);
            double halfHeight = mapCamera.getClientHeight() / 2.0F;
            // This adds up to 22.5 degrees to the tilt, scaled by the label's height on screen:
            // the full amount at y=0, none at mid-screen, and minus 22.5 at the bottom. Example:
            // client height 800 and y=200 give 0.5, so tilt plus 11.25.
            double radianAnchorFB = Math.toRadians(mapCamera.getTilt() + 22.5F * ((halfHeight - anchorPos.y) / halfHeight));
            drawAngle = new NTVector2((float) Math.cos(anchorLR),
                    (float) Math.sin(radianDrawAngle) * (float) Math.cos(radianAnchorFB)).normalize().toAngle();
        }

        // Angles whose absolute value lies from 90 to 270 are turned by 180 degrees. Example: -120
        // has abs 120, so it becomes 60.
        final boolean isSideVertical = 90 <= Math.abs(drawAngle) && 270 >= Math.abs(drawAngle);
        if (isSideVertical) {
            drawAngle += 180.0F;
        }
        drawAngle = -drawAngle;

        // The unrotated box, the anchor and the final angle all go to isSpace. A false result
        // drops the label for this frame.
        if (!polygonReductor.isSpace(anchorLPosX, anchorLPosY, anchorRPosX, anchorRPosY, anchorPos.x, anchorPos.y, drawAngle)) {
            return;
        }

        // The computed angle is passed to setAlpha.
        label.setAlpha(drawAngle);
        visibleLabels.add(label);

        if (label.getItem().isDotEnabled()) {
            dotTexture.drawAligned(glContext, mapCamera, anchorPos.x, anchorPos.y, true);
        }
    }

    /**
     * Town labels always take the rotated-text path, even at angle 0. Other expandable labels use
     * placeTextLabel only when their angle is exactly 0.
     */
    private void drawLabel(GraphicContext glContext, MapCamera mapCamera, NTVector2 anchor, BaseAnnotationLabel label) {
        if (label instanceof ExpandableAnnotationLabel) {
            final int angle = label.getItem().getData().getAngle();
            final boolean isTownAnno = label.getItem().getData().isTown();
            if (isTownAnno) {
                placeRotatedTextLabel(glContext, mapCamera, anchor, angle, (ExpandableAnnotationLabel) label);
            } else {
                if (angle == 0)
                    placeTextLabel(glContext, mapCamera, anchor, (ExpandableAnnotationLabel) label);
                else placeRotatedLabel(glContext, mapCamera, anchor, angle, (ExpandableAnnotationLabel) label);
            }
        } else if (label instanceof SimpleAnnotationLabel) {
            drawIconLabel(glContext, mapCamera, anchor, (SimpleAnnotationLabel) label);
        }
    }

    private void placeTextLabel(GraphicContext glContext, MapCamera mapCamera, PointF anchorPos, ExpandableAnnotationLabel label) {
        // pos is the anchor plus the item offset. The box corners below are worked out from it,
        // and it is also the position stored on the label.
        PointF pos = getGravityOffset(anchorPos, label);
        float left = pos.x;
        float top = pos.y;

        final int width = label.getItem().getWidth();
        final int height = label.getItem().getHeight();

        // Gravity codes 4 to 6 centre the box vertically on pos, and 7 to 9 put it wholly above
        // pos. Any other code leaves pos as the top edge.
        switch (label.getItem().getGravity()) {
            case 4:
            case 5:
            case 6: {
                top -= height / 2.0f;
            }
            break;
            case 7:
            case 8:
            case 9: {
                top -= height;
            }
            break;
            default:
                break;
        }

        // Codes 2, 5 and 8 centre the box horizontally, and 3, 6 and 9 end it at pos. Other codes
        // start it at pos. Example: gravity 5, size 80 by 20 and pos (100,200) give the box
        // (60,190) to (140,210).
        switch (label.getItem().getGravity()) {
            case 2: {
                left -= width / 2.0f;
            }
            break;
            case 3: {
                left -= width;
            }
            break;
            case 5: {
                left -= width / 2.0f;
            }
            break;
            case 6: {
                left -= width;
            }
            break;
            case 8: {
                left -= width / 2.0f;
            }
            break;
            case 9: {
                left -= width;
            }
            break;
        }

        float right = left + width;
        float bottom = top + height;

        if (!mapCamera.getDrawArea().intersects(left, top, right, bottom)) {
            return;
        }

        // The angle is 0 because these labels are never rotated.
        if (!polygonReductor.isSpace(left, top, right, bottom, pos.x, pos.y, 0.0F)) {
            return;
        }

        // This replaces the raw projected anchor that onDraw set with the offset point.
        label.setPosition(new NTVector2(pos.x, pos.y));
        visibleLabels.add(label);

        if (label.getItem().isDotEnabled()) {
            dotTexture.drawAligned(glContext, mapCamera, anchorPos.x, anchorPos.y, true);
        }
    }

    private void placeRotatedTextLabel(GraphicContext glContext, MapCamera mapCamera, PointF anchorPos, final int angle, ExpandableAnnotationLabel label) {

        // This does the same draw-area and angle work as placeRotatedLabel, except that the
        // 180-degree turn is never applied, so town labels keep their computed orientation.
        if (mapCamera.getTilt() > 20.0F) {
            return;
        }

        int right = label.getItem().getWidth() / 2;
        int left = right;
        int bottom = label.getItem().getHeight() / 2;
        int top = bottom;

        float anchorLPosX = anchorPos.x - left;
        float anchorLPosY = anchorPos.y - top;
        float anchorRPosX = anchorPos.x + right;
        float anchorRPosY = anchorPos.y + bottom;

        if (left > bottom) {
            if (!mapCamera.getDrawArea().intersects(anchorLPosX, anchorLPosY - (left),
                    anchorRPosX, anchorRPosY + (left))) {
                return;
            }
        } else if (left < bottom) {
            if (!mapCamera.getDrawArea().intersects(anchorLPosX - (bottom), anchorLPosY,
                    anchorRPosX + (bottom), anchorRPosY)) {
                return;
            }
        } else {
            if (!mapCamera.getDrawArea().intersects(anchorLPosX, anchorLPosY,
                    anchorRPosX, anchorRPosY)) {
                return;
            }
        }

        float drawAngle = (mapCamera.getDirection() + angle) % 360;
        if (mapCamera.getTilt() != 0) {
            double radianDrawAngleDouble = Math.toRadians(drawAngle);
            PointF ltPos = mapCamera.clientToGround(new PointF(anchorPos.x, anchorLPosY));
            PointF lbPos = mapCamera.clientToGround(new PointF(anchorPos.x, anchorRPosY));
            NTVector2 ltNode = new NTVector2(ltPos.x, ltPos.y);
            NTVector2 lbNode = new NTVector2(lbPos.x, lbPos.y);
            double anchorLR = Math.toRadians(drawAngle + ltNode.sub(lbNode).normalize().toAngle() - 270.0f);
            double halfHeight = mapCamera.getClientHeight() / 2.0f;
            double radianAnchorFB = Math.toRadians(mapCamera.getTilt() + 22.5F * ((halfHeight - anchorPos.y) / halfHeight));
            drawAngle = new NTVector2((float) Math.cos(anchorLR),
                    (float) Math.sin(radianDrawAngleDouble) * (float) Math.cos(radianAnchorFB)).normalize().toAngle();
        }

        // Only the sign is flipped here, with no half turn first.
        drawAngle = -drawAngle;

        if (!polygonReductor.isSpace(anchorLPosX, anchorLPosY, anchorRPosX, anchorRPosY, anchorPos.x, anchorPos.y, drawAngle)) {
            return;
        }

        label.setAlpha(drawAngle);
        visibleLabels.add(label);

        if (label.getItem().isDotEnabled()) {
            dotTexture.drawAligned(glContext, mapCamera, anchorPos.x, anchorPos.y, true);
        }
    }

    private PointF getGravityOffset(PointF position, ExpandableAnnotationLabel label) {
        PointF offsetPosition = new PointF(position.x, position.y);
        // As a side effect, the label's gravity is set from the item's gravity code on every call.
        // The input point itself is left unchanged, since a new PointF is offset.
        label.setGravity(NTMapDataType.NTGravity.convert(label.getItem().getGravity()));

        PointF offset = label.getItem().getOffset();
        offsetPosition.offset(offset.x, offset.y);
        return offsetPosition;
    }

    private TextureHandler createDotTexture(GraphicContext glContext) {
        // Draws a dark grey, anti-aliased circle whose diameter is dotSize. The bitmap is recycled
        // as soon as the handler is built and is not used after this method.
        Bitmap bitmap = Bitmap.createBitmap(dotSize, dotSize, TextureConstants.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(dotSize / 2.0f, dotSize / 2.0f, dotSize / 2.0F, paint);
        TextureHandler texture = new TextureHandler(glContext, bitmap);
        bitmap.recycle();
        return texture;
    }

    /**
     * row scales the x offset and col scales the y offset. Example: row 2, col 1 and a 32 by 32
     * cell give x=64 and y=32, which needs a bitmap at least 96 wide and 64 high.
     */
    private Bitmap cropRegionBitmap(final int row, final int col, final float width, final float height, final int rotation, final float scale, final NTMapRegion type) {
        // This returns null when no bitmap is stored for the region, when it is recycled, or when
        // the cell would run past its edges.
        if (regionBitmaps == null)
            return null;
        Bitmap region = regionBitmaps.get(type);
        if (region == null || region.isRecycled()) {
            return null;
        }
        int y = (int) (col * height);
        int x = (int) (row * width);
        if (region.getHeight() < y + height || region.getWidth() < x + width) {
            return null;
        }

        final Matrix matrix = new Matrix();
        // A negative rotation is treated as 0. The rotation is applied before the scale, and the
        // new bitmap is filtered.
        matrix.postRotate(rotation < 0 ? 0 : rotation);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(region, x, y, (int) width, (int) height, matrix, true);
    }

    private void drawIconLabel(GraphicContext glContext, MapCamera mapCamera, PointF anchorPos, SimpleAnnotationLabel label) {
        // Icons are always centred on the projected point, with no gravity or offset. They never
        // draw a dot.
        float anchorX = label.getItem().getWidth() / 2.0f;
        float anchorY = label.getItem().getHeight() / 2.0f;

        float left = anchorPos.x - anchorX;
        float top = anchorPos.y - anchorY;
        float right = anchorPos.x + anchorX;
        float bottom = anchorPos.y + anchorY;

        if (!mapCamera.getDrawArea().intersects(left, top, right, bottom)) {
            return;
        }

        // tryAdd runs before the texture is built.
        if (!bitmapCache.tryAdd(new RectF(left, top, right, bottom))) {
            return;
        }

        // The texture is built once per label and then reused, so a later putRegionBitmap does not
        // change icons that already have one.
        if (label.getTexture() == null) {
            AnnotationItem item = label.getItem();
            Point point = item.getSpritePosition();
            final Bitmap spriteBitmap =
                    cropRegionBitmap(point.x, point.y, item.getWidth(),
                            item.getHeight(), item.getData().getAngle(),
                            item.getScale(), item.getRegion());
            if (spriteBitmap == null) {
                return;
            }
            final Texture2D.TextureOptions options = new Texture2D.TextureOptions(
                    NTTextureWrapMode.CLAMP_TO_EDGE,
                    NTTextureWrapMode.CLAMP_TO_EDGE,
                    NTTextureFilterMode.LINEAR,
                    NTTextureFilterMode.LINEAR);
            SpriteHandler sprite = new SpriteHandler(glContext, spriteBitmap, options);
            label.setTexture(sprite);
            // The size is the device density divided by the item's density. Example: 3.0 over 2.0
            // gives 1.5.
            label.setSize(context.getResources().getDisplayMetrics().density / item.getDensity());
        }

        visibleLabels.add(label);
    }

    private synchronized void drawVisibleLabels(GraphicContext glContext, MapFrame mapFrame) {
        // Labels are drawn in the order they were placed, which follows the sort order.
        for (NTAbstractAnnotationLabel label : visibleLabels) {
            label.drawFrame(glContext, mapFrame);
        }
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void prepareDraw(GraphicContext glContext) {
        // Each call builds a new dot texture and stores it in dotTexture.
        dotTexture = createDotTexture(glContext);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected synchronized void onDraw(GraphicContext glContext, MapFrame mapFrame) {
        // Clearing the table first means icons only test against rectangles added during this
        // frame.
        bitmapCache.clear();
        final MapCamera mapCamera = mapFrame.getCamera();
        // Placement works in screen pixels under an orthographic projection. Both exits restore
        // the perspective projection.
        mapCamera.setProjectionOrtho2D();
        NTGeoLocation geoLocation = new NTGeoLocation();
        NTVector2 annotationPoint = new NTVector2();
        // With nothing pending, the previous frame's visible labels are dropped so that nothing is
        // drawn or touchable.
        if (pendingLabels.isEmpty()) {
            visibleLabels.clear();
            mapCamera.setProjectionPerspective();
            return;
        }

        // TimSort throws IllegalArgumentException when comparison results contradict each other.
        // The exception is caught, and the frame goes on with the list in whatever order it then
        // has.
        try {
            Collections.sort(pendingLabels, labelComparator);
        } catch (IllegalArgumentException ignoreEx) {
            // TimSort Exception
        }

        // visibleLabels is cleared only after sorting, so the comparator's tie-breaks can still
        // see the previous frame's labels.
        visibleLabels.clear();
        for (BaseAnnotationLabel label : pendingLabels) {
            final int lat = label.getItem().getData().getLat();
            final int lon = label.getItem().getData().getLon();
            geoLocation.set(lat, lon);
            // geoLocation is set before this check, but skipped labels never use it.
            if (lat == Integer.MIN_VALUE || lon == Integer.MIN_VALUE) {
                continue;
            }

            if (!regionFilter.isExcluded(geoLocation)) {
                // annotationPoint is a single vector that is overwritten for each label.
                // placeTextLabel later sets a separate offset position.
                mapCamera.worldToClient(geoLocation, annotationPoint);
                label.setPosition(annotationPoint);
                drawLabel(glContext, mapCamera, annotationPoint, label);
            }
        }

        drawVisibleLabels(glContext, mapFrame);
        mapCamera.setProjectionPerspective();
    }

    @Override
    protected synchronized boolean onTouch(NTTouchEvent event) {
        // The list is walked from the end, so the label placed last is asked first, and the first
        // one that handles the event stops the search.
        ListIterator iterator = visibleLabels.listIterator(visibleLabels.size());
        while (iterator.hasPrevious()) {
            NTAbstractAnnotationLabel label = (NTAbstractAnnotationLabel) iterator.previous();
            if (label.onTouch(event)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addLabels(List<BaseAnnotationLabel> labels) {
        // Labels are appended with no duplicate check, so adding one twice places it twice. The
        // layout only changes on the next onDraw.
        pendingLabels.addAll(labels);
        requestRedraw();
    }

    public CalloutCollisionTable getBitmapCache() {
        // Callers get the live table, which onDraw clears at the start of every frame.
        return bitmapCache;
    }

    public synchronized void removeLabels(List<BaseAnnotationLabel> labels) {
        // removeAll drops every element equal to any label in the argument, including duplicates.
        pendingLabels.removeAll(labels);
        requestRedraw();
    }

    public void putRegionBitmap(NTMapRegion type, Bitmap regionBitmap) {
        // A second call for the same region replaces the first bitmap. Icons cropped before that
        // keep their existing textures.
        regionBitmaps.put(type, regionBitmap);
    }
}
