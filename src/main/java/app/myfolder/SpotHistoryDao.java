/*
 * Declares the data access calls for spot history records. Each record is identified by a record
 * id or a string key and carries delete and send flags. The calls cover insertion, a full-row
 * update, setting flags, removing rows, lookups and counts.
 */
package app.myfolder;

import com.sysazo.contents.data.internal.userdata.SpotHistory;
import java.util.List;

/**
 * Room DAO of spot_history_t (implemented by SpotHistoryDaoImpl).
 */
public interface SpotHistoryDao {
    long insert(SpotHistory item);

    int deleteAll();

    int deleteUnsent();

    int deleteByKey(String key);

    void deleteById(final int id);

    int deleteStaleByKey(String key);

    /**
     * Overwrites every column of the row with the given id, so fields the caller wants to keep
     * must be passed with their current values.
     */
    int update(final int id, final String name, final int lon, final int lat, final String nodeId, final String tel, final String note, final String provId, final String spotId, final String cateCode, final String advId, final String key, final String registerTime, final String updateTime, final boolean shouldDelete, final boolean shouldSend);

    int markDeletedById(final int id);

    int markDeletedByKey(String key);

    int markDeletedByNameAndArea(String name, int latMin, int latMax, int lonMin, int lonMax);

    int markOldestDeleted();

    List<SpotHistory> getAll();

    List<SpotHistory> getSent();

    SpotHistory findByKey(String key);

    List<SpotHistory> getSentActive();

    int countActive();

    int markAllSent();

    int markSentByKey(String key);

    int countSent();

    List<SpotHistory> getDeleted();
}
