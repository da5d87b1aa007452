/*
 * Lookup tables that turn an NTGLView.NTGLTextureType constant into a small case number by
 * indexing with the constant's ordinal(). Both arrays are filled the same way when the class is
 * first loaded: NORMAL is 1, PRESSED is 2, SELECTED is 3 and DISABLED is 4.
 */
package app.map.enums;

import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;

/**
 * Ordinal lookup tables for switches over {@link NTGLView.NTGLTextureType}.
 */
public final class GLTextureSwitchMap {
    /**
     * Sized to the enum's current constant count, so each ordinal is a valid index; any constant
     * not assigned below keeps 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType = new int[NTGLView.NTGLTextureType.values().length];
    public static final int[] $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType$;

    static {
        NTGLView.NTGLTextureType normal = NTGLView.NTGLTextureType.NORMAL;
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType[normal.ordinal()] = 1;
        NTGLView.NTGLTextureType pressed = NTGLView.NTGLTextureType.PRESSED;
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType[pressed.ordinal()] = 2;
        NTGLView.NTGLTextureType selected = NTGLView.NTGLTextureType.SELECTED;
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType[selected.ordinal()] = 3;
        NTGLView.NTGLTextureType disabled = NTGLView.NTGLTextureType.DISABLED;
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType[disabled.ordinal()] = 4;
        // Assigned inside the static block so that it can reuse the constants read above; its
        // contents equal the first table's.
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType$ = new int[NTGLView.NTGLTextureType.values().length];
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType$[normal.ordinal()] = 1;
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType$[pressed.ordinal()] = 2;
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType$[selected.ordinal()] = 3;
        $SwitchMap$com$sysazo$components$map3$render$layer$internal$widget$NTGLView$NTGLTextureType$[disabled.ordinal()] = 4;
    }
}
