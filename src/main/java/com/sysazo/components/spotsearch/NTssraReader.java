/*
 * Provides a Java front end to a native reader of hierarchical address data, held behind a handle.
 * open or openStdio must succeed once before any lookup, and a second open returns false and keeps
 * the first handle. findAddressRecord and setAddressBlock reject a missing handle and block types
 * of 4 or above, then pass the caller's NTAddressRecord to native code. The nested record classes
 * carry the fields for those calls, with -1 defaults, a constructor value of 65535 and a clear()
 * value of 0.
 */
package com.sysazo.components.spotsearch;

public class NTssraReader {
    static {
        System.loadLibrary("FileAccessor");
        System.loadLibrary("ssraReader");
    }

    /**
     * 0 means not opened; only openStdio sets this field.
     */
    private long nativeHandle = 0;

    public boolean findAddressRecord(int blocktype, NTAddressRecord record, int code) {
        if (this.nativeHandle == 0) {
            return false;
        }
        // Only area, city, town and street (0 to 3) are accepted, so BLOCK_NUM (4), BLOCK_GOU (5)
        // and anything higher are refused. Negative values pass this check.
        if (blocktype >= 4) {
            return false;
        }
        // AddressResolver reads the record after a true return, so the result arrives through the
        // object that was passed in.
        return findRecord(this.nativeHandle, blocktype, record, code);
    }

    public boolean open(String dir) {
        // Uses a stream buffer size of 4096 and a read buffer size of 1024.
        return openStdio(dir, 4096, 1024);
    }

    public boolean openStdio(String dir, int stream_buffer_size, int read_buffer_size) {
        // Refusing to reopen keeps an existing handle from being overwritten.
        if (this.nativeHandle != 0) {
            return false;
        }
        // A 0 from initStdio leaves the reader unopened, so a later open can retry.
        this.nativeHandle = initStdio(dir, stream_buffer_size, read_buffer_size);
        if (this.nativeHandle != 0) {
            return true;
        }
        return  false;
    }

    public boolean setAddressBlock(int blocktype, NTAddressRecord record) {
        if (this.nativeHandle == 0) {
            return false;
        }
        if (blocktype >= 4) {
            return false;
        }
        // AddressResolver calls this with a parent record before it looks up the next level below.
        return setBlock(this.nativeHandle, blocktype, record);
    }

    private native int countRecord(long handle, int blocktype, NTssraReader.NTRecordCount[] pRecordCount);

    private native void exit(long handle);

    private native boolean findGouRecord(long handle, NTssraReader.NTGouRecord record, int num);

    private native boolean findNumRecord(long handle, NTssraReader.NTNumRecord record, int num);

    private native boolean findRecord(long handle, int blocktype, NTssraReader.NTAddressRecord record, int code);

    private native long initPlainZip(String zipPath, String filePath, int stream_buffer_size, int read_buffer_size);

    private native long initStdio(String dir, int stream_buffer_size, int read_buffer_size);

    private native int readNextGouRecord(long handle, NTssraReader.NTGouRecord[] result);

    private native int readNextNumRecord(long handle, NTssraReader.NTNumRecord[] result);

    private native int readRecord(long handle, int blocktype, NTssraReader.NTAddressRecord[] result, int max);

    private native int readRecordByInitial(long handle, int blocktype, NTssraReader.NTAddressRecord[] result, char initial, int max);

    private native void resetGouOffset(long handle);

    private native void resetNumOffset(long handle);

    private native boolean setBlock(long handle, int blocktype, NTssraReader.NTAddressRecord record);

    private native boolean setBlockByCode(long handle, int blocktype, int code);

    private native boolean setNumBlock(long handle, NTssraReader.NTNumRecord record);

    /**
     * Block type codes passed as blocktype: 0 to 3 form the area, city, town and street chain that
     * the public methods accept.
     */
    public class AddrBlock {
        public static final int BLOCK_AREA = 0;
        public static final int BLOCK_CITY = 1;
        public static final int BLOCK_GOU = 5;
        public static final int BLOCK_NUM = 4;
        public static final int BLOCK_STREET = 3;
        public static final int BLOCK_TOWN = 2;

        public AddrBlock() {
        }
    }

    /**
     * The base defaults mean no coordinate (-1) and no following record; subclasses override these
     * where they track those fields.
     */
    public abstract static class NTAbstractAddressRecord {
        public NTAbstractAddressRecord() {
        }

        public abstract void clear();

        public int getLatitudeMillSec() {
            return -1;
        }

        public int getLongitudeMillSec() {
            return -1;
        }

        public boolean hasNext() {
            return false;
        }
    }

