/*
 * Draws map markers as textured sprites, batched per region. addMarkers and removeMarkers update a
 * region-keyed map under that map's lock and request a redraw. onDraw copies the map, drops
 * markers outside a view widened by the sprite size, and passes each region's list with its
 * registered PaletteTexture to drawBatch. drawBatch fills per-marker arrays in parallel on a fixed
 * thread pool and waits on a latch. The native sprite batch builder then turns those arrays into
 * vertices and UVs, which become one triangle mesh drawn with the style. Markers in a region with
 * no style set through setRegionStyle stay stored but are not drawn.
 */
package map.marker;

import android.content.Context;

import app.overlay.BaseLayer;

import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.VertexBuffer;

import app.texture.PaletteTexture;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.gl.NTPrimitiveType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLSpriteBatchBuilder;

import map.view.MapCamera;
import map.view.MapFrame;

import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MarkerSpriteLayer extends BaseLayer {

    /**
     * Processor count read at construction; it sizes the pool and is also the number of slices
     * each batch is cut into, one task per slice.
     */
    private final int threadCount;
    /**
     * The map object is the lock used by addMarkers, removeMarkers and the snapshot in onDraw, and
     * each region's list is also a synchronized list.
     */
    private final Map<NTMapRegion, List<MarkerState>> markersByRegion;
    private Context context;
    /**
     * Scratch camera used only for culling in onDraw; it is set from the frame's camera again for
     * each region.
     */
    private NTNvProjectionCamera camera;
    private Map<NTMapRegion, PaletteTexture> regionStyles;
    private ExecutorService executor;

    public MarkerSpriteLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        regionStyles = new HashMap<>();
        this.context = context;
        camera = new NTNvProjectionCamera();
        threadCount = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(threadCount);
        markersByRegion = new HashMap<>();
    }

    /**
     * Builds a triangle mesh from vertex and texture coordinate arrays.
     */
    private Mesh buildSpriteMesh(GraphicContext g, int vertexCount, float[] vertexArray, float[] texCoordArray) {

        // The caller sizes the arrays for three position floats and two UV floats per vertex,
        // matching the position and UV buffers built from them.
        FloatBuffer vertexBuffer = BufferUtil.toFloatBuffer(vertexArray);
        FloatBuffer texCoordBuffer = BufferUtil.toFloatBuffer(texCoordArray);

        VertexBuffer buffer = g.createVertexBufferWithUvs(vertexCount,
                new VertexBuffer.PositionBuffer(vertexBuffer),
                new VertexBuffer.UvBuffer(texCoordBuffer));

        return g.createPrimitives(NTPrimitiveType.TRIANGLES, buffer);
    }

    /**
     * Fills texture offsets, locations, angles and scales for every marker, then builds and draws
     * one sprite mesh for the whole list; an empty list returns before any task is submitted.
     */
    private void drawBatch(final GraphicContext g, final MapCamera mapCamera, final PaletteTexture style, final List<MarkerState> markers) {
        if (markers.isEmpty()) {
            return;
        }

        final int size = markers.size();

        final int[] tex_x = new int[size];
        final int[] tex_y = new int[size];

        final int[] locationsLongitude = new int[size];
        final int[] locationsLatitude = new int[size];
        final float[] angles = new float[size];
        final float[] scales = new float[size];

        final float direction = mapCamera.getDirection();
        // Only the fractional part of the tile zoom level is kept, plus one; for example 14.3
        // gives 1.3, and any whole level gives 1.0.
        final float zoom = mapCamera.getTileZoomLevel() - (int) mapCamera.getTileZoomLevel() + 1.0f;

        // Adding one makes chunk times threadCount at least size; with 10 markers and 4 threads
        // chunk is 3, giving slices [0,3), [3,6), [6,9) and [9,10).
        final int chunk = size / threadCount + 1;

        // One count per task. Tasks whose slice is empty still count down, so await returns once
        // all have run; for example, with 2 markers and 4 threads, slices 2 and 3 are empty.
        final CountDownLatch latch = new CountDownLatch(threadCount);
        for (int i = 0; i < threadCount; i++) {
            if (executor.isShutdown()) {
                continue;
            }
            final int start = chunk * i;
            final int t = (i + 1) * chunk;
            final int end = (t > size) ? size : t;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Each task writes only indices in its own slice, so the shared arrays are
                    // never written at the same index by two tasks.
                    for (int j = start; j < end; j++) {
                        MarkerState m = markers.get(j);
                        float angle = (float) (m.getAngle3()) + direction;
                        tex_x[j] = (int) m.getVector().x;
                        tex_y[j] = (int) m.getVector().y;
                        locationsLongitude[j] = m.getGeoLocation().getLongitudeMillSec();
                        locationsLatitude[j] = m.getGeoLocation().getLatitudeMillSec();
                        angles[j] = -angle;
                        // Example: zoom 1.5, height 32, sprite width 64, width 2, density 2 and
                        // opacity 1 give 1.5 × 0.5 × 2 × 2 / 1 = 3; a smaller opacity value gives
                        // a larger scale.
                        float s = (zoom * (m.getHeight() / style.getSpriteWidth()) * m.getWidth()
                                * context.getResources().getDisplayMetrics().density) / m.getOpacity();
                        scales[j] = s;
                    }
                    latch.countDown();
                }
            });
        }
        try {
            // A successful await makes every array write by the pool visible to this thread before
            // the builder reads the arrays; if interrupted, the batch is dropped without drawing.
            latch.await();
        } catch (InterruptedException e) {
            return;
        }

        NTNvGLSpriteBatchBuilder spriteBatchBuilder = new NTNvGLSpriteBatchBuilder(size,
                true, style.getTextureWidth(), style.getTextureHeight(), style.getSpriteWidth(), style.getSpriteHeight())
                .setTexArray(tex_x, tex_y)
                .setLocationArray(locationsLongitude, locationsLatitude)
                .setAngleArray(angles)
                .setScaleArray(scales);

        // Sized for six vertices per marker, with three position floats and two UV floats each;
        // the builder's return value times six is later passed as the mesh's vertex count.
        float[] vertices = new float[size * 6 * 3];
        float[] uvs = new float[size * 6 * 2];
        int vertexCount = spriteBatchBuilder.build(mapCamera, vertices, uvs);
        // The builder is destroyed as soon as the arrays are filled, since only the arrays are
        // used afterwards.
        spriteBatchBuilder.destroy();

        mapCamera.setProjectionPerspective();
        Mesh mesh = buildSpriteMesh(g, vertexCount * 6, vertices, uvs);
        style.draw(g, mapCamera, mesh);
        g.bindFramebuffer(mesh);
    }

    @Override
    protected void onDraw(GraphicContext g, MapFrame frame) {

        if (regionStyles == null) {
            return;
        }

        // The lists are copied under the lock so culling below removes entries only from the
        // copies, and so addMarkers and removeMarkers wait only for the copy, not for the whole
        // draw.
        Map<NTMapRegion, List<MarkerState>> copy = new HashMap<>();
        synchronized (markersByRegion) {
            for (Map.Entry<NTMapRegion, List<MarkerState>> e : markersByRegion.entrySet()) {
                copy.put(e.getKey(), new LinkedList<>(e.getValue()));
            }
        }

        MapCamera mapCamera = frame.getCamera();

        for (Map.Entry<NTMapRegion, List<MarkerState>> m : copy.entrySet()) {

            PaletteTexture style = regionStyles.get(m.getKey());
            if (style == null) {
                continue;
            }

            // The client area is widened by this region's sprite size so a marker whose location
            // lies just off screen is still kept; for example 1080×1920 with a 64×64 sprite
            // becomes 1144×1984.
            camera.set(mapCamera);
            float w = camera.getClientWidth() + style.getSpriteWidth();
            float h = camera.getClientHeight() + style.getSpriteHeight();
            camera.setClientSize(w, h);

            List<MarkerState> markers = m.getValue();
            Iterator<MarkerState> iter = markers.iterator();
            while (iter.hasNext()) {
                MarkerState next = iter.next();
                if (!camera.isLocationInView(next.getGeoLocation())) {
                    iter.remove();
                }
            }
            drawBatch(g, mapCamera, style, m.getValue());
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onDestroy() {
        // Tasks already queued still run; new ones are rejected.
        executor.shutdown();
    }

    @Override
    public void prepareDraw(GraphicContext g) {
    }

    /**
     * Each marker goes to its region's list, which is created on first use; adding the same marker
     * twice stores it twice. The redraw is requested after the lock is released.
     */
    public void addMarkers(LinkedList<MarkerState> markers) {
        synchronized (markersByRegion) {
            for (MarkerState m : markers) {
                NTMapRegion region = m.getRegion();
                if (!markersByRegion.containsKey(region)) {
                    markersByRegion.put(region, Collections.synchronizedList(new LinkedList<MarkerState>()));
                }
                markersByRegion.get(region).add(m);
            }
        }
        requestRedraw();
    }

    /**
     * Removes the first equal entry from the marker's region list; regions never seen are ignored,
     * and an emptied list stays in the map.
     */
    public void removeMarkers(LinkedList<MarkerState> markers) {
        synchronized (markersByRegion) {
            for (MarkerState m : markers) {
                NTMapRegion region = m.getRegion();
                if (markersByRegion.containsKey(region)) {
                    markersByRegion.get(region).remove(m);
                }
            }
        }
        requestRedraw();
    }

    /**
     * No redraw is requested here; the style takes effect at the next onDraw.
     */
    public void setRegionStyle(NTMapRegion region, PaletteTexture style) {
        regionStyles.put(region, style);
    }

}
