/*
 * Declares the bound GPS log service that NTServiceManager binds and hands out as an
 * INTBindableService. Callers set the upload URL, header provider, log key, transportation and the
 * send and store intervals in seconds. They then start or stop logging and add records.
 */
package boundservice;

import com.sysazo.components.navilog.HeaderDataProvider;
import com.sysazo.components.navilog.NTGPSLogInformationUtils;
import com.sysazo.components.navilog.NTGPSLogRecord;

/**
 * GPSログを記録するバインドサービスの操作です。
 */
public interface INTGPSLogService extends INTBindableService {

    void setup(String url, HeaderDataProvider headerDataProvider, String logKey);

    void setTransportation(NTGPSLogInformationUtils.Transportation transportation);

    void setSendInterval(int sendIntervalSec);

    void setStoreInterval(int storeIntervalSec);

    void startLogging();

    void stopLogging();

    boolean isLogging();

    void addLog(NTGPSLogRecord record);
}
