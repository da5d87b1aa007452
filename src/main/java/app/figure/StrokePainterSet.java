/*
 * Pairs the stroke style tag of a line info with the painters built from that info's stroke style
 * list. GeoJsonFigureLayer keeps one set per line info, compares the stored tag with the info's
 * current tag to spot a style change, and calls destroy or unload to release the painters.
 */
package app.figure;

import app.render.GraphicContext;
import stroke.StrokePainterFactory;

import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.List;

public class StrokePainterSet {

    /** ペインター */
    private List<INTNvGLStrokePainter> painters;

    /** タグ情報 */
    private Object styleTag;

    /**
     * コンストラクタで積み込み
     * @param styleTag スタイルタグ
     * @param painters ペインターリスト
     */
    private StrokePainterSet(Object styleTag, List<INTNvGLStrokePainter> painters) {
        this.styleTag = styleTag;
        this.painters = painters;
    }

    /**
     * ストローク情報からペインターセットを作成します
     * @param lineInfo ストローク情報
     * @return 作成されたペインターセット
     */
    public static StrokePainterSet create(final NTGeoJsonFigureLineInfo lineInfo) {
        // The tag is captured together with the painters, so a later tag comparison shows whether
        // these painters still match the info's style.
        List<INTNvGLStrokePainter> painterList = StrokePainterFactory.createPainters(lineInfo.getStrokeStyleList());
        return new StrokePainterSet(lineInfo.getStrokeStyleTag(), painterList);
    }

    /**
     * ペインターを破棄します
     * @param gl GLコンテキスト
     */
    public void destroy(GraphicContext gl) {
        // The list is left in place, so getPainters still returns the destroyed painters.
        for (INTNvGLStrokePainter painter : painters) {
            painter.destroy(gl);
        }
    }

    /**
     * ペインター情報を取得します
     * @return ペインター情報
     */
    public List<INTNvGLStrokePainter> getPainters() {
        return painters;
    }

    /**
     * スタイル情報を取得します
     * @return スタイル情報
     */
    public Object getStyleTag() {
        return styleTag;
    }

    /**
     * リソースを解放します
     */
    public void unload() {
        for (INTNvGLStrokePainter painter : painters) {
            painter.onUnload();
        }
    }

}
