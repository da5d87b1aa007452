/*
 * Declares the data access calls for spot records: insertion, full and partial updates, flagging,
 * removal, lookups, counts and send state. A spot belongs to a folder through a folder id paired
 * with an extension flag, so every folder-scoped call takes both values. Positions are passed as
 * integer longitude and latitude.
 */
package app.myfolder;

import androidx.sqlite.db.SupportSQLiteQuery;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.MySpotAreaInfo;
import java.util.List;

/**
 * Room DAO of my_spot_t (implemented by MySpotDaoImpl).
 */
public interface FolderDao2 {
    long insertSpot(final MySpot spot);

    /**
     * Replaces every column of the row with the given id, so fields that should stay the same must
     * be passed with their current values. The boxed Boolean and Integer parameters accept null.
     */
    int updateSpot(final int id, final String name, final int lon, final int lat, final String nodeId, final String tel, final String note, final String provId, final String spotId, final String cateCode, final String advId, final String address, final String provinceCode, final String provinceName, final String adminJisCode, final String adminJisName, final String folderId, final Boolean extensionMySpot, final Boolean extensionMyFolder, final String key, final String appliReferenceTime, final String registerTime, final String updateTime, final boolean shouldDelete, final boolean shouldSend, final Integer photoCnt);

    /**
     * Changes only the four area fields and the update time, and leaves the rest of the row as it
     * is.
     */
    int updateAdminArea(final int id, final String provinceCode, final String provinceName, final String adminJisCode, final String adminJisName, final String updateTime);

    /**
     * Moves a spot by rewriting its folder id and extension flag together with the update time.
     */
    int moveSpotToFolder(final int id, final String folderId, final boolean extensionMyFolder, final String updateTime);

    int markDeletedByKey(final String key);

    int markDeletedById(final int id);

    int markFolderDeleted(final String folderId, final boolean extensionMyFolder);

    int updateReferenceTime(final int id, final String appliReferenceTime);

    /**
     * Returns nothing, unlike the other deletes, so the caller cannot learn whether a row was
     * removed.
     */
    void deleteById(final int id);

    int deleteByKey(final String key);

    int deleteAll();

    int deleteExtensionSpots();

    int deleteSentById(final int id);

    int deleteUnsent();

    int deleteSentInFolder(final String folderId, final boolean extensionMyFolder);

    int deleteStaleByKey(final String key);

    MySpot get(final int id);

    MySpot getSpotByKey(final String key);

    List<MySpot> getSpotsInBounds(final String name, final int lat0, final int lat1, final int lon0, final int lon1);

    /**
     * The caller builds the whole SQL statement and its arguments inside the SupportSQLiteQuery.
     */
    List<MySpot> getSpotsByQuery(final SupportSQLiteQuery cmd);

    List<MySpot> getActiveSpots();

    List<MySpot> getDeletedSpots();

    List<MySpot> getSpotsInFolder(final String folderId, final boolean extensionMyFolder);

    List<MySpot> getSendableSpots();

    List<MySpot> getSentSpots();

    List<MySpot> getSpotsByNameAndPosition(final String name, final int lat, final int lon);

    int countNonExtensionSpots();

    int countFolderSpots(final String folderId, final boolean extensionMyFolder);

    int countActiveSpots();

    int countExtensionSpotsInFolder(final String folderId, final boolean extensionMyFolder);

    int countNonExtensionSpotsInFolder(final String folderId, final boolean extensionMyFolder);

    List<MySpotAreaInfo> getProvinceAreaInfos(final String fillCode, final String fillName);

    List<MySpotAreaInfo> getAdminAreaInfos(final String provCode);

    int markSentInFolder(final String folderId, final boolean extensionMyFolder);

    int markAllSent();

    int markSentByKey(final String key);

    int markSentById(final int id);

    int countDeletedSpots();

    int countSentSpots();

    int countSentSpotsInFolder(final String folderId, final boolean extensionMyFolder);
}
