/*
 * Turns a geographic location into a concatenated address string by combining native boundary
 * lookups with a hierarchical address-record reader. resolveAddress gets area, city, town and
 * street codes from koazaBoundary, falling back to oazaBoundary. It then walks the reader from
 * area to city and, when the codes are positive, on to town and street, filling the four shared
 * record fields. getAddress joins the names in those fields, so it reflects the last
 * resolveAddress call, including the levels filled before a failure.
 */
package com.sysazo.components.spotsearch;

import com.sysazo.components.common.location.NTGeoLocation;

public class AddressResolver {
    private NTssraReader reader = null;

    private NTAdminBoundary oazaBoundary = null;
    private NTAdminBoundary koazaBoundary = null;

    private NTssraReader.NTAddressRecord areaRecord = new NTssraReader.NTAddressRecord();
    private NTssraReader.NTAddressRecord cityRecord = new NTssraReader.NTAddressRecord();
    private NTssraReader.NTAddressRecord townRecord = new NTssraReader.NTAddressRecord();
    private NTssraReader.NTAddressRecord streetRecord = new NTssraReader.NTAddressRecord();

    /**
     * A failed open leaves the reader's handle at 0, and every later lookup then returns false.
     */
    public AddressResolver(String path) {
        this.reader = new NTssraReader();
        this.reader.open(path + "/ssra");

        this.oazaBoundary = new NTAdminBoundary(path + "/admin/admin_oaza.dat");
        this.koazaBoundary = new NTAdminBoundary(path + "/admin/admin_koaza.dat");
    }

    public String getAddress() {
        // Cleared records have empty names, so levels that were not reached add nothing. For
        // example, a match with town code 0 yields area plus city only.
        return this.areaRecord.getName() + this.cityRecord.getName() + this.townRecord.getName() + this.streetRecord.getName();
    }

    public boolean resolveAddress(NTGeoLocation loc) {
        // Clearing first keeps names from a previous location out of this result.
        this.areaRecord.clear();
        this.cityRecord.clear();
        this.townRecord.clear();
        this.streetRecord.clear();

        NTAdminBoundary boundary;
        // koazaBoundary is tried first, and oazaBoundary only if that finds nothing. Each boundary
        // writes into its own code array, so the getters of the chosen one are used below.
        if (this.koazaBoundary.lookupAddressCodes(loc)) {
            boundary = this.koazaBoundary;
        } else if (this.oazaBoundary.lookupAddressCodes(loc)) {
            boundary = this.oazaBoundary;
        } else {
            return false;
        }

        if (!this.reader.findAddressRecord(NTssraReader.AddrBlock.BLOCK_AREA, this.areaRecord, boundary.getAreaCode())) {
            return false;
        }
        // Each deeper lookup is preceded by setAddressBlock with the parent record just found,
        // which keeps the reader's block state in step with the walk.
        if (!this.reader.setAddressBlock(NTssraReader.AddrBlock.BLOCK_AREA, this.areaRecord)) {
            return false;
        }
        if (!this.reader.findAddressRecord(NTssraReader.AddrBlock.BLOCK_CITY, this.cityRecord, boundary.getCityCode())) {
            return false;
        }
        // The town and street levels are optional. A code of 0 or below stops the walk with
        // success, and the boundary's codes start at -1 before any lookup.
        if (boundary.getTownCode() > 0) {
            if (!this.reader.setAddressBlock(NTssraReader.AddrBlock.BLOCK_CITY, this.cityRecord)) {
                return false;
            }
            if (!this.reader.findAddressRecord(NTssraReader.AddrBlock.BLOCK_TOWN, this.townRecord, boundary.getTownCode())) {
                return false;
            }
            if (boundary.getStreetCode() > 0) {
                if (!this.reader.setAddressBlock(NTssraReader.AddrBlock.BLOCK_TOWN, this.townRecord)) {
                    return false;
                }
                if (!this.reader.findAddressRecord(NTssraReader.AddrBlock.BLOCK_STREET, this.streetRecord, boundary.getStreetCode())) {
                    return false;
                }
            }
        }

        return true;
    }
}
