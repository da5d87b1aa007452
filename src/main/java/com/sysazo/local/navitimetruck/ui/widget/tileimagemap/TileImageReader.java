/*
 * Loads map tile bitmaps on a background handler thread and can turn them gray. The map queues
 * batches of tiles through request, and each posted run takes the oldest batch and fills in the
 * tiles' bitmaps. readTileImageFormat finds each tile in a fixed order: the gray cache, then a zip
 * archive or a plain file or asset, then the empty tile image. refreshParameter must run before
 * loading starts, because it takes a snapshot of the parameters and opens the per-scale zip files
 * that run reads. deleteRequest and destroy drop pending batches and their tile caches.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter;
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.TileImageMapFunction.TileImageInfo;
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.util.HandlerThreadManager;
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.util.ZipFileFinder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 画像読み込みクラス.
 */
public class TileImageReader implements Runnable {

	/** "行"のファイル名置き換え文字列. */
	public static final String REPLACE_FILE_NAME_ROW = "%row%";
	/** "列"のファイル名置き換え文字列. */
	public static final String REPLACE_FILE_NAME_COL = "%col%";
	/** "縮尺"のファイル名置き換え文字列. */
	public static final String REPLACE_FILE_NAME_SCALE = "%scale%";

	// グレースケール変換用
	private static final int GRAY_Y_R = 2990;  // 赤
	private static final int GRAY_Y_G = 5870;  // 緑
	private static final int GRAY_Y_B = 1140;  // 青

	private final TileImageMapFunction mMap;
	private final HandlerThreadManager mHandlerThreadManager;

	/**
	 * Queue of pending batches, oldest first. request adds to it from the caller's thread and run
	 * removes from it on the handler thread. deleteRequest also locks it so that clearing it is
	 * atomic.
	 */
	private final List<ArrayList<TileImageInfo>> mReqReadList = Collections.synchronizedList(new ArrayList<ArrayList<TileImageInfo>>());

	private ZipFileFinder mZipFileFinder = new ZipFileFinder();
	/**
	 * Snapshot set only by refreshParameter and cleared by destroy; run loads nothing while it is
	 * null.
	 */
	private TileImageMapParameter mMapParameter;

	private boolean mGrayScaleMode = false;

	TileImageReader(final TileImageMapFunction map) {
		mMap = map;
		mHandlerThreadManager = new HandlerThreadManager(TileImageReader.class.getName());
	}

