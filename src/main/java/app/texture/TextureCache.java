/*
 * Shares textures by integer id with a reference count per entry. addTexture stores a texture with
 * count 1, getTexture raises the count, and releaseTexture lowers it and removes the entry once
 * nothing holds it.
 */
package app.texture;

import android.util.SparseArray;

import app.render.Texture2D;

/**
 * テクスチャを扱うクラス
 */
public class TextureCache {

	public SparseArray<Entry> entries = new SparseArray<Entry>();

	public static class Entry {
		private Texture2D texture;
		private int refCount;

		public Entry(Texture2D texture) {
			this.texture = texture;
		}

		/**
		 * Returns false and leaves the count at 0 when nothing holds the entry.
		 */
		public boolean release() {
			if (refCount <= 0)
				return false;
			refCount--;
			return true;
		}

		public boolean isInUse() {
			return refCount > 0;
		}

		public Texture2D acquire() {
			refCount++;
			return texture;
		}
	}

	public boolean addTexture(int id, Texture2D hnd ) {
		if (hasTexture(id))
			return false;

		Entry e = new Entry(hnd);
		entries.put(id, e);
        e.acquire();
		return true;
	}

	/**
	 * Returns true only when this call removes the entry; false means the id was absent or holders
	 * remain.
	 */
	public boolean releaseTexture(int id) {
		if (!hasTexture(id))
			return false;

		Entry e = entries.get(id);
		e.release();
		if (e.isInUse())
			return false;
		entries.remove(id);
		return true;
	}

	public boolean hasTexture(int id) {
		return entries.get(id) != null;
	}

	/**
	 * Both this and clearAll only empty the map; entry counts are ignored.
	 */
	public void clear() {
		entries.clear();
	}

    public void clearAll() {
        entries.clear();
    }

    public Texture2D getTexture(int id) {
		if (!hasTexture(id)) {
			return null;
		}

		return  entries.get(id).acquire();
	}
	
}
