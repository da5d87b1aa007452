/*
 * Loads a marker's 3D model from a ".fbxes" file under a given directory; when that file does not
 * exist it notifies the inherited not-found listener, if one is set, and returns null instead of a
 * model.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.gl.objes.NTNvFbxes;
import com.sysazo.components.map3.type.NTAbstract3DModel;

import java.io.File;

/**
 * FBX形式のマーカーモデルクラス
 */
public class FbxMarkerModel extends NTAbstract3DModel {

    private String directory;

    public FbxMarkerModel(Context context, String directory, String fileName) {
        super(context, fileName);
        this.directory = directory;
    }

    @Override
    protected NTNvFbxes createModel() {
        // Example: directory "/a" and modelName "pin" give "/a/pin.fbxes" where the separator is
        // "/".
        String modelPath = directory + File.separator + modelName + ".fbxes";
        if (!new File(modelPath).exists()) {
            if (fileNotFoundListener != null) {
                fileNotFoundListener.onFileNotFound(directory, modelName);
            }
            return null;
        }
        return new NTNvFbxes(modelPath);
    }

}
