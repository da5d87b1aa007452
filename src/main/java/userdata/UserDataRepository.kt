/*
 * Gives callers one place to read and write the user's folders, spots and spot histories in the
 * Room database "user_data_db". Each public method hands off to one of three DAOs and turns the
 * result into an ArrayList, a nullable entity, a row count or a generated row id. Null arguments
 * are turned into fallbacks before any DAO is called: -1 for id lookups, 0 for row counts and an
 * empty string for the folder key. Several methods take a folder id together with an extension
 * flag, and the two values together pick a folder. Two spot lookups and one history update search
 * a box of plus or minus 35 around the given coordinates.
 */
package userdata

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.data.internal.userdata.MySpotAreaInfo
import com.sysazo.contents.data.internal.userdata.SpotHistory
import com.sysazo.contents.db.room.UserDataDB
import app.myfolder.FolderDao
import app.myfolder.FolderDao2
import app.myfolder.SpotHistoryDao

/**
 * Each instance builds its own RoomDatabase for the file "user_data_db"; callers that create more
 * than one repository get separate database objects for the same file.
 */
class UserDataRepository(private val context: Context) {

    /**
     * Must stay declared above database: property initializers run in declaration order, so moving
     * it below would pass null to addMigrations.
     */
    private val migration1To2 = Migration1To2()