    /**
     * The fields have no Java setters, so any value other than the defaults must come from the
     * native calls that receive this record.
     */
    public static class NTAddressRecord extends NTssraReader.NTAbstractAddressRecord {
        private int m_code;
        private char m_head;
        private int m_lat;
        private int m_lon;
        private String m_name;
        private int m_next_offset;

        public NTAddressRecord() {
            super();

            // The constructor starts m_code at 65535 while clear() sets 0, so a fresh record and a
            // cleared one return different values from getCode().
            this.m_code = 65535;
            this.m_head = '\0';
            this.m_lat = -1;
            this.m_lon = -1;
            this.m_name = "";
            this.m_next_offset = -1;
        }

        /**
         * Resets every field. A cleared record has an empty name, so isDummy() is true and
         * getName() adds an empty string to an address.
         */
        public void clear() {
            this.m_code = 0;
            this.m_head = '\0';
            this.m_lat = -1;
            this.m_lon = -1;
            this.m_name = "";
            this.m_next_offset = -1;
        }

        public int getCode() {
            return this.m_code;
        }

        public char getHead() {
            return this.m_head;
        }

        @Override
        public int getLatitudeMillSec() {
            return this.m_lat;
        }

        @Override
        public int getLongitudeMillSec() {
            return this.m_lon;
        }

        public String getName() {
            return this.m_name;
        }

        @Override
        public boolean hasNext() {
            // -1 marks that there is no next record, and both the constructor and clear() set it.
            return this.m_next_offset != -1;
        }

        public boolean isDummy() {
            // Every freshly built or cleared record has an empty name and so counts as a dummy.
            return (this.m_name.isEmpty());
        }
    }

    /**
     * Holds only a number and coordinates. hasNext is inherited, so it reports false.
     */
    public static class NTGouRecord extends NTssraReader.NTAbstractAddressRecord {
        private int m_lat;
        private int m_lon;
        private int m_num;

        public NTGouRecord() {
            // Starts at 65535 when constructed and is 0 after clear(), as in NTAddressRecord.
            this.m_num = 65535;
            this.m_lat = -1;
            this.m_lon = -1;
        }

        public void clear() {
            this.m_num = 0;
            this.m_lat = -1;
            this.m_lon = -1;
        }

        @Override
        public int getLatitudeMillSec() {
            return this.m_lat;
        }

        @Override
        public int getLongitudeMillSec() {
            return this.m_lon;
        }

        public int getNum() {
            return this.m_num;
        }
    }

    /**
     * Character constants usable as the initial argument of readRecordByInitial and of
     * NTRecordCount.
     */
    public class InitialJapan {
        public static final char A = '\u00b1';
        public static final char HA = '\u00ca';
        public static final char KA = '\u00b6';
        public static final char MA = '\u00cf';
        public static final char NA = '\u00c5';
        public static final char RA = '\u00d7';
        public static final char SA = '\u00bb';
        public static final char TA = '\u00c0';
        public static final char WA = '\u00dc';
        public static final char YA = '\u00d4';

        public InitialJapan() {
        }
    }

    /**
     * Unlike NTAddressRecord, hasNext tests m_next_size rather than m_next_offset. isDummy tests
     * m_num == 0, so a cleared record is a dummy but a new one (65535) is not.
     */
    public static class NTNumRecord extends NTssraReader.NTAbstractAddressRecord {
        private int m_lat;
        private int m_lon;
        private int m_next_offset;
        private int m_next_size;
        private int m_num;

        public NTNumRecord() {
            this.m_num = 65535;
            this.m_lat = -1;
            this.m_lon = -1;
            this.m_next_offset = -1;
            this.m_next_size = 0;
        }

        public void clear() {
            this.m_num = 0;
            this.m_lat = -1;
            this.m_lon = -1;
            this.m_next_offset = -1;
            this.m_next_size = 0;
        }

        @Override
        public int getLatitudeMillSec() {
            return this.m_lat;
        }

        @Override
        public int getLongitudeMillSec() {
            return this.m_lon;
        }

        public int getNum() {
            return this.m_num;
        }

        @Override
        public boolean hasNext() {
            return this.m_next_size != 0;
        }

        public boolean isDummy() {
            return this.m_num == 0;
        }
    }

    /**
     * Pairs an initial with a count. Java code never changes m_count from 0, and countRecord takes
     * an array of these objects.
     */
    public static class NTRecordCount {
        private int m_count = 0;
        private char m_initial = 0;

        public NTRecordCount(char initial) {
            this.m_initial = initial;
        }

        public int GetCount() {
            return this.m_count;
        }

        public char GetInitial() {
            return this.m_initial;
        }
    }
}
