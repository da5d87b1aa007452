/*
 * Captures the width, height and turn-angle road alert levels of one guide point, read once from
 * an NTGpInfo. The constructor is private, so the package-private create factory is the only way
 * to build an instance, and the object does not change afterwards. toString uses a small private
 * helper that joins key=value entries inside braces after Object's own text.
 */
package com.sysazo.libra.core.data;

import android.text.TextUtils;

import com.sysazo.components.routesearch.guidance.NTGpInfo;

import java.util.AbstractMap;

/***
 * 車両の走行に関する道路アラート(幅・高さ・曲がり角度)を保持するクラスです。
 */
public final class LibraCarRoadAlertInfo {

    private final NTGpInfo.RoadAlert.Level widthLevel;
    private final NTGpInfo.RoadAlert.Level heightLevel;
    private final NTGpInfo.RoadAlert.Level turnAngleLevel;

    private LibraCarRoadAlertInfo(NTGpInfo.RoadAlert.Level widthLevel, NTGpInfo.RoadAlert.Level heightLevel,
                                  NTGpInfo.RoadAlert.Level turnAngleLevel) {
        this.widthLevel = widthLevel;
        this.heightLevel = heightLevel;
        this.turnAngleLevel = turnAngleLevel;
    }

    static LibraCarRoadAlertInfo create(NTGpInfo gpInfo) {
        // Makes three separate getRoadAlertLevel calls, one per alert type, and stores the levels
        // as returned, with no null checks.
        final NTGpInfo.RoadAlert.Level widthAlertLevel = gpInfo.getRoadAlertLevel(NTGpInfo.RoadAlert.Type.WIDTH);
        final NTGpInfo.RoadAlert.Level heightAlertLevel = gpInfo.getRoadAlertLevel(NTGpInfo.RoadAlert.Type.HEIGHT);
        final NTGpInfo.RoadAlert.Level turnAngleAlertLevel = gpInfo.getRoadAlertLevel(
                NTGpInfo.RoadAlert.Type.TURN_ANGLE);
        return new LibraCarRoadAlertInfo(widthAlertLevel, heightAlertLevel, turnAngleAlertLevel);
    }

    public NTGpInfo.RoadAlert.Level getHeightLevel() {
        return heightLevel;
    }

    public NTGpInfo.RoadAlert.Level getTurnAngleLevel() {
        return turnAngleLevel;
    }

    public NTGpInfo.RoadAlert.Level getWidthLevel() {
        return widthLevel;
    }

    @Override
    public String toString() {
        // super.toString() is Object's class-name-and-hash text, so the result reads like the
        // class name, @, the hash, then {widthLevel=…,heightLevel=…,turnAngleLevel=…}.
        return ToStringBuilder.build(super.toString(),
                new ToStringBuilder.Entry("widthLevel", widthLevel),
                new ToStringBuilder.Entry("heightLevel", heightLevel),
                new ToStringBuilder.Entry("turnAngleLevel", turnAngleLevel));
    }

    private static final class ToStringBuilder {

        /**
         * key-valueペアのエントリーを見やすく表示するためのシンプルなフォーマットの文字列を作成します。
         *
         * @param object 設定したいobject。
         * @param entries key-valueペアのエントリーを設定します。
         * @return フォーマットされた文字列を返します。
         */
        private static String build(String object, Entry... entries) {
            // TextUtils.join calls toString on each entry, and a SimpleEntry renders as key=value.
            return String.format("%s{%s}", object, TextUtils.join(",", entries));
        }

        /**
         * ToStringの文字列を見やすく表示するためのEntryのシンプル実装クラスです。
         */
        private static class Entry extends AbstractMap.SimpleEntry<String, String> {
            private Entry(String key, Object value) {
                // A null value is stored as the text "null", so every entry value is a string.
                super(key, value == null ? "null" : value.toString());
            }
        }
    }
}
