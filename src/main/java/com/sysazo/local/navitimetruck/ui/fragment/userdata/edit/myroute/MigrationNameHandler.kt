/*
 * Sends the entered name to the fragment for registration, with a null date.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

/**
 * 名称設定ハンドラ
 */
internal class MigrationNameHandler(
    private val fragment: MyRoutePlanEditFragment,
) : (String) -> Unit {

    override fun invoke(name: String) {
        fragment.registerMyRoutePlan(null, name)
    }
}
