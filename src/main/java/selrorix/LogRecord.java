package selrorix;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.selrorix.option.NTSelroRixServerType;

import java.io.File;

import app.config.UrlConfig;

/**
 * Settings for recording positioning logs and sending them to the SelroRix log server: where the
 * files are kept, which server and key, the service label, and how often and how much is sent.
 * The server address is the app's log server from its URL settings.
 */
public final class LogRecord {

    /** Interval between sends, in milliseconds. */
    private static final long SEND_INTERVAL_MS = 300_000L;
    /** Largest file sent at once, in bytes. */
    private static final int FILE_LIMIT_BYTES = 1024 * 1024;

    /**
     * The log server's address and the key the app connects with.
     */
    public static final class ServerSetting {
        private final String url;
        private final String apiKey;

        ServerSetting(String url, String apiKey) {
            this.url = url;
            this.apiKey = apiKey;
        }

        public String getUrl() {
            return url;
        }

        public String getApiKey() {
            return apiKey;
        }
    }

    private final NTSelroRixServerType serverType;
    private final ServerSetting serverSetting;
    private final String label;
    private final String directoryPath;
    private final NTDatum datum;

    public LogRecord(Context context, NTSelroRixServerType serverType, String serviceCode, String connectKey) {
        this.serverType = serverType;
        this.serverSetting = new ServerSetting(UrlConfig.getCommonLogUrl(context), connectKey);
        this.label = serviceCode;
        this.directoryPath = new File(context.getFilesDir(), "selrorix").getPath();
        this.datum = NTDatum.WGS84;
    }

    private LogRecord(LogRecord base, NTDatum datum) {
        this.serverType = base.serverType;
        this.serverSetting = base.serverSetting;
        this.label = base.label;
        this.directoryPath = base.directoryPath;
        this.datum = datum;
    }

    /**
     * This setting with the positions recorded in the given datum.
     */
    public LogRecord createServerLogSetting(NTDatum datum) {
        return new LogRecord(this, datum);
    }

    public NTSelroRixServerType getServerType() {
        return serverType;
    }

    public ServerSetting getServerSetting() {
        return serverSetting;
    }

    /**
     * Blank: the device's own UUID is used.
     */
    public String getUuid() {
        return "";
    }

    public String getLabel() {
        return label;
    }

    public NTDatum getDatum() {
        return datum;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public int getFileLimit() {
        return FILE_LIMIT_BYTES;
    }

    public long getSendInterval() {
        return SEND_INTERVAL_MS;
    }
}
