/*
 * Loads a character model from an asset archive only after a shared helper has extracted it to a
 * temporary directory. isPreparing and createModel both ask the helper for the copy state of this
 * directory and model name. Until that state is DONE, createModel returns null, and it starts the
 * copy when none has begun; once DONE it builds the model from the extracted .fbxes file.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTAssets3DModelHelper;
import com.sysazo.components.map3.render.internal.NTAssets3DModelHelper.NTModelCopyState;
import com.sysazo.components.map3.render.ndk.gl.objes.NTNvFbxes;
import com.sysazo.components.map3.type.NTAbstract3DModel;

import java.io.File;

/**
 * A character marker model shipped in the app's assets (directory/name.zip). The archive is
 * extracted to a temporary directory first; the model loads once it is there.
 */
public class NaviCharaModel extends NTAbstract3DModel {

    private final String directory;

    public NaviCharaModel(Context context, String directory, String fileName) {
        super(context, fileName);
        this.directory = directory;
    }

    private NTModelCopyState copyState() {
        NTAssets3DModelHelper helper = NTAssets3DModelHelper.getInstance();
        helper.initialize(context);
        return helper.getCopyState(directory, modelName);
    }

    @Override
    protected boolean isPreparing() {
        return copyState() != NTModelCopyState.DONE;
    }

    @Override
    protected NTNvFbxes createModel() {
        NTAssets3DModelHelper helper = NTAssets3DModelHelper.getInstance();
        NTModelCopyState state = copyState();
        if (state == NTModelCopyState.DONE) {
            // For directory "chara" and model "pin", the path is the temp path followed by
            // chara/pin/pin.fbxes.
            return new NTNvFbxes(helper.getTempPath() + File.separator + directory + File.separator
                    + modelName + File.separator + modelName + ".fbxes");
        }
        if (state == NTModelCopyState.NONE) {
            // Only NONE starts a copy; any other state that is not DONE returns null without
            // asking again.
            helper.requestCopy(context.getAssets(), directory, modelName, null);
        }
        return null;
    }
}
