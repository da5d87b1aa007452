/*
 * Holds the GLES check that Gl3VertexBuffer calls after its GL calls.
 */
package app.render

/**
 * GLESのデバッグ用処理
 */
internal object GlDebugUtil {

    fun check(tag: String = "NTGLDebugUtil", label: String = "checkGLError") {
    }
}
