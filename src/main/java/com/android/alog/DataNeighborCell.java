/*
 * Stores neighbor cell readings as four parallel lists, with one entry per addNeighborCellList
 * call, so index i in every list describes the same cell. Each getter reads one list by index and
 * returns Integer.MAX_VALUE for any index outside that list.
 */
package com.android.alog;

import java.util.ArrayList;
import java.util.List;

class DataNeighborCell {
    private static final String TAG = "DataNeighborCell";
    private List<Integer> registeredList;
    private List<Integer> pciList;
    private List<Integer> rsrpList;
    private List<Integer> rsrqList;

    DataNeighborCell() {
        registeredList = new ArrayList<>();
        pciList = new ArrayList<>();
        rsrpList = new ArrayList<>();
        rsrqList = new ArrayList<>();
    }


    /**
     * Appends to all four lists together so their sizes stay equal. Adding to or removing from one
     * list alone would misalign the indices.
     */
    void addNeighborCellList(int register, int pci, int rsrp, int rsrq) {
        registeredList.add(register);
        pciList.add(pci);
        rsrpList.add(rsrp);
        rsrqList.add(rsrq);
    }

    /**
     * Example: after two calls, indexes 0 and 1 return the stored values, while -1 or 2 return
     * Integer.MAX_VALUE.
     */
    int getPci(int index) {
        int pci = Integer.MAX_VALUE;
        if ((pciList != null) && (index >= 0) && (index < pciList.size())) {
            try {
                pci = pciList.get(index);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "pciList IndexOutOfBoundsException", e);
            }
        }
        return pci;
    }

    int getRegisterd(int index) {
        int regist = Integer.MAX_VALUE;
        if ((registeredList != null) && (index >= 0) && (index < registeredList.size())) {
            try {
                regist = registeredList.get(index);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "registeredList IndexOutOfBoundsException", e);
            }
        }
        return regist;
    }

    int getRsrp(int index) {
        int rsrp = Integer.MAX_VALUE;
        if ((rsrpList != null) && (index >= 0) && (index < rsrpList.size())) {
            try {
                rsrp = rsrpList.get(index);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "rsrpList IndexOutOfBoundsException", e);
            }
        }
        return rsrp;
    }

    int getRsrq(int index) {
        int rsrq = Integer.MAX_VALUE;
        if ((rsrqList != null) && (index >= 0) && (index < rsrqList.size())) {
            try {
                rsrq = rsrqList.get(index);
            } catch (IndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "rsrqList IndexOutOfBoundsException", e);
            }
        }
        return rsrq;
    }
}
