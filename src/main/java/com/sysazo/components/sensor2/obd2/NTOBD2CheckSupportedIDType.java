/*
 * Maps a PID to one of seven fixed blocks of 32 PIDs, each pairing a search ID with an inclusive
 * range that starts one above that ID.
 */
package com.sysazo.components.sensor2.obd2;

public enum NTOBD2CheckSupportedIDType {

    PIDS_00_1F(0x00, 0x01, 0x20),
    PIDS_20_3F(0x20, 0x21, 0x40),
    PIDS_40_5F(0x40, 0x41, 0x60),
    PIDS_60_7F(0x60, 0x61, 0x80),
    PIDS_80_9F(0x80, 0x81, 0xA0),
    PIDS_A0_BF(0xA0, 0xA1, 0xC0),
    PIDS_C0_DF(0xC0, 0xC1, 0xE0);

    public final int searchParamIDHex;
    /**
     * 判断に用いる対象範囲
     */
    public final int minPIDHex;
    public final int maxPIDHex;

    NTOBD2CheckSupportedIDType(int searchParamIDHex, int minPIDHex, int maxPIDHex) {
        this.searchParamIDHex = searchParamIDHex;
        this.minPIDHex = minPIDHex;
        this.maxPIDHex = maxPIDHex;
    }

    /**
     * Returns the first constant whose inclusive range holds pid: 0x45 gives PIDS_40_5F and 0x20
     * gives PIDS_00_1F, while 0x00 or anything above 0xE0 gives null.
     */
    public static NTOBD2CheckSupportedIDType withinCheckPIDRange(int pid) {
        for (NTOBD2CheckSupportedIDType elm : values()) {
            if (pid >= elm.minPIDHex && pid <= elm.maxPIDHex) {
                return elm;
            }
        }
        return null;
    }
}
