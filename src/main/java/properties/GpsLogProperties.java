package properties;

import com.sysazo.libra.setting.LibraGpsLogDynamicSetting;
import com.sysazo.libra.setting.LibraGpsLogStarterSetting;

/**
 * GPSログ送信の設定. logConfig is the URL the GPS log is sent to.
 */
public class GpsLogProperties extends PropertyItem {

    private final String logConfig;

    public GpsLogProperties(String logConfig) {
        super(new LibraGpsLogStarterSetting(), new LibraGpsLogDynamicSetting());
        this.logConfig = logConfig;
    }

    public String getLogConfig() {
        return logConfig;
    }
}
