/*
 * Tracks fragment back stack entries flagged as removed, in a SparseArray keyed by back stack id
 * that the caller owns, plus a removed flag kept in each fragment's arguments. Entries are added
 * with setRemovedBackStack, pruned against the live stack by syncRemoveBackStackArray and carried
 * across recreation through the saved-instance Bundle. backPage consumes them by popping removed
 * entries off the top together with the first remaining page beneath them. Each record keeps the
 * entry's name, so an id later used by a different entry does not match.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentBackStackUtils {
    /** FragmentArgsキーのRemove確認状態を表す（in/external）. */
    private const val BUNDLE_KEY = "fragment_back_stack_transaction_removed"

    internal fun syncRemoveBackStackArray(
        fragmentManager: FragmentManager,
        removedBackStackArray: SparseArray<RemovedBackStack>?,
    ) {
        // Rebuilds the array from a copy, so only records whose id is still on the stack with the
        // same name survive. Example: with records for ids 3 and 7 and only id 3 left on the
        // stack, just 3 is kept. An empty stack leaves the array empty.
        if (removedBackStackArray == null || removedBackStackArray.size() <= 0) return

        val backupList = removedBackStackArray.clone()
        removedBackStackArray.clear()
        val entryCount = fragmentManager.backStackEntryCount
        if (entryCount <= 0) return
        for (i in 0 until entryCount) {
            val entry = fragmentManager.getBackStackEntryAt(i)
            val removedBackStack = backupList[entry.id] ?: continue
            if (!removedBackStack.equalEntry(entry)) continue
            removedBackStackArray.put(entry.id, removedBackStack)
        }
    }

    /**
     * Returns the array stored by saveRemovedBackStackArray, or a new empty one when there is no
     * saved state or nothing was saved under the key.
     */
    internal fun createRemovedBackStackArray(savedInstanceState: Bundle?): SparseArray<RemovedBackStack> {
        val restoredList: SparseArray<RemovedBackStack>? = savedInstanceState?.getSparseParcelableArray(
            SAVED_INSTANCE_KEY,
        )
        return restoredList ?: SparseArray()
    }

    internal fun saveRemovedBackStackArray(
        outState: Bundle,
        removedBackStackArray: SparseArray<RemovedBackStack>?,
    ) {
        removedBackStackArray ?: return

        outState.putSparseParcelableArray(SAVED_INSTANCE_KEY, removedBackStackArray)
    }

    /**
     * Stored in the fragment's arguments, so nothing is written when the fragment or its arguments
     * are null, and isRemoved then returns false.
     */
    @JvmStatic
    fun setRemoved(fragment: Fragment?, isRemoved: Boolean) {
        fragment?.arguments?.putBoolean(BUNDLE_KEY, isRemoved)
    }

    fun isRemoved(fragment: Fragment?): Boolean {
        return fragment?.arguments?.getBoolean(BUNDLE_KEY, false) ?: false
    }

    internal fun backPage(
        fragmentManager: FragmentManager,
        removedBackStackArray: SparseArray<RemovedBackStack>?,
    ): Boolean {
        removedBackStackArray ?: return false

        if (removedBackStackArray.size() <= 0) return false

        val entryCount = fragmentManager.backStackEntryCount
        // With one entry or none, nothing is popped and false is returned.
        if (entryCount <= 1) return false
        var startId = -1
        // Walks from the top down, passing over every entry recorded as removed; startId ends on
        // the first entry that is not recorded. Example: stack ids 1,2,3,4 with 3 and 4 recorded
        // gives startId 2, and the inclusive pop leaves only 1. If every entry is recorded,
        // startId is the bottom id and the whole stack is popped.
        for (i in entryCount - 1 downTo 0) {
            val entry = fragmentManager.getBackStackEntryAt(i)
            startId = entry.id
            val removedBackStack = removedBackStackArray[entry.id] ?: break
            if (!removedBackStack.equalEntry(entry)) break
        }
        if (startId == -1) return false
        fragmentManager.popBackStack(startId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        return true
    }

    /**
     * A later call with the same id replaces the earlier record.
     */
    internal fun setRemovedBackStack(
        backStackId: Int,
        backStackName: String?,
        removedBackStackArray: SparseArray<RemovedBackStack>?,
    ) {
        removedBackStackArray ?: return

        removedBackStackArray.put(
            backStackId,
            RemovedBackStack(
                backStackId,
                backStackName,
            ),
        )
    }

    class RemovedBackStack : Parcelable, Cloneable {
        var id: Int
        var name: String?

        constructor(id: Int, name: String?) {
            this.id = id
            this.name = name
        }

        private constructor(other: RemovedBackStack) {
            id = other.id
            name = other.name
        }

        /**
         * Reads in the same order that writeToParcel writes: the id first, then the name.
         */
        protected constructor(parcel: Parcel) {
            id = parcel.readInt()
            name = parcel.readString()
        }

        /**
         * Returns a new record with the same id and name, built through the private copy
         * constructor.
         */
        override fun clone(): Any {
            return RemovedBackStack(this)
        }

        /**
         * A record with a null name never matches, so sync drops it and backPage stops its walk at
         * that entry.
         */
        fun equalEntry(entry: FragmentManager.BackStackEntry?): Boolean {
            return if (entry == null) false else id == entry.getId() &&
                name != null &&
                TextUtils.equals(name, entry.getName())
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * Static CREATOR field that the Parcelable mechanism looks up when it rebuilds the
             * records from the saved Bundle.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<RemovedBackStack?> =
                object : Parcelable.Creator<RemovedBackStack?> {
                    override fun createFromParcel(parcel: Parcel): RemovedBackStack {
                        return RemovedBackStack(parcel)
                    }

                    override fun newArray(size: Int): Array<RemovedBackStack?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /** BundleキーのRemove済み一覧を表す（for out）. */
    private const val SAVED_INSTANCE_KEY = "saved_instance_contents_page_controller"
}
