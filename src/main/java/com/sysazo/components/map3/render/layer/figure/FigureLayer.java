/*
 * Holds figures and draws the ones that are in view and within their zoom range, in ascending
 * priority order. Callers add and remove figures on any thread. Removed figures are queued and
 * disposed at the start of the next onDraw, where the graphics context is available. Figures that
 * report the REQUEST state are not drawn; instead they are passed to a four-thread pool, at most
 * four at a time and once each, and a redraw is requested when each request finishes. The layer
 * registers itself as every figure's status listener, so property changes on a figure also trigger
 * a redraw.
 */
package com.sysazo.components.map3.render.layer.figure;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.internal.NTTouchEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import map.view.MapCamera;
import map.view.MapFrame;

public class FigureLayer extends BaseLayer implements
		NTAbstractFigure.FigureStatusListener {

	/**
	 * Sorts in ascending priority, so higher-priority figures are drawn later and end up on top.
	 */
	private Comparator<NTAbstractFigure> priorityComparator = new Comparator<NTAbstractFigure>() {
		@Override
		public int compare(NTAbstractFigure fig1, NTAbstractFigure fig2) {
			if (fig1.getPriority() > fig2.getPriority())
				return 1;
			else if (fig1.getPriority() < fig2.getPriority())
				return -1;
			else
				return 0;
		}
	};

	private Context context;
	/**
	 * The monitor of this list also guards moves into removedFigures and clearing that list.
	 */
	private final List<NTAbstractFigure> visibleFigures;
	private final List<NTAbstractFigure> removedFigures;
	/**
	 * Scratch list that only the draw path uses; it is cleared and refilled every frame.
	 */
	private List<NTAbstractFigure> drawableFigures;
	private final ExecutorService executor;
	private int pendingRequests;
	private final Set<NTAbstractFigure> requestingFigures = new HashSet<NTAbstractFigure>();
	
	public FigureLayer(Context context, MapFrame mapFrame) {
		super(mapFrame);
		this.context = context;
		visibleFigures = Collections.synchronizedList(new LinkedList<NTAbstractFigure>());
		removedFigures = Collections.synchronizedList(new LinkedList<NTAbstractFigure>());
		drawableFigures = new LinkedList<NTAbstractFigure>();
		executor = Executors.newFixedThreadPool(4);
		pendingRequests = 0;
	}

	private void renderVisible(GraphicContext gl, MapFrame mapFrame) {
		final MapCamera camera = mapFrame.getCamera();
		camera.setProjectionPerspective();
		float zoom = camera.getTileZoomLevel();

		// While the indoor floor is shown, no figures are drawn and no creation requests are sent.
		if (mapFrame.getFloorData().isIndoor())
			return;

		final NTGeoRect visibleRect = camera.getBoundingRect();

		drawableFigures.clear();

		synchronized (visibleFigures) {
			Iterator<NTAbstractFigure> iter = visibleFigures.iterator();

			while (iter.hasNext()) {
				NTAbstractFigure fig = iter.next();

				// A figure in the REQUEST state is only submitted for creation and is not added
				// for drawing in this frame.
				if (fig.isInGeoRect(visibleRect) && fig.isValidZoom(zoom)) {
					if (fig.getFigureDrawState() == NTAbstractFigure.NTFigureDrawState.REQUEST) {
						requestCreate(fig);
					} else {
						drawableFigures.add(fig);
					}
				}
			}
		}

		if (drawableFigures.isEmpty())
			return;

		try {
			// Collections.sort is stable, so figures with equal priority keep the order in which
			// they were added.
			Collections.sort(drawableFigures, priorityComparator);
		} catch (IllegalArgumentException e) {
		}
		
		Iterator<NTAbstractFigure> iter = drawableFigures.iterator();

		while (iter.hasNext()) {
			NTAbstractFigure fig = iter.next();
			// The state is read again just before drawing, and any figure that is no longer READY
			// is skipped.
			if (fig.getFigureDrawState() == NTAbstractFigure.NTFigureDrawState.READY) {
				fig.render(gl, mapFrame);
			}
		}
	}

	private void requestCreate(final NTAbstractFigure figure) {
		synchronized (this) {
			// The limit of 4 matches the pool size. The set stops the same figure from being
			// submitted again while its request is still running, and after onDestroy nothing more
			// is submitted.
			if (pendingRequests >= 4 || executor.isShutdown() || requestingFigures.contains(figure))
				return;

			pendingRequests++;
			requestingFigures.add(figure);
			executor.execute(new Runnable() {
				public void run() {
					figure.onCreatRequest();
					// Both counters are updated under the same monitor that requestCreate checks
					// them under.
					synchronized (FigureLayer.this) {
						pendingRequests--;
						requestingFigures.remove(figure);
					}
					requestRedraw();
				}
			});
		}
	}

	public void addFigure(NTAbstractFigure figure) {
		if (figure == null) {
			return;
		}
		figure.setOnFigureStatusListener(this);
		synchronized (visibleFigures) {
			// There is no duplicate check, so adding a figure twice makes it render twice.
			visibleFigures.add(figure);
		}
		figure.onAddedLayer();
		requestRedraw();
	}

	@Override
	public void onChangeStatus() {
		requestRedraw();
	}

	@Override
	public void onDestroy() {
		synchronized (visibleFigures) {
			for (final NTAbstractFigure fig : visibleFigures) {
				fig.destroy();
			}
		}
		synchronized (this) {
			// shutdown still runs tasks that were already queued, but isShutdown then blocks new
			// ones in requestCreate.
			executor.shutdown();
		}
	}

	@Override
	public void onUnload() {
		synchronized (visibleFigures) {
			for (NTAbstractFigure figure : visibleFigures) {
				figure.onUnload();
			}
			// Figures that were removed but not yet disposed are unloaded as well.
			for (NTAbstractFigure figure : removedFigures) {
				figure.onUnload();
			}
		}
	}

	public void removeFigure(NTAbstractFigure figure) {
		synchronized (visibleFigures) {
			if (!visibleFigures.remove(figure)) {
				return;
			}
			// The listener is detached so that later setter calls on the removed figure no longer
			// trigger redraws of this layer.
			figure.setOnFigureStatusListener(null);
			removedFigures.add(figure);
		}
		figure.onRemovedLayer();
		requestRedraw();
	}

	@Override
	protected boolean onTouch(NTTouchEvent event) {
		return false;
	}

	@Override
	public void prepareDraw(GraphicContext gl) {
		// do nothing.
	}

	@Override
	protected void onDraw(GraphicContext gl, MapFrame mapFrame) {
		synchronized (visibleFigures) {
			// Disposal happens here because this is the point where a GraphicContext is available.
			for (final NTAbstractFigure fig : removedFigures) {
				fig.dispose(gl);
			}
			removedFigures.clear();
		}

		if (visibleFigures.isEmpty()) {
			drawableFigures.clear();
			return;
		}

		// Draw visible figures.
		renderVisible(gl, mapFrame);

		// Restore the perspective projection.
		final MapCamera camera = mapFrame.getCamera();
		camera.setProjectionPerspective();
	}
}
