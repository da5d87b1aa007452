/*
 * Checked exception that DatabaseAccessor.querySingle throws when a cursor read fails, with the
 * usual message and cause constructors.
 */
package com.sysazo.trafficmap.database;

@Deprecated
class TrafficMapDatabaseException extends Exception {

    /**
     * Fixed for Java serialization, since Throwable is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public TrafficMapDatabaseException() {
        super();
    }

    public TrafficMapDatabaseException(String detailMessage) {
        super(detailMessage);
    }

    public TrafficMapDatabaseException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }

    public TrafficMapDatabaseException(Throwable e) {
        super(e);
    }
}