	/**
	 * InputStreamからBitmapを生成.
	 */
	static Bitmap convertBitmap(final InputStream is, final boolean isGrayScale) throws IOException {
		// Decodes with RGB_565 to halve memory per pixel. The stream is closed in finally even
		// when decoding throws.
		try {
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inPreferredConfig = Config.RGB_565;
			// A mutable decode lets grayScale change the pixels in place instead of copying and
			// recycling.
			if (isGrayScale && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				opt.inMutable = true;
			}
			Bitmap ret = BitmapFactory.decodeStream(is, null, opt);
			if (isGrayScale) {
				ret = grayScale(ret);
			}
			return ret;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * グレースケールファイル名取得.
	 */
	static String createGrayScaleCacheFileName(final int scale, final int row, final int col) {
		// For example, scale 2, row 3, col 5 gives "gs_s2_r3_c5".
		return "gs_s" + scale + "_r" + row + "_c" + col;
	}

	/**
	 * Returns false when no cache directory name is configured. Otherwise it deletes the whole
	 * cache directory for these parameters.
	 */
	public static boolean deleteGrayScaleCache(final Context context, final TileImageMapParameter parameter) {
		final String cacheDirPath = getGrayScaleCacheDirPath(context, parameter);
		if (TextUtils.isEmpty(cacheDirPath)) {
			return false;
		}
		final File cacheDir = new File(cacheDirPath);
		return TileImageMapUtils.deleteFile(cacheDir);
	}

	/**
	 * ファイル名文字列部分置換処理.
	 */
	static String formatTileImageFileName(final String name, final int scale, final int row, final int col) {
		// Replaces each placeholder in turn, with the scale placeholder taking
		// getResolution(scale), not the raw scale. With row 3 and col 5, "t_%row%_%col%.png"
		// becomes "t_3_5.png".
		return name.replaceAll(REPLACE_FILE_NAME_SCALE, String.valueOf(TileImageMapFunction.getResolution(scale))).replaceAll(REPLACE_FILE_NAME_ROW, String.valueOf(row)).replaceAll(REPLACE_FILE_NAME_COL, String.valueOf(col));
	}

	/**
	 * Counts the tile files that exist on disk. Without a zip name it checks every tile position
	 * of every scale. With a zip name it checks one archive per scale.
	 */
	public static int getCountTileImageFile(final TileImageMapParameter parameter) {
		final String parentDir = parameter.getTileImageParentDirPath();
		final String name = parameter.getTileImageName();
		final String zipFileName = parameter.getTileImageZipFileName();
		int ret = 0;
		if (TextUtils.isEmpty(zipFileName)) {
			for (int scale = parameter.getMinScale(), maxScale = parameter.getMaxScale(); scale <= maxScale; scale++) {
				final int ratio = TileImageMapFunction.getTileRatio(scale);
				// Integer division drops partial tiles: 10 rows at a ratio of 4 give 2 rows.
				final int rowBaseNum = parameter.getRowNum() / ratio;
				final int colBaseNum = parameter.getColNum() / ratio;
				for (int row = 0; row < rowBaseNum; row++) {
					for (int col = 0; col < colBaseNum; col++) {
						final String fileName = formatTileImageFileName(name, scale, row, col);
						final File file = new File(TileImageMapUtils.getFullPath(parentDir, fileName, null));
						if (file.isFile() && file.exists()) {
							ret++;
						}
					}
				}
			}
		} else {
			for (int scale = parameter.getMinScale(), maxScale = parameter.getMaxScale(); scale <= maxScale; scale++) {
				// The zip name takes the negated scale, so scale 2 puts "-2" in place of %scale%.
				// refreshParameter uses the same naming.
				final String fileName = zipFileName.replaceAll(REPLACE_FILE_NAME_SCALE, String.valueOf(scale * -1));
				final File file = new File(TileImageMapUtils.getFullPath(parentDir, fileName, null));
				if (file.isFile() && file.exists()) {
					ret++;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null when no cache directory name is set.
	 */
	public static String getGrayScaleCacheDirPath(final Context context, final TileImageMapParameter parameter) {
		if (!TextUtils.isEmpty(parameter.getGrayScaleCacheDirName())) {
			final String cacheDirPath;
			// Asset tiles have no writable parent directory, so their cache goes under the parent
			// of the app's files directory. File tiles keep their cache next to the tile images.
			if (parameter.isAssets()) {
				final String parentDirPath = context.getFilesDir().getParent();
				cacheDirPath = TileImageMapUtils.getFullPath(parentDirPath, parameter.getGrayScaleCacheDirName(), null);
			} else {
				cacheDirPath = TileImageMapUtils.getFullPath(parameter.getTileImageParentDirPath(), parameter.getGrayScaleCacheDirName(), null);
			}
			return cacheDirPath;
		}
		return null;
	}

	/**
	 * グレースケール変換処理.
	 */
	static Bitmap grayScale(final Bitmap bitmap) {
		try {
			Bitmap mutableBitmap = bitmap;
			// An immutable input is copied and then recycled, so the caller's original bitmap must
			// not be used afterwards.
			if (!mutableBitmap.isMutable()) {
				final Bitmap ret = mutableBitmap.copy(Config.RGB_565, true);
				mutableBitmap.recycle();
				mutableBitmap = ret;
			}
			final int width = mutableBitmap.getWidth();
			final int height = mutableBitmap.getHeight();
			final int[] pixels = new int[width * height];
			final int[] calcPixels = new int[width * height];
			mutableBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

			for (int h = 0; h < height; ++h) {
				for (int w = 0; w < width; ++w) {
					final int pixelColor = pixels[h * width + w];
					final int red = Color.red(pixelColor);
					final int green = Color.green(pixelColor);
					final int blue = Color.blue(pixelColor);
					// The integer weights sum to 10000, and each term is truncated on its own.
					// White (255,255,255) gives 76+149+29=254.
					final int gray = red * GRAY_Y_R / 10000 + green * GRAY_Y_G / 10000 + blue * GRAY_Y_B / 10000;
					final int newColor = Color.rgb(gray, gray, gray);
					calcPixels[h * width + w] = newColor;

				}
			}
			mutableBitmap.setPixels(calcPixels, 0, width, 0, 0, width, height);
			return mutableBitmap;
		} catch (final Exception e) {
			// Any failure yields null, which callers treat as a missing tile.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 画像読み込み.
	 */
	static Bitmap readBitmap(final Context context, final String path, final boolean isAssets, final boolean isGrayScale) {
		// Reads from assets or from a file path. Any exception becomes null, so the caller can try
		// its next source.
		try {
			final InputStream is;
			if (isAssets) {
				is = TileImageMapUtils.openAssets(context, path);
			} else {
				is = TileImageMapUtils.getFileInputStream(null, path);
			}
			return convertBitmap(is, isGrayScale);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * タイル画像読み込み処理.
	 */
	static Bitmap readTileImageFormat(final Context context, final ZipFileFinder zipFileFinder, final TileImageMapParameter param, final int scale, final int row, final int col, final boolean isGrayScale) {
		// The gray cache is used only when gray mode is on and a cache directory name is set. A
		// cache hit returns at once and skips the zip or file read.
		if (param == null) {
			return null;
		}
		Bitmap ret = null;
		final String grayScaleCacheDirName = param.getGrayScaleCacheDirName();
		if (isGrayScale && !TextUtils.isEmpty(grayScaleCacheDirName)) {
			final String cacheFilePath = getGrayScaleCacheDirPath(context, param);
			final String cacheFileName = createGrayScaleCacheFileName(scale, row, col);
			final String fullPath = TileImageMapUtils.getFullPath(cacheFilePath, cacheFileName, null);
			// The cached file is already gray and is always on the file system, so it is read as a
			// plain file with no second conversion.
			ret = readBitmap(context, fullPath, false, false);
			if (ret != null) {
				return ret;
			}
		}
		final String parentDir = param.getTileImageParentDirPath();
		final String name = param.getTileImageName();
		final String fileName = formatTileImageFileName(name, scale, row, col);
		if (zipFileFinder.isOpen()) {
			ret = readBitmap(context, zipFileFinder, TileImageMapFunction.getResolution(scale), fileName, isGrayScale);
		} else {
			ret = readBitmap(context, TileImageMapUtils.getFullPath(parentDir, fileName, null), param.isAssets(), isGrayScale);
		}
		// If the tile cannot be read, the configured empty tile is loaded from the parent
		// directory instead.
		if (ret == null) {
			final String emptyFileName = param.getEmptyTileImageName();
			if (!TextUtils.isEmpty(emptyFileName)) {
				ret = readBitmap(context, TileImageMapUtils.getFullPath(parentDir, emptyFileName, null), param.isAssets(), isGrayScale);
			}
		}
		// The gray result, including an empty-tile fallback, is saved under this tile's cache
		// name. A failed save is ignored and only costs a re-conversion later.
		if (ret != null && isGrayScale && !TextUtils.isEmpty(grayScaleCacheDirName)) {
			final String cacheDirPath = getGrayScaleCacheDirPath(context, param);
			if (!TextUtils.isEmpty(cacheDirPath)) {
				final File cacheDir = new File(cacheDirPath);
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				final String cacheFileName = createGrayScaleCacheFileName(scale, row, col);
				final File cacheFile = new File(cacheDir, cacheFileName);
				try {
					TileImageMapUtils.saveBitmapFile(ret, cacheFile);
				} catch (final IOException e) {
				}
			}
		}
		return ret;
	}

	void deleteRequest() {
		// Each pending batch's tiles are handed to deleteTileCache before the queue is cleared,
		// and the lock keeps request from adding a batch midway.
		synchronized (mReqReadList) {
			final int size = mReqReadList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					final ArrayList<TileImageInfo> list = mReqReadList.get(i);
					mMap.deleteTileCache(list, true);
				}
				mReqReadList.clear();
			}
		}
		// Also stops the handler thread, so runs already posted may not execute.
		mHandlerThreadManager.stop();
	}

	/**
	 * Clearing the parameter first makes any run that still executes return before it reads tiles.
	 */
	void destroy() {
		mMapParameter = null;
		deleteRequest();
		mZipFileFinder.close();
	}

	boolean isGrayScale() {
		return mGrayScaleMode;
	}

	/**
	 * Closes the previous archives first. Each scale's archive is registered under its negated
	 * scale, and an archive that fails to open is skipped.
	 */
	void refreshParameter() {
		mZipFileFinder.close();
		final TileImageMapParameter param = mMap.getParameter();
		mMapParameter = param;
		if (param == null) {
			return;
		}
		final String zipFileName = param.getTileImageZipFileName();
		if (TextUtils.isEmpty(zipFileName)) {
			return;
		}
		final String parentDir = param.getTileImageParentDirPath();
		for (int scale = param.getMinScale(), maxScale = param.getMaxScale(); scale <= maxScale; scale++) {
			final int zipScale = scale * -1;
			final String fileName = zipFileName.replaceAll(REPLACE_FILE_NAME_SCALE, String.valueOf(zipScale));
			try {
				mZipFileFinder.addZipFile(zipScale, TileImageMapUtils.getFullPath(parentDir, fileName, null));
			} catch (final IOException e) {
			}
		}
	}

	/**
	 * Once the map is destroyed, it flushes the queue instead of queuing. Each queued batch gets
	 * exactly one posted run.
	 */
	public void request(final ArrayList<TileImageInfo> list) {
		if (mMap.isDestroyed()) {
			deleteRequest();
			return;
		}
		mReqReadList.add(list);
		mHandlerThreadManager.post(this);
	}

	@Override
	public void run() {
		// isChanged is set only when a batch finishes on a live map, and only that case triggers a
		// redraw.
		boolean isChanged = false;
		try {
			if (mMap.isDestroyed()) {
				deleteRequest();
				mMap.deleteTileCache(true);
				return;
			}
			final TileImageMapParameter param = mMapParameter;
			if (param == null) {
				return;
			}

			// Handles only the oldest batch; later batches wait for their own posted runs.
			final ArrayList<TileImageInfo> list = mReqReadList.get(0);
			mReqReadList.remove(list);
			if (list == null) {
				return;
			}
			final ArrayList<Bitmap> reqList = new ArrayList<Bitmap>();
			final int len = list.size();
			for (int i = 0; i < len && !mMap.isDestroyed(); i++) {
				final TileImageInfo m = list.get(i);
				// Skips tiles that are already loaded or no longer in the displayed area, so
				// scrolling past tiles costs no reads.
				if (!m.mIsLoaded && mMap.isTileInDisplayMap(m)) {
					final Bitmap bitmap = readTileImageFormat(mMap.getContext(), mZipFileFinder, param, m.mScale, m.mRow, m.mCol, mGrayScaleMode);
					// Marked loaded even when the bitmap is null, so a missing tile is not read
					// again on later runs.
					m.mIsLoaded = true;
					m.mBitmap = bitmap;
					if (bitmap != null) {
						reqList.add(bitmap);
					}
				}
				if (mMap.isDestroyed()) {
					break;
				}
			}
			// Garbage collection is forced only when no scroll is under way, to avoid pauses
			// during motion.
			if (!mMap.isInertiaScroll() && !mMap.isMovingScroll()) {
				System.gc();
			}
			// If the map was destroyed mid-batch, the bitmaps decoded here are recycled and all
			// pending work is dropped.
			if (mMap.isDestroyed()) {
				for (final Bitmap m : reqList) {
					m.recycle();
				}
				reqList.clear();
				deleteRequest();
				mMap.deleteTileCache(true);
				return;
			}
			isChanged = true;
			reqList.clear();
		} catch (final Exception e) {
			deleteRequest();
		}

		// Redraws only when not scrolling; during scrolling the new bitmaps wait for the next
		// redraw.
		if (isChanged && !mMap.isInertiaScroll() && !mMap.isMovingScroll()) {
			mMap.invalidate(true);
		}
	}

	void setGrayScale(final boolean isGrayScale) {
		mGrayScaleMode = isGrayScale;
	}

	/**
	 * 画像読み込み.
	 */
	static Bitmap readBitmap(final Context context, final ZipFileFinder zipFileFinder, final int zoom, final String fileName, final boolean isGrayScale) {
		// Reads from the zip archive keyed by the tile's resolution. Any failure, including a
		// missing entry, returns null.
		try {
			return convertBitmap(zipFileFinder.find(zoom, fileName), isGrayScale);
		} catch (final Exception e) {
			return null;
		}
	}
}
