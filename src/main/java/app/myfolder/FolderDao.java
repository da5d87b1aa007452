/*
 * Declares the data access calls for folder records. A folder is addressed either by its record id
 * or by a folder id paired with an extension flag. Records carry delete and send flags, so some
 * calls only set flags while others remove rows.
 */
package app.myfolder;

import com.sysazo.contents.data.internal.userdata.MyFolder;
import java.util.List;

/**
 * Room DAO of my_folder_t (implemented by MyFolderDaoImpl).
 */
public interface FolderDao {
    long insert(final MyFolder folder);

    int countFolders();

    int countExtensionFolders();

    int countAllNonExtensionFolders();

    int countNonExtensionFolders();

    /**
     * The boxed Integer return type allows the result to be null instead of a number.
     */
    Integer getFolderRecordId(final String folderId, final boolean isExtension);

    String getDispIcon(final String folderId, final boolean isExtension);

    /**
     * Sets every column in one call, so fields the caller does not mean to change must be passed
     * with their current values. The boxed parameters accept null.
     */
    int updateFolder(final int recordId, final String folderId, final String folderName, final String dispIcon, final Integer dispList, final Boolean extensionMyFolder, final Boolean shouldShowMapIcon, final String registerTime, final String updateTime, final boolean isDeleted, final boolean isSend);

    int markDeleted(final String folderId, final boolean isExtension);

    int clearSendFlag(final int recordId);

    int updateDispList(final int recordId, final int dispList);

    int deleteFolder(final String folderId, final boolean isExtension);

    int deleteAll();

    int deleteUnsent();

    int deleteExtensionFolders();

    List<MyFolder> getFoldersOrderedByRegisterTime();

    List<MyFolder> getFoldersSortedByDisplayOrder();

    List<MyFolder> getMapIconFolders();

    List<MyFolder> getDeletedFolders();

    List<MyFolder> getFoldersToSend();

    List<MyFolder> getFoldersByName(final String name);

    int markAllSent();

    int markDeletedById(final int recordId);

    int countUnsent();

    int countDeleted();
}
