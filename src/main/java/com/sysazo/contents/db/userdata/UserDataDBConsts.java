/*
 * Per-kind settings for stored user data, plus the field names those records use. Each Config
 * constant bundles a numeric id, the JSON keys for receiving, bulk-editing and deleting lists and
 * for their results, a storage path or name, and two flags. Fields is one shared list of property
 * names across all kinds. All values are fixed when the enums load and are read only through
 * getters, so no call order matters.
 */
package com.sysazo.contents.db.userdata;

public class UserDataDBConsts {

    /**
     * Ids run 1, 2, 3 and then 5 to 11, with 4 unused, so the id neither matches ordinal() nor can
     * be used as an index into values(). MY_SPOT_ROUTE_HISTORY_DB uses its own name as the receive
     * key, leaves the other four keys empty, and gives a .db file name as its path. MY_OFFICE uses
     * singular keys and an empty delete-result key.
     */
    public enum Config {
        /** 立ち寄りスポット */
        SPOT_HISTORY(1, "spotHistoryList", "editSpotHistoryList",
                "editSpotHistoryResultList", "deleteSpotHistoryList",
                "deleteSpotHistoryResultList", "SPOT_HISTORY_T", true, true),
        /** マイスポット */
        MY_SPOT(2, "mySpotList", "editMySpotList", "editMySpotResultList",
                "deleteMySpotList", "deleteMySpotResultList", "MY_SPOT_T", true, true),
        /** マイフォルダ */
        MY_FOLDER(3, "myFolderList", "editMyFolderList",
                "editMyFolderResultList", "deleteMyFolderList",
                "deleteMyFolderResultList", "MY_FOLDER_T", true, true),
        /** マイルート */
        USER_ROUTE(5, "myRouteList", "editMyRouteList", "editMyRouteResultList",
                "deleteMyRouteList", "deleteMyRouteResultList", "USERROUTE_T", true, false),
        /** ルート検索履歴 */
        MY_SPOT_ROUTE_HISTORY_DB(6, "MY_SPOT_ROUTE_HISTORY_DB", "", "", "",
                "", "MySpotRouteHistoryDataBase.db", true, false),
        /** マイオフィス */
        MY_OFFICE(7, "myOffice", "editMyOffice", "editMyOfficeResult",
                "isDeleteMyOffice", "", "MY_OFFICE_T", false, false),
        /** ルートプランテンプレート */
        MY_ROUTE_PLAN_TEMPLATE(8, "myRoutePlanTemplateList", "editMyRoutePlanTemplateList",
                "editMyRoutePlanTemplateResultList", "deleteMyRoutePlanTemplateList",
                "deleteMyRoutePlanTemplateResultList", "MY_ROUTE_PLAN_TEMPLATE_T", false, false),
        /** マイトラック */
        MY_TRUCK(9, "myTruckList", "editMyTruckList",
                "editMyTruckResultList", "deleteMyTruckList",
                "deleteMyTruckResultList", "MY_TRUCK_T", false, false),
        /** マイ通行エリア */
        MY_TRAFFIC_AREA(10, "myTrafficAreaList", "editMyTrafficAreaList",
                "editMyTrafficAreaResultList", "deleteMyTrafficAreaList",
                "deleteMyTrafficAreaResultList", "MY_TRAFFIC_AREA_T", false, false),
        /** ルートプランスケジュール */
        MY_ROUTE_PLAN_SCHEDULE(11, "myRoutePlanScheduleList", "editMyRoutePlanScheduleList",
                "editMyRoutePlanScheduleResultList", "deleteMyRoutePlanScheduleList",
                "deleteMyRoutePlanScheduleResultList", "MY_ROUTE_PLAN_SCHEDULE_T", false, false);

        /** ID */
        private final int mLoaderId;

        /** データ受信JSONパラメータ */
        private final String mReceiveJsonPara;

        /** 一括編集JSONパラメータ */
        private final String mEditJsonPara;

        /** 一括編集時の結果JSONパラメータ */
        private final String mResultJsonPara;

        /** 削除時のJSONパラメータ */
        private final String mDeleteJsonPara;

        /** 削除時の結果JSONパラメータ */
        private final String mDeleteResultJsonPara;

        /** パス */
        private final String mPath;

        /** 配列かどうか */
        private final boolean mIsArray;

        /** メモリ上確保するフラグ */
        private final boolean mIsOnMemory;

