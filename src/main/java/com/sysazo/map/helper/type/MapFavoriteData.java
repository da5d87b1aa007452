/*
 * Wraps a saved spot with its map location and a marker drawable ID that is worked out once, in
 * the constructor. The constructor asks the UserDataDBAccessor singleton for the spot's folder
 * key. It then picks the memo or plain marker set, depending on whether the spot has a note.
 * getIconType turns a key into one of four colours, falling back to DEFAULT for empty or unknown
 * keys. The static helpers map that colour to the shadowed map icon, the memo icon or the
 * shadowless icon.
 */
package com.sysazo.map.helper.type;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimetruck.R;

public class MapFavoriteData {

    /**
     * Each constant holds the folder-key string that getIconType matches against, for example RED
     * carries "TRUCK_STAR_RED".
     */
    public enum MySpotIconType {
        DEFAULT("TRUCK_DEFAULT"),
        RED("TRUCK_STAR_RED"),
        GREEN("TRUCK_STAR_GREEN"),
        BLUE("TRUCK_STAR_BLUE");

        private final String name;

        MySpotIconType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        static String getNameOf(MySpotIconType type) {
            return type.name;
        }
    }

    private NTGeoLocation mLocation;

    /**
     * Holds the MySpot given to the constructor, typed as Object, so callers must cast it back.
     */
    private final Object mData;

    /**
     * Fixed at construction, so a later change to the spot's folder or note does not update this
     * icon.
     */
    private int mResId;

    public MapFavoriteData(Context context, NTGeoLocation location, MySpot data) {
        mLocation = location;
        mData = data;
        // extensionMyFolder is a Boolean that may be null; null is treated as false, which keeps
        // the unboxing from throwing.
        boolean isExtensionMyFolder = data.extensionMyFolder != null && data.extensionMyFolder;
        // A null or empty note selects the plain marker and any non-empty note selects the memo
        // marker, so a RED folder with note "x" gets map_icon_my_spot_red_memo.
        mResId = getFolderIconRes(
                context,
                data.folderId,
                isExtensionMyFolder,
                !TextUtils.isEmpty(data.note));
    }

    /**
     * フォルダIDを元に表示するアイコンを取得する.
     *
     * @param context 生成に使用したコンテキスト
     * @param folderId   フォルダID
     * @return アイコン描画ID
     */
    public static int getFolderIconRes(Context context, String folderId, boolean isExtensionMyFolder, boolean hasNote) {
        // Every call goes through the accessor to resolve the folder key, so this work is repeated
        // for each spot built.
        UserDataDBAccessor userDataDbAccessor = UserDataDBAccessor.getInstance(context);
        String folderKey = userDataDbAccessor.getFolderKey(folderId, isExtensionMyFolder);
        // The note check comes before the colour lookup, which means the memo set wins for every
        // colour.
        if (hasNote) {
            return getMemoIconRes(folderKey);
        }
        return getIconRes(folderKey);
    }

    /**
     * アイコン種別を元に表示するアイコンを取得する.
     *
     * @param iconKey アイコン種別
     * @return アイコン描画ID
     */
    public static int getIconRes(String iconKey) {
        MySpotIconType iconType = getIconType(iconKey);
        switch (iconType) {
            case RED:
                return R.drawable.map_icon_my_spot_red;
            case GREEN:
                return R.drawable.map_icon_my_spot_green;
            case BLUE:
                return R.drawable.map_icon_my_spot_blue;
            case DEFAULT:
            // getIconType returns only the four constants, so this default branch is never reached
            // in practice and DEFAULT is the real fallback.
            default:
                return R.drawable.map_icon_my_spot_default;
        }
    }

    /**
     * Matching uses case-sensitive equals, so "TRUCK_STAR_RED" gives RED while "truck_star_red"
     * gives DEFAULT. "TRUCK_DEFAULT" is never compared directly and reaches DEFAULT through the
     * final return.
     */
    public static MySpotIconType getIconType(String key) {
        if (TextUtils.isEmpty(key)) {
            return MySpotIconType.DEFAULT;
        }
        MySpotIconType icon = MySpotIconType.RED;
        if (key.equals(icon.getName())) {
            return icon;
        }
        icon = MySpotIconType.GREEN;
        if (key.equals(icon.getName())) {
            return icon;
        }
        icon = MySpotIconType.BLUE;
        if (key.equals(icon.getName())) {
            return icon;
        }
        return MySpotIconType.DEFAULT;
    }

    /**
     * アイコン種別を元に表示するアイコン（影なし）を取得する.
     *
     * @param iconKey アイコン種別
     * @return アイコン描画ID（影なし）
     */
    public static int getShadowlessIconRes(String iconKey) {
        MySpotIconType iconType = getIconType(iconKey);
        switch (iconType) {
            case RED:
                return R.drawable.ic_my_spot_red;
            case GREEN:
                return R.drawable.ic_my_spot_green;
            case BLUE:
                return R.drawable.ic_my_spot_blue;
            case DEFAULT:
            default:
                return R.drawable.ic_my_spot_default;
        }
    }

    /**
     * Reached only from getFolderIconRes when hasNote is true.
     */
    private static int getMemoIconRes(String iconKey) {
        MySpotIconType iconType = getIconType(iconKey);
        switch (iconType) {
            case RED:
                return R.drawable.map_icon_my_spot_red_memo;
            case GREEN:
                return R.drawable.map_icon_my_spot_green_memo;
            case BLUE:
                return R.drawable.map_icon_my_spot_blue_memo;
            case DEFAULT:
            default:
                return R.drawable.map_icon_my_spot_default_memo;
        }
    }

    public Object getData() {
        return mData;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getResId() {
        return mResId;
    }
}
