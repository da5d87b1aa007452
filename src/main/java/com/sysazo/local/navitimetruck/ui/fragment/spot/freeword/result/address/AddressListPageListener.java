/*
 * Callback used to report which address row the user picked.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.address;

import com.sysazo.contents.data.gson.spot.address.Address;

public interface AddressListPageListener {
    void notifySelectAddress(Address address);
}