    /**
     * 1→2: my_spot_t に PHOTO_CNT列を追加する
     */
    class Migration1To2 : Migration(1, 2) {
        // Room runs this once when it opens a version-1 file. Without it, Room has no path to
        // version 2 and fails to open the database. Rows that already exist get NULL in the new
        // column.
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE my_spot_t ADD COLUMN PHOTO_CNT INTEGER")
        }
    }

    /**
     * allowMainThreadQueries lets every method below run synchronously on the calling thread,
     * including the UI thread, without Room raising its main-thread check.
     */
    private val database = Room.databaseBuilder(
        context,
        UserDataDB::class.java,
        "user_data_db"
    )
        .addMigrations(migration1To2)
        .allowMainThreadQueries()
        .build()

    /**
     * Custom getters call the database's accessor on each use, so no DAO reference is held in a
     * field of this class.
     */
    private val folderDao: FolderDao
        get() = database.folderDao()
    private val spotDao: FolderDao2
        get() = database.mySpotDao()
    private val spotHistoryDao: SpotHistoryDao
        get() = database.spotHistoryDao()

    fun getMySpotAreasByProvince(provinceCode: String): ArrayList<MySpotAreaInfo> {
        return spotDao.getAdminAreaInfos(provinceCode) as ArrayList<MySpotAreaInfo>
    }

    fun getAllMyHistory(): ArrayList<SpotHistory> {
        return spotHistoryDao.getAll() as ArrayList<SpotHistory>
    }

    /**
     * Returns an empty string when nickName or register is null, or when the DAO finds no icon
     * value.
     */
    fun getMyFolderKey(nickName: String?, register: Boolean?): String {
        if (nickName == null) return ""
        return (register?.let { folderDao.getDispIcon(nickName, it) } ?: "")
    }

    /** 除外するフォルダIDと拡張フラグが共に一致するフォルダ以外を返す */
    fun getMyFoldersByFolderName(exceptFolderId: String, isExtension: Boolean, folderName: String): ArrayList<MyFolder> {
        val list = ArrayList<MyFolder>()
        val rows = folderDao.getFoldersByName(folderName)
        for (f in rows) {
            // The expression reduces to "same folder id and same extension flag", so only an exact
            // pair match is left out. For example, with exceptFolderId "A" and isExtension true, a
            // row (A, true) is skipped, while rows (A, false) and (B, true) are kept.
            val vis = (f.folderId == exceptFolderId && (f.folderId != exceptFolderId || f.extensionMyFolder == isExtension))
            if (!vis) list.add(f)
        }
        return list
    }

    fun getMyFolders(): ArrayList<MyFolder> {
        return folderDao.getFoldersOrderedByRegisterTime() as ArrayList<MyFolder>
    }

    fun getDisplayedMyFolders(): ArrayList<MyFolder> {
        return folderDao.getMapIconFolders() as ArrayList<MyFolder>
    }

    /**
     * Uses -1 when either argument is null or no record id is found, so callers can test for -1
     * instead of null.
     */
    fun findMyFolderNum(nickName: String?, register: Boolean?): Int {
        if (nickName == null) return -1
        return register?.let { folderDao.getFolderRecordId(nickName, it) } ?: -1
    }

    fun getMySpotByIndex(index: Int): MySpot? = spotDao.get(index)

    fun getMySpotByKey(key: String): MySpot? = spotDao.getSpotByKey(key)

    /**
     * lat is passed before lon in this DAO call. Only the first matching row is returned, and null
     * is returned when none match.
     */
    fun getMySpotBy(spotName: String, lon: Int, lat: Int): MySpot? {
        val lst = spotDao.getSpotsByNameAndPosition(spotName, lat, lon)
        return lst.firstOrNull()
    }

    fun getMySpotAll(): ArrayList<MySpot> {
        return spotDao.getActiveSpots() as ArrayList<MySpot>
    }

    /** whereString は SQL にそのまま連結される */
    fun findMySpotsByWhere(whereString: String): ArrayList<MySpot> {
        // whereString goes straight after the table name with one space between them, so it must
        // be a complete SQL tail such as a WHERE clause, optionally followed by ORDER BY.
        val sql = "SELECT * FROM my_spot_t $whereString"
        val query = SimpleSQLiteQuery(sql)
        return spotDao.getSpotsByQuery(query) as ArrayList<MySpot>
    }

    /** lon, lat の前後 35 の範囲で検索する */
    fun findNearbyMySpot(spotName: String, lon: Int, lat: Int): MySpot? {
        // Worked example: lat 1000 and lon 5000 search latitudes 965 to 1035 and longitudes 4965
        // to 5035. The bounds include both ends only if the DAO's comparisons do. The first row
        // found wins, and null is returned when there is none.
        val list = spotDao.getSpotsInBounds(spotName, lat - 35, lat + 35, lon - 35, lon + 35)
        return list.firstOrNull()
    }

    /**
     * Built on getMySpotByKey, so a null key, a missing row and a row with no id all give the same
     * -1.
     */
    fun getMySpotIdByKey(key: String?): Int {
        if (key == null) return -1
        val spot = getMySpotByKey(key)
        return spot?.id ?: -1
    }

    fun getMySpotId(spotName: String, lon: Int, lat: Int): Int {
        val spot = getMySpotBy(spotName, lon, lat)
        return spot?.id ?: -1
    }

    fun getMySpotsByFolder(folderId: String, isExtension: Boolean): ArrayList<MySpot> {
        return spotDao.getSpotsInFolder(folderId, isExtension) as ArrayList<MySpot>
    }

    /**
     * Runs the same name-and-position query as getMySpotBy, then drops the row whose id equals
     * exceptId. This tells whether another spot shares the name and position. Passing an id that
     * matches no row returns every match.
     */
    fun getMySpotsExceptId(exceptId: Int, spotName: String, lon: Int, lat: Int): ArrayList<MySpot> {
        val list = ArrayList<MySpot>()
        val rows = spotDao.getSpotsByNameAndPosition(spotName, lat, lon)
        for (s in rows) {
            if (s.id != exceptId) list.add(s)
        }
        return list
    }

    fun getUnregisteredMySpotAreas(unregisterCode: String, unregisterName: String): ArrayList<MySpotAreaInfo> {
        return spotDao.getProvinceAreaInfos(unregisterCode, unregisterName) as ArrayList<MySpotAreaInfo>
    }

    fun getPendingMyFolders(): ArrayList<MyFolder> {
        return folderDao.getFoldersSortedByDisplayOrder() as ArrayList<MyFolder>
    }

    fun getPendingMySpots(): ArrayList<MySpot> {
        return spotDao.getSendableSpots() as ArrayList<MySpot>
    }

    fun getUnsentMyFolders(): ArrayList<MyFolder> {
        return folderDao.getFoldersToSend() as ArrayList<MyFolder>
    }

    fun getUnsentMySpots(): ArrayList<MySpot> {
        return spotDao.getSentSpots() as ArrayList<MySpot>
    }

    fun getDeletedMySpots(): ArrayList<MySpot> {
        return spotDao.getDeletedSpots() as ArrayList<MySpot>
    }

    fun getPendingSpotHistories(): ArrayList<SpotHistory> {
        return spotHistoryDao.getSentActive() as ArrayList<SpotHistory>
    }

    fun countUnsentMyFolders(): Int = folderDao.countUnsent()

    fun getDeletedSpotHistories(): ArrayList<SpotHistory> {
        return spotHistoryDao.getDeleted() as ArrayList<SpotHistory>
    }

    fun countUnsentSpotHistories(): Int = spotHistoryDao.countSent()

    fun getDeletedMyFolders(): ArrayList<MyFolder> {
        return folderDao.getDeletedFolders() as ArrayList<MyFolder>
    }

    /**
     * The flag picks between two separate count queries. The folder total is therefore split by
     * extension type rather than filtered by one parameter.
     */
    fun countMyFolders(isExtension: Boolean): Int {
        return if (isExtension) folderDao.countExtensionFolders() else folderDao.countNonExtensionFolders()
    }

    fun getSpotHistoryByKey(key: String): SpotHistory? = spotHistoryDao.findByKey(key)

    fun countDeletedMySpots(): Int = spotDao.countDeletedSpots()

    fun countUnsentMySpots(): Int = spotDao.countSentSpots()

    /**
     * Same pattern as getMySpotIdByKey, but the value comes from recordId. It returns -1 for a
     * null key or a missing history.
     */
    fun getSpotHistoryIdByKey(key: String?): Int {
        if (key == null) return -1
        val history = getSpotHistoryByKey(key)
        return history?.recordId ?: -1
    }

    fun countUnsentMySpotsInFolder(folderId: String, isExtension: Boolean): Int {
        return spotDao.countSentSpotsInFolder(folderId, isExtension)
    }

    /**
     * Changes the caller's object before inserting, so shouldShowMapIcon stays set on myFolder
     * afterwards. A null argument stores true. The return value is the row id that Room reports
     * for the insert.
     */
    fun insertMyFolder(myFolder: MyFolder, shouldShowMapIcon: Boolean?): Long {
        myFolder.shouldShowMapIcon = shouldShowMapIcon ?: true
        return folderDao.insert(myFolder)
    }

    fun deleteMySpotsInFolder(folderId: String, isExtension: Boolean): Int {
        return spotDao.deleteSentInFolder(folderId, isExtension)
    }

    fun insertMySpot(mySpot: MySpot): Long = spotDao.insertSpot(mySpot)

    fun markMySpotsSentInFolder(folderId: String, isExtension: Boolean): Int {
        return spotDao.markSentInFolder(folderId, isExtension)
    }

    fun insertSpotHistory(spotHistory: SpotHistory): Long = spotHistoryDao.insert(spotHistory)

    fun countDeletedMyFolders(): Int = folderDao.countDeleted()

    /**
     * updateTime is written exactly as the caller supplies it; this method does not create a
     * timestamp.
     */
    fun updateMySpotFolder(id: Int, folderId: String, isExtension: Boolean, updateTime: String): Int {
        return spotDao.moveSpotToFolder(id, folderId, isExtension, updateTime)
    }

    fun deleteAllMyFolders(): Int = folderDao.deleteAll()

    fun markAllSpotHistoriesSent(): Int = spotHistoryDao.markAllSent()

    fun deleteAllMySpots(): Int = spotDao.deleteAll()

    /** lon, lat の前後 35 の範囲が対象 */
    fun deleteNearbySpotHistories(spotName: String, lon: Int, lat: Int): Int {
        // Uses the same plus-or-minus 35 box as findNearbyMySpot, but the DAO call marks the
        // matching histories as deleted. The result is the number of rows changed.
        return spotHistoryDao.markDeletedByNameAndArea(spotName, lat - 35, lat + 35, lon - 35, lon + 35)
    }

    fun markAllMyFoldersSent(): Int = folderDao.markAllSent()

    fun markMySpotsDeletedInFolder(folderId: String, isExtension: Boolean): Int {
        return spotDao.markFolderDeleted(folderId, isExtension)
    }

    fun markAllMySpotsSent(): Int = spotDao.markAllSent()

    fun updateMyFolderDispList(recordId: Int, dispList: Int): Int {
        return folderDao.updateDispList(recordId, dispList)
    }

    fun countMyFolderAll(): Int = folderDao.countFolders()

    /**
     * Every column value comes from myFolder, including recordId. Any field left unset on the
     * object is written back as it stands, not kept from the stored row.
     */
    fun updateMyFolder(myFolder: MyFolder): Int {
        return folderDao.updateFolder(
            myFolder.recordId, myFolder.folderId, myFolder.folderName,
            myFolder.dispIcon, myFolder.dispList, myFolder.extensionMyFolder,
            myFolder.shouldShowMapIcon, myFolder.registerTime, myFolder.updateTime,
            myFolder.shouldDelete, myFolder.shouldSend
        )
    }

    fun countMySpots(): Int = spotDao.countActiveSpots()

    /**
     * Returns 0 without touching the database when either argument is null. deleteMyFolderByName
     * below follows the same rule but removes the rows instead of marking them.
     */
    fun markMyFolderDeletedByName(folderName: String?, isExtension: Boolean?): Int {
        if (folderName == null) return 0
        return isExtension?.let { folderDao.markDeleted(folderName, it) } ?: 0
    }

    fun countSpotHistories(): Int = spotHistoryDao.countActive()

    fun markMyFolderDeletedById(recordId: Int): Int = folderDao.markDeletedById(recordId)

    fun deleteAllSpotHistories(): Int = spotHistoryDao.deleteAll()

    /**
     * Changes only the province and administrative-area columns of one spot, plus its update time.
     * The other spot fields keep their stored values.
     */
    fun updateMySpotAreaInfo(
        id: Int,
        provinceCode: String,
        provinceName: String,
        adminJisCode: String,
        adminJisName: String,
        updateTime: String
    ): Int {
        return spotDao.updateAdminArea(id, provinceCode, provinceName, adminJisCode, adminJisName, updateTime)
    }

    fun deleteMyFolderByName(folderName: String?, isExtension: Boolean?): Int {
        if (folderName == null) return 0
        return isExtension?.let { folderDao.deleteFolder(folderName, it) } ?: 0
    }

    fun markMySpotDeletedById(id: Int): Int = spotDao.markDeletedById(id)

    fun deleteMySpotByKey(key: String): Int = spotDao.deleteByKey(key)

    fun markMySpotDeletedByKey(key: String): Int = spotDao.markDeletedByKey(key)

    /**
     * Returns nothing, unlike deleteMySpotByKey, so callers cannot tell whether a row was removed.
     */
    fun deleteMySpotById(id: Int) {
        spotDao.deleteById(id)
    }

    fun updateMySpot(mySpot: MySpot): Int {
        // Passes photoCnt, the column that Migration1To2 adds. The database must have reached
        // version 2 before this update can write it.
        return spotDao.updateSpot(
            mySpot.id, mySpot.name, mySpot.lon, mySpot.lat,
            mySpot.nodeId, mySpot.tel, mySpot.note,
            mySpot.provId, mySpot.spotId, mySpot.cateCode,
            mySpot.advId, mySpot.address, mySpot.provinceCode,
            mySpot.provinceName, mySpot.adminJisCode, mySpot.adminJisName,
            mySpot.folderId, mySpot.extensionMySpot,
            mySpot.extensionMyFolder, mySpot.key,
            mySpot.appliReferenceTime, mySpot.registerTime, mySpot.updateTime,
            mySpot.shouldDelete, mySpot.shouldSend, mySpot.photoCnt
        )
    }

    fun markMySpotSentByKey(key: String): Int = spotDao.markSentByKey(key)

    /**
     * Only the reference-time column of the spot with this id is changed. The result is the number
     * of rows updated, which is 0 when the id is unknown.
     */
    fun updateMySpotReferenceTime(id: Int, referenceTime: String): Int {
        return spotDao.updateReferenceTime(id, referenceTime)
    }

    fun markSpotHistorySentByKey(key: String): Int = spotHistoryDao.markSentByKey(key)

    fun markSpotHistoryDeletedById(recordId: Int): Int = spotHistoryDao.markDeletedById(recordId)

    fun deleteSpotHistoryByKey(key: String): Int = spotHistoryDao.deleteByKey(key)

    fun markSpotHistoryDeletedByKey(key: String): Int = spotHistoryDao.markDeletedByKey(key)

    /**
     * Like deleteMySpotById, this gives the caller no row count.
     */
    fun deleteSpotHistoryById(recordId: Int) {
        spotHistoryDao.deleteById(recordId)
    }

    fun updateSpotHistory(spotHistory: SpotHistory): Int {
        // Writes the whole history row from the object, using the same rule as updateMyFolder.
        // Unlike spots, histories carry no area, folder or photo fields here.
        return spotHistoryDao.update(
            spotHistory.recordId, spotHistory.name, spotHistory.lon, spotHistory.lat,
            spotHistory.nodeId, spotHistory.tel, spotHistory.note,
            spotHistory.provId, spotHistory.spotId, spotHistory.cateCode,
            spotHistory.advId, spotHistory.key, spotHistory.registerTime, spotHistory.updateTime,
            spotHistory.shouldDelete, spotHistory.shouldSend
        )
    }

    fun markMySpotSentById(id: Int): Int = spotDao.markSentById(id)

    fun countMySpotsInFolder(folderId: String, isExtension: Boolean): Int {
        return spotDao.countFolderSpots(folderId, isExtension)
    }

    /** サーバ未登録 (KEY なし) のマイスポットを ID で削除する */
    fun deleteUnsentMySpotById(id: Int): Int = spotDao.deleteSentById(id)

    /**
     * Both this count and countPlusMySpotsInFolder below take the same folder pair. Each calls a
     * separate DAO query, one named for non-extension spots and one for extension spots.
     */
    fun countNormalMySpotsInFolder(folderId: String, isExtension: Boolean): Int {
        return spotDao.countNonExtensionSpotsInFolder(folderId, isExtension)
    }

    fun countPlusMySpotsInFolder(folderId: String, isExtension: Boolean): Int {
        return spotDao.countExtensionSpotsInFolder(folderId, isExtension)
    }

    /**
     * The DAO call clears the send flag of one folder by its record id. The result is the number
     * of rows changed.
     */
    fun markMyFolderSentById(recordId: Int): Int = folderDao.clearSendFlag(recordId)

    /** 更新日時の最も古い履歴を削除済みにする */
    fun markOldestSpotHistoryDeleted(): Int = spotHistoryDao.markOldestDeleted()
}
