/*
 * Turns a zipped set of Geobuf protobuf parts into a list of postal-code area features.
 * createFromProtoBufZip unzips every part into a map keyed by file name and parses each part into
 * an NTGeoBufRoot. It keeps only features that carry all four required properties and wraps each
 * kept feature's properties and geometry into a feature object. An unzip failure, a protobuf parse
 * error or an index error yields null instead of a partial list. The list is set once by the
 * private constructor and handed out as is by getFeatureList.
 */
package com.sysazo.components.map3.options.access.loader.common.value.postalcodeshapeareapolygon;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufFeature;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufRoot;
import com.sysazo.components.map3.util.ArchiveUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部分表示ジオメトリエリアのメインレスポンスの情報.
 */
public class NTPostalCodeShapeAreaPolygonMainInfo {

    /**
     * プロパティキー(PID).
     */
    private static final String KEY_PID = "pid";

    /**
     * プロパティキー(郵便番号).
     */
    private static final String KEY_POSTALCODE = "postalcode";

    /**
     * プロパティキー(NTJコード).
     */
    private static final String KEY_NTJCODE = "ntjcode";

    /**
     * プロパティキー(状態フラグ).
     */
    private static final String KEY_INDICES = "indices";

    /**
     * ジオメトリの情報群.
     */
    private List<NTPostalCodeShapeAreaPolygonFeature> mFeatureList = new ArrayList<NTPostalCodeShapeAreaPolygonFeature>();

    /**
     * コンストラクタ.
     *
     * @param featureList ジオメトリの情報群
     */
    private NTPostalCodeShapeAreaPolygonMainInfo(List<NTPostalCodeShapeAreaPolygonFeature> featureList) {
        mFeatureList = featureList;
    }

    /**
     * NTGeoBuf圧縮データよりコンストラクタ.
     *
     * @param zipStream ZIPデータ
     * @return {@link NTPostalCodeShapeAreaPolygonMainInfo}のインスタンス
     */
    public static NTPostalCodeShapeAreaPolygonMainInfo createFromProtoBufZip(byte[] zipStream) {
        // Null or empty input returns null without touching the archive code.
        if (zipStream == null || zipStream.length == 0) {
            return null;
        }

        // Collects parts by file name; a later part with the same name replaces the earlier one.
        final Map<String, byte[]> zipMap = new HashMap<>();
        boolean result = ArchiveUtils.unzipParts(zipStream, new ArchiveUtils.PartListener() {
            @Override
            public boolean onPartCompletion(String fileName, byte[] partBytes) {
                zipMap.put(fileName, partBytes);
                return true;
            }
        });

        // A false result from unzipParts discards every part collected so far.
        if (!result) {
            return null;
        }

        List<NTPostalCodeShapeAreaPolygonFeature> resultList = new ArrayList<>();

        try {
            // Parts are processed in HashMap iteration order, so the order of features across
            // parts does not follow archive order.
            for (Map.Entry<String, byte[]> entrySet : zipMap.entrySet()) {
                NTGeoBufRoot parseData = NTGeoBufRoot.parse(Geobuf.Data.parseFrom(entrySet.getValue()));
                // For example, two parts, one with three features of which one lacks postalcode
                // and one with two complete features, give a list of four.
                for (NTGeoBufFeature feature : parseData.getFeatures()) {
                    // Features missing any required property are skipped rather than failing the
                    // whole parse.
                    if (!hasRequiredProperties(feature)) {
                        continue;
                    }
                    // Each getter reads the same type that hasRequiredProperties checked, e.g.
                    // ntjcode is read as a long and indices as JSON.
                    NTPostalCodeShapeAreaPolygonProperty property = NTPostalCodeShapeAreaPolygonProperty.builder().pid(feature.getPropertyAsString(KEY_PID))
                            .postalcode(feature.getPropertyAsString(KEY_POSTALCODE)).ntjCode(feature.getPropertyAsLong(KEY_NTJCODE))
                            .indices(feature.getPropertyAsJson(KEY_INDICES)).build();
                    NTPostalCodeShapeAreaPolygonFeature postalCodeShapeAreaPolygonFeature = new NTPostalCodeShapeAreaPolygonFeature(property, feature.getGeometry());
                    resultList.add(postalCodeShapeAreaPolygonFeature);
                }
            }
        } catch (InvalidProtocolBufferException | IndexOutOfBoundsException e) {
            // One bad part discards the features from every part already parsed.
            return null;
        }

        return new NTPostalCodeShapeAreaPolygonMainInfo(resultList);
    }

    /**
     * 必須プロパティが存在するか確認.
     *
     * @param feature ジオメトリ
     * @return {@code true} ... 存在する<br>{@code false} ... 存在しない
     */
    private static boolean hasRequiredProperties(NTGeoBufFeature feature) {
        // Checks stop at the first missing property; each check uses the typed accessor that
        // matches the getter used in createFromProtoBufZip.
        if (!feature.hasPropertyAsString(KEY_PID)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_POSTALCODE)) {
            return false;
        }
        if (!feature.hasPropertyAsLong(KEY_NTJCODE)) {
            return false;
        }
        if (!feature.hasPropertyAsJson(KEY_INDICES)) {
            return false;
        }
        return true;
    }

    /**
     * ジオメトリの情報群の取得.
     *
     * @return ジオメトリの情報群
     */
    public List<NTPostalCodeShapeAreaPolygonFeature> getFeatureList() {
        return mFeatureList;
    }
}
