/*
 * Wraps one page of Address items with its paging count, and reports whether the page is empty and
 * whether it reaches the end of the total.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressInfo implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    Count count;

    ArrayList<Address> items;

    public Count getCount() {
        return count;
    }

    public ArrayList<Address> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * With offset 20, limit 20 and total 35, next is 40 and 35 <= 40, so this is the last page;
     * without a count it reports false.
     */
    public boolean isMax() {
        if (count != null) {
            int next = count.offset + count.limit;
            return count.total <= next;
        }
        return false;
    }

    public void setCount(Count count) {
        this.count = count;
    }
}
