package com.sysazo.trafficmap.data.json;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.sysazo.trafficmap.util.ResourceUtils;
import com.sysazo.trafficmap.util.StoragePathBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * JSONファイルをオブジェクトに変換するクラス。
 */
@Deprecated
public class JsonConverter {

    /**
     * ファイルをオブジェクトに変換。
     *
     * @param <T>      変換先オブジェクト型情報
     * @param filePath 変換元ファイルのパス
     * @param clazz    変換先のクラス型情報
     * @return 変換結果
     * @throws IOException IO例外
     */
    public static <T> T convert(Context context, String filePath, StoragePathBuilder pathBuilder, Class<T> clazz) throws IOException {
        // The built path is read according to the builder's storage type.
        String resultPath = pathBuilder.buildPath(context, filePath);
        // APPLICATION and EXTERNAL read from the file system, ASSETS through openAssets; any other
        // type throws.
        switch (pathBuilder.getStorageType()) {
            case APPLICATION:
            case EXTERNAL:
                return convert(new File(resultPath), clazz);

            case ASSETS:
                return convert(ResourceUtils.openAssets(context, resultPath), clazz);

            default:
                throw new IllegalArgumentException("convert error");
        }
    }

    /**
     * JSONに関する情報を保持するオブジェクト生成用jar Gsonのインスタンス作成。
     *
     * @return jsonをオブジェクトで扱うためのインスタンス
     */
    private static Gson createGson() {
        // Maps underscore JSON keys to camel-case fields, e.g. "state_code" fills stateCode.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    /**
     * ストリームをオブジェクトに変換。
     *
     * @param inputStream 変換元のストリーム
     * @param clazz       変換先のクラス型情報
     * @return 変換結果
     * @throws IOException IO例外
     */
    public static <T> T convert(InputStream inputStream, Class<T> clazz) throws IOException {
        try {
            // UTF-8 is fixed here, and the stream is closed in finally even when parsing throws.
            JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            return createGson().fromJson(jsonReader, clazz);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * ファイルをオブジェクトに変換。
     *
     * @param file  変換元ファイル
     * @param clazz 変換先のクラス型情報
     * @return 変換結果
     * @throws FileNotFoundException ファイルが無い場合
     */
    public static <T> T convert(File file, Class<T> clazz) throws FileNotFoundException {
        // Decodes with the platform default charset, unlike the stream overload.
        FileReader fileReader = new FileReader(file);
        try {
            JsonReader jsonReader = new JsonReader(fileReader);
            return createGson().fromJson(jsonReader, clazz);
        } finally {
            try {
                fileReader.close();
            } catch (IOException ignored) {
                // A close failure does not affect the parsed result.
            }
        }
    }
}
