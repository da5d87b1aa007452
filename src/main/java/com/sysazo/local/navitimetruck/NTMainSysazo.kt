/*
 * Entry activity that stores the launching intent in the application object and immediately starts
 * MainTaskRootActivity in a new task, then finishes; an intent delivered later replaces the saved
 * one.
 */
package com.sysazo.local.navitimetruck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sysazo.application.TruckApplication

class NTMainSysazo : Activity() {

    private var truckApplication: TruckApplication? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the application is not a TruckApplication, in which case no intent is saved.
        truckApplication = application as? TruckApplication
        truckApplication?.setSavedIntent(intent) // インテントを保存しておく

        // MainTaskRootActivityに遷移し、この画面をfinishする
        startActivity(
                Intent(this, MainTaskRootActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        truckApplication?.setSavedIntent(intent)  // インテントを保存しておく
    }

    companion object {
        private val TAG = NTMainSysazo::class.java.simpleName
    }
}
