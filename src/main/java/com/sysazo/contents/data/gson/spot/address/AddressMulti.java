/*
 * Keeps ten separate AddressInfo groups and treats them as one collection. getAll gathers the
 * groups that are present and hold items, in a fixed field order. clear, isEmpty, isTotalSize and
 * getMergeAllAddressInfo all work through that list, so groups that are null or empty never take
 * part.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressMulti implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    AddressInfo a;

    AddressInfo k;

    AddressInfo s;

    AddressInfo t;

    AddressInfo n;

    AddressInfo h;

    AddressInfo m;

    AddressInfo y;

    AddressInfo r;

    AddressInfo w;

    /**
     * Empties the item lists in place; since getItems returns the stored list, each cleared group
     * then drops out of getAll.
     */
    public void clear() {
        for (AddressInfo addressInfo : getAll()) {
            addressInfo.getItems().clear();
        }
    }

    public AddressInfo getA() {
        return a;
    }

    /**
     * The order of these checks sets the order of the result and of merged items: a, k, s, t, n,
     * h, m, y, r, w.
     */
    public ArrayList<AddressInfo> getAll() {
        ArrayList<AddressInfo> all = new ArrayList<AddressInfo>();
        if (a != null && !a.isEmpty()) {
            all.add(a);
        }
        if (k != null && !k.isEmpty()) {
            all.add(k);
        }
        if (s != null && !s.isEmpty()) {
            all.add(s);
        }
        if (t != null && !t.isEmpty()) {
            all.add(t);
        }
        if (n != null && !n.isEmpty()) {
            all.add(n);
        }
        if (h != null && !h.isEmpty()) {
            all.add(h);
        }
        if (m != null && !m.isEmpty()) {
            all.add(m);
        }
        if (y != null && !y.isEmpty()) {
            all.add(y);
        }
        if (r != null && !r.isEmpty()) {
            all.add(r);
        }
        if (w != null && !w.isEmpty()) {
            all.add(w);
        }
        return all;
    }

    public AddressInfo getH() {
        return h;
    }

    public AddressInfo getK() {
        return k;
    }

    public AddressInfo getM() {
        return m;
    }

    /**
     * Returns null when no group holds items. The merged info has no count, so its isMax is false,
     * and it holds the same Address objects, group by group in getAll order.
     */
    public AddressInfo getMergeAllAddressInfo() {
        ArrayList<AddressInfo> all = getAll();
        if (all.isEmpty()) {
            return null;
        }
        AddressInfo mergeAddressInfo = new AddressInfo();
        mergeAddressInfo.items = new ArrayList<Address>();
        for (AddressInfo addressInfo : all) {
            for (Address address : addressInfo.items) {
                mergeAddressInfo.items.add(address);
            }
        }
        return mergeAddressInfo;
    }

    public AddressInfo getN() {
        return n;
    }

    public AddressInfo getR() {
        return r;
    }

    public AddressInfo getS() {
        return s;
    }

    public AddressInfo getT() {
        return t;
    }

    public AddressInfo getW() {
        return w;
    }

    public AddressInfo getY() {
        return y;
    }

    /**
     * Every group from getAll already holds items, so this is true only when getAll finds none.
     */
    public boolean isEmpty() {
        for (AddressInfo addressInfo : getAll()) {
            if (!addressInfo.getItems().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isTotalSize() {
        for (AddressInfo addressInfo : getAll()) {
            Count count = addressInfo.getCount();
            // A group with total 30 but 20 loaded items makes the result false; every group must
            // have loaded at least its total.
            if (count.getTotal() > addressInfo.getItems().size()) {
                return false;
            }
        }
        return true;
    }
}
