/*
 * Holds route points keyed by RoutePointType, plus a time and a time basis, and persists the via
 * list and start point through SharedPrefsUtils. getRoutePoint loads each type lazily through
 * loadWithMigration, which prefers a saved string and otherwise reads a serialized file,
 * converting old via entries and saving them back. The setRoutePoint overloads all end in the
 * six-argument version, which enforces the via limit, edits the cached list and writes it out.
 * Lists returned from the map are the cached objects, so editing them changes this instance's
 * state directly.
 */
package com.sysazo.contents.data.internal.route;

import android.content.Context;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager;
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.contents.data.internal.route.point.SavedStartPoint;
import com.sysazo.contents.data.internal.route.point.ViaPoint;
import com.sysazo.contents.data.internal.route.point.ViaPoint2;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.navi.NaviConfig;
import com.sysazo.util.SerializableFileStore;
import com.sysazo.util.SharedPrefsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link RoutePointType}に紐づくルート点のParameterクラス.
 */
public class RoutePointParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date mTime;
    /**
     * Null on a new instance until clear, clearCompletely or setmBasis runs.
     */
    private TimeBasis mBasis;

    /**
     * VIA_1 holds an ArrayList of MasterViaPoint; other types hold whatever single value was
     * loaded or set.
     */
    private final Map<RoutePointType, Serializable> mRoutePoints = new HashMap<>();

    /**
     * Returns the stored value for a type, or null when neither a saved string nor a readable file
     * exists; the saved string wins over the file.
     */
    private Serializable loadWithMigration(Context context, RoutePointType type) {
        //読み込み
        String json;
        // VIA_1 reads from the "via_point" store and every other type from "start_point", keyed by
        // the type's file name.
        if (type == RoutePointType.VIA_1) {
            json = SharedPrefsUtils.getString(context, "via_point", type.getFile(), null);
        } else {
            json = SharedPrefsUtils.getString(context, "start_point", type.getFile(), null);
        }
        Serializable result;
        if (json != null) {
            if (type == RoutePointType.VIA_1) {
                result = MasterViaPoint.convertToMasterViaPointList(json);
            } else {
                result = SavedStartPoint.convertToPoint(json);
            }
            //マイグレーション:保存済み情報がない場合にはファイルを読み込む
        } else {
            result = SerializableFileStore.readSerializable(context, type.getFile());
            ArrayList<Serializable> _result = new ArrayList<>();
            if (type == RoutePointType.VIA_1) {
                // Non-VIA types, and a VIA_1 file that holds no ArrayList, return the file's
                // object unchanged, possibly null, without copying it into preferences.
                if (result instanceof ArrayList) {
                    ArrayList<Serializable> saved = (ArrayList<Serializable>) result;
                    for (int i = 0; i < saved.size(); i++) {
                        // The first ViaPoint2 found means the list is already in the newer form,
                        // so the whole saved list is taken and conversion stops; elements of other
                        // classes are dropped.
                        if (saved.get(i) instanceof ViaPoint2) {
                            // 既に新形式の場合はそのまま使う
                            _result = saved;
                            break;
                        } else if (saved.get(i) instanceof ViaPoint) {
                            ViaPoint temp = (ViaPoint) saved.get(i);
                            _result.add(new ViaPoint2(temp.point, temp.isPassing));
                        }
                    }
                    ArrayList<MasterViaPoint> point = MasterViaPoint.convertToMasterViaPointList((ArrayList) _result);//ViaPoint2から変換
                    String parameter = MasterViaPoint.convertToParameter(point);
                    // Saving the converted list means the next load takes the string branch; the
                    // file itself is left in place.
                    SharedPrefsUtils.putString(context, "via_point", type.getFile(), parameter);
                    result = point;
                }
            }
        }

        return result;
    }

    /**
     * ルート点のクリア.
     */
    public void clear() {
        // Empties only the in-memory state; saved strings and files remain, so the next
        // getRoutePoint reloads them.
        mRoutePoints.clear();
        mTime = null;
        mBasis = TimeBasis.DEPARTURE;
    }

    /**
     * ルート点の完全情報消去.
     */
    public void clearCompletely(Context context) {
        mRoutePoints.clear();
        mTime = null;
        mBasis = TimeBasis.DEPARTURE;

        //保存された情報を削除
        SharedPrefsUtils.removeKey(context, "via_point", RoutePointType.VIA_1.getFile());
        SharedPrefsUtils.removeKey(context, "start_point", RoutePointType.START.getFile());

        // Files are deleted too so loadWithMigration cannot fall back to them; only VIA_1 and
        // START storage is erased.
        SerializableFileStore.deleteFile(context, RoutePointType.VIA_1.getFile());
        SerializableFileStore.deleteFile(context, RoutePointType.START.getFile());
    }

    /**
     * 座標からの補完を行う.
     */
    public void completeViaFirstByLocation(Context context, RoutePointType type, int latitude, int longitude) {
        // Finds the first via point whose coordinates match exactly or that the arrival point
        // cache reports as near, and whose isTarget is still true, then clears that flag and saves
        // the list. A missing value or single point leaves nothing to do.
        Serializable point = getRoutePoint(context, type);

        // A single point, or no stored points (a route searched from a link), has no via list to
        // complete.
        if (point == null || point instanceof IRoutePoint) {
            return;
        }

        ArrayList<MasterViaPoint> wayPoints = (ArrayList<MasterViaPoint>) point;

        for (MasterViaPoint wayPoint : wayPoints) {

            boolean haveHit = wayPoint.point.getLatitude() == latitude
                    && wayPoint.point.getLongitude() == longitude;

            if (!haveHit) {
                //キャッシュヒットするか
                haveHit = ArrivalPointCacheManager.getInstanceOrCreate().hasCachedCoordinateNear(
                        wayPoint.point.getLatitude(), wayPoint.point.getLongitude(), latitude, longitude);
            }

            if (haveHit) {
                // A hit on a point that is already non-target does not stop the loop, so a later
                // matching target point can still be cleared.
                if (wayPoint.isTarget) {
                    wayPoint.isTarget = false;
                    // The flag is changed on the cached list itself, so it holds in memory even if
                    // setRoutePoint refuses the save for exceeding NaviConfig.VIA_MAX.
                    setRoutePoint(context, type, wayPoints);
                    break;
                }
            }
        }
    }

    /**
     * 追加された経由地の数を取得.
     */
    public int countAddedViaPoint(Context context) {
        ArrayList<MasterViaPoint> viaPoints = (ArrayList<MasterViaPoint>) getRoutePoint(
                context, RoutePointType.VIA_1);
        if (viaPoints != null) {
            return viaPoints.size();
        }
        return 0;
    }

    /**
     * 有効にされた経由地の数を取得.
     */
    public int countTargetViaPoint(Context context) {
        ArrayList<MasterViaPoint> viaPoints = (ArrayList<MasterViaPoint>) getRoutePoint(
                context, RoutePointType.VIA_1);
        int count = 0;
        if (viaPoints != null) {
            for (MasterViaPoint viaPoint : viaPoints) {
                if (viaPoint.isTarget) {
                    count++;
                }
            }
        }
        return count;
    }

    public MasterViaPoint getArrivalRoutePoint(Context context) {
        // The last via entry is taken as the arrival point; with three entries, index 2 is
        // returned. Null and empty lists both give null.
        ArrayList<MasterViaPoint> viaPoints = getViaPoints(context);
        if (viaPoints == null) return null;
        else if (viaPoints.isEmpty()) return null;
        else return viaPoints.get(viaPoints.size() - 1);
    }

    public TimeBasis getBasis() {
        return mBasis;
    }

    public int getNotArrivalPointCount(Context context) {
        // Counts targeted via points with NO_SETTING; GETTING_ON, GETTING_OFF and VIA_JUNCTION
        // points are excluded, and a missing or single-point value gives 0.
        Serializable point = getRoutePoint(context, RoutePointType.VIA_1);
        int countNotSettingInterchange = 0;
        if (point == null || point instanceof IRoutePoint) {
            return 0;
        }
        ArrayList<MasterViaPoint> viaPoints = (ArrayList<MasterViaPoint>) point;
        for (MasterViaPoint viaPoint : viaPoints) {

            if (viaPoint.isTarget && viaPoint.settingType == InterchangeSettingType.NO_SETTING) {
                countNotSettingInterchange++;
            }
        }
        return countNotSettingInterchange;
    }

    public Serializable getRoutePoint(Context context, RoutePointType type) {
        // A null load result is also stored, so this check passes again next time and storage is
        // re-read on each call until a value exists.
        if (mRoutePoints.get(type) == null) {
            mRoutePoints.put(type, loadWithMigration(context, type));
        }
        return mRoutePoints.get(type);
    }

    public Date getTime() {
        return mTime;
    }

    public ArrayList<MasterViaPoint> getViaPoints(Context context) {
        return (ArrayList<MasterViaPoint>) getRoutePoint(context, RoutePointType.VIA_1);
    }

    /**
     * ルート点を削除する.
     */
    public void removeRoutePoint(Context context, RoutePointType type, int index) {
        // Changes only the cached list; storage keeps the removed point until a later
        // setRoutePoint writes the list, and an index outside the list throws
        // IndexOutOfBoundsException.
        ArrayList<Serializable> routePoint = (ArrayList<Serializable>) getRoutePoint(context, type);
        routePoint.remove(index);
    }

    /**
     * ルート点を追加する.
     */
    public boolean setRoutePoint(Context context, RoutePointType type, Serializable point) {
        return setRoutePoint(context, type, false, point, -1, false);
    }

    public void setTime(Date date) {
        mTime = date;
    }

    public void setmBasis(TimeBasis basis) {
        mBasis = basis;
    }

    /**
     * ルート点を追加する.
     *
     * @param index  挿入場所。-1の時は末尾に追加する。
     * @param insert 挿入するフラグ。trueなら二項目（元々のindex）以降を繰上げる
     * @return 設定に成功したかどうか
     */
    public boolean setRoutePoint(Context context, RoutePointType type, Serializable point, int index, boolean insert) {
        return setRoutePoint(context, type, false, point, index, insert);
    }

    /**
     * ルート点を追加する.
     *
     * @param isMove 移動するフラグ。trueなら二項目（元々のindex）以降を繰上げる
     * @param index  挿入場所。-1の時は末尾に追加する。
     * @param insert 挿入するフラグ。trueなら二項目（元々のindex）以降を繰上げる
     * @return 設定に成功したかどうか
     */
    public boolean setRoutePoint(Context context, RoutePointType type, boolean isMove, Serializable point, int index, boolean insert) {

        // 経由地は最大20件まで
        if (type == RoutePointType.VIA_1) { // 経由地第一の場合は、配列系の処理があるため、対象となる配列のサイズを見て判定する。
            // A whole list is refused only when longer than VIA_MAX, so exactly VIA_MAX entries
            // are accepted.
            if (point instanceof ArrayList) {
                if (((ArrayList) point).size() > NaviConfig.VIA_MAX) {
                    TruckToast.show(
                            context,
                            context.getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX),
                            TruckToast.Duration.LENGTH_SHORT);
                    return false;
                }
            } else {
                // For a single point, appends (index below 0) and inserts are refused once VIA_MAX
                // entries exist, while replacing at an existing index is allowed at the limit.
                List<MasterViaPoint> target = (List<MasterViaPoint>) getRoutePoint(context, type);
                if ((index < 0 || insert) && target != null && target.size() >= NaviConfig.VIA_MAX) {
                    TruckToast.show(
                            context,
                            context.getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX),
                            TruckToast.Duration.LENGTH_SHORT);
                    return false;
                }
            }
        }

        // A single via point is merged into the cached list; lists, null and other types go to the
        // whole-value branch below.
        if (type == RoutePointType.VIA_1 &&
                (point instanceof IRoutePoint
                        || point instanceof MasterViaPoint)) {

            ArrayList<MasterViaPoint> target = (ArrayList<MasterViaPoint>) getRoutePoint(context, type);
            //nullの場合の手当
            if (target == null) {
                target = (ArrayList<MasterViaPoint>) loadWithMigration(context, type);
            }
            if (target == null) {
                target = new ArrayList<MasterViaPoint>();
            }
            // Example with [A, B, C] and index 1: insert gives [A, X, B, C] and replace gives [A,
            // X, C]; index -1, or 3 and above, appends to give [A, B, C, X].
            if (point instanceof IRoutePoint) {
                //サイズ内の場合には指定されるindexを設定
                if (index >= 0 && target.size() > index) {
                    if (insert) {
                        target.add(index, new MasterViaPoint((IRoutePoint) point));
                    } else {
                        target.set(index, new MasterViaPoint((IRoutePoint) point));
                    }
                } else {
                    target.add(new MasterViaPoint((IRoutePoint) point));
                }
            } else {
                MasterViaPoint viaPoint = (MasterViaPoint) point;
                //追加の場合
                if (viaPoint.settingType == InterchangeSettingType.NO_SETTING) {
                    if (index >= 0 && target.size() > index) {
                        if (insert) {
                            target.add(index, viaPoint);
                        } else {
                            target.set(index, viaPoint);
                        }
                    } else {
                        target.add(viaPoint);
                    }
                } else {
                    // For a point with an interchange setting, isMove also shifts later entries,
                    // as insert does, instead of replacing the entry at index.
                    if (index >= 0 && target.size() > index) {
                        if (isMove || insert) {
                            target.add(index, viaPoint);
                        } else {
                            target.set(index, viaPoint);
                        }
                    } else {
                        target.add(viaPoint);
                    }
                }
            }
            mRoutePoints.put(type, target);
            if (!target.isEmpty()) {
                SharedPrefsUtils.putString(context, "via_point", type.getFile(), MasterViaPoint.convertToParameter(target));
            }
        } else {
            // The value replaces the cached entry as given; a null or non-list value for a type
            // other than START stays only in memory and storage is left untouched.
            mRoutePoints.put(type, point);
            // Any ArrayList is saved under "via_point" in MasterViaPoint form, whatever the type.
            if (point != null && point instanceof ArrayList) {
                SharedPrefsUtils.putString(context, "via_point", type.getFile(), MasterViaPoint.convertToParameter((ArrayList<MasterViaPoint>) point));
            } else if (type == RoutePointType.START) {
                // START is saved as SavedStartPoint JSON; a null or non-IRoutePoint value erases
                // both its preference string and its serialized file.
                if (point != null && point instanceof IRoutePoint) {
                    SavedStartPoint start = SavedStartPoint.create((IRoutePoint) point);
                    SharedPrefsUtils.putString(context, "start_point", type.getFile(), SavedStartPoint.convertToJson(start));
                } else {
                    SharedPrefsUtils.removeKey(context, "start_point", type.getFile());
                    SerializableFileStore.deleteFile(context, type.getFile());
                }
            }
        }

        return true;
    }
}
