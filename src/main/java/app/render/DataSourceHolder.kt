/*
 * Exposes the native data-source handle held by an implementing wrapper.
 */
package app.render

import com.sysazo.components.map3.render.ndk.mapengine.NativeIDataSource

interface DataSourceHolder {
    val native: NativeIDataSource
}
