package selrorix.data;

/**
 * One positioning log record: when it was taken and its data as one text line. The line is what
 * the log file and the SelroRix upload store.
 */
public abstract class LogEntry {

    private final long timestamp;

    protected LogEntry(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The record's fields after the timestamp, comma separated.
     */
    protected abstract String formatFields();

    public String getData() {
        return formatFields();
    }

    public String toLogLine() {
        return timestamp + "," + formatFields();
    }

    static String join(Object... values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i] == null ? "" : values[i]);
        }
        return builder.toString();
    }
}