        /**
         * Five consecutive parameters are Strings, so the compiler cannot catch two keys passed in
         * the wrong order. Arguments must follow receive, edit, result, delete, delete-result,
         * then path.
         */
        private Config(int id,
                       String receiveJsonParam,
                       String editJsonParam,
                       String resultJsonParam,
                       String deleteJsonParam,
                       String deleteResultJsonParam,
                       String path,
                       boolean isArray,
                       boolean isOnMemory) {
            // The id argument is kept in mLoaderId and comes back from getId.
            mLoaderId = id;
            mReceiveJsonPara = receiveJsonParam;
            mEditJsonPara = editJsonParam;
            mResultJsonPara = resultJsonParam;
            mDeleteJsonPara = deleteJsonParam;
            mDeleteResultJsonPara = deleteResultJsonParam;
            mPath = path;
            mIsArray = isArray;
            mIsOnMemory = isOnMemory;
        }

        public String getDeleteJsonPara() {
            return mDeleteJsonPara;
        }

        /**
         * Returns an empty string for MY_OFFICE and MY_SPOT_ROUTE_HISTORY_DB.
         */
        public String getDeleteResultJsonPara() {
            return mDeleteResultJsonPara;
        }

        /**
         * Returns an empty string only for MY_SPOT_ROUTE_HISTORY_DB.
         */
        public String getEditJsonPara() {
            return mEditJsonPara;
        }

        public int getId() {
            return mLoaderId;
        }

        /**
         * Every constant except MY_SPOT_ROUTE_HISTORY_DB gives a name ending in _T. That one gives
         * MySpotRouteHistoryDataBase.db.
         */
        public String getPath() {
            return mPath;
        }

        public String getReceiveJsonPara() {
            return mReceiveJsonPara;
        }

        public String getResultJsonPara() {
            return mResultJsonPara;
        }

        /**
         * True for the first five constants, SPOT_HISTORY through MY_SPOT_ROUTE_HISTORY_DB, and
         * false for the rest.
         */
        public boolean isArray() {
            return mIsArray;
        }

        /**
         * True only for SPOT_HISTORY, MY_SPOT and MY_FOLDER.
         */
        public boolean isOnMemory() {
            return mIsOnMemory;
        }


    }

    /**
     * Declaration order fixes ordinal() and the order that values() returns, so inserting an entry
     * shifts the ordinal of every entry after it.
     */
    public enum Fields {
      ID,
      /** サーバーID */
      SERVER_ID,
      /** 前のID */
      PRE_ID,
      /** 名前 */
      NAME,
      /** エリア名  */
      AREA_NAME,
      /** 経度  */
      LON,
      /** 緯度  */
      LAT,
      /** エリアの経度  */
      AREA_LON,
      /** エリアの緯度  */
      AREA_LAT,
      /** 中心の経度  */
      CENTER_LON,
      /** 中心の緯度  */
      CENTER_LAT,
      /** ノードID  */
      NODE_ID,
      /** TEL  */
      TEL,
      /** NOTE  */
      NOTE,
      /** 住所  */
      ADDRESS,
      /** CLASS_NAME  */
      CLASS_NAME,
      /** 都道府県ID  */
      PROV_ID,
      /** スポットID  */
      SPOT_ID,
      /** カテゴリーコード  */
      CATE_CODE,
      /** ADV_ID  */
      ADV_ID,
      /** 郵便番号  */
      ZIP_CODE,
      /** エリアコード  */
      AREA_CODE,
      /** フォルダID  */
      FOLDER_ID,
      /** フォルダ名 */
      FOLDER_NAME,
      /** KEY  */
      KEY,
      /** 表示アイコン  */
      DISP_ICON,
      /** 都道府県コード */
      PROVINCE_CODE,
      /** 都道府県名 */
      PROVINCE_NAME,
      /** 行政区画コード */
      ADMIN_JIS_CODE,
      /** 行政区画名 */
      ADMIN_JIS_NAME,
      /** マイスポットの拡張プロパティ */
      EXTENSION_MY_SPOT,
      /** マイフォルダの拡張プロパティ */
      EXTENSION_MY_FOLDER,
      /** 登録時間 */
      REGISTER_TIME,
      /** 更新時間 */
      UPDATE_TIME,
      /** 参照日時 */
      APPLI_REFERENCE_TIME,
      /** 地図に表示するか */
      APPLI_SHOW_MAP_ICON,
      /** パラメータ */
      PARA,
      /** パラメータタイプ */
      PARA_TYPE,
      /** ルートパラメータ */
      ROUTE_PARAMETER,

      // マイトラック用
      USER_CAR_ID,
      CAR_ID,
      CAR_IMAGE_PATH,

      // マイ通行エリア用
      RADIUS,

      // テンプレート・スケジュール用
      /** メモ */
      MEMO,
      /** アプリ側で使用するID */
      APPLI_KEY,
      /** スケジュール時間 */
      SCHEDULE_TIME,
      /** 削除フラグ */
      DEL,
      /** 送信フラグ */
      SEND,
      /** フォト数  */
      PHOTO_CNT
    }
}
