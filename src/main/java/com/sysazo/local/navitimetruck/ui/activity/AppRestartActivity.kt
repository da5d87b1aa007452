/*
 * Restarts the app by ending the process whose id was placed in the launch intent, optionally
 * starting NTMainSysazo as a new task, and then ending its own process. createIntent records the
 * caller's process id and the restart choice, and onCreate reads them back in that order.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import com.sysazo.local.navitimetruck.NTMainSysazo

/**
 * アプリ再起動用のダミーアクティビティ
 *
 * [createIntent]で生成したIntentの実行順序は以下
 *
 * [createIntent]で自作アプリを起動
 *   ↓
 * このActivityが開き自アプリのプロセスをkill(→すべて停止)
 *   ↓
 * さらにスタートアップのActivityとしてのプロセスを追加作成＆開始
 *   ↓
 * 自アプリ再起動完了・このダミーアクティビティのみ(そのプロセスも)が終了
 *
 * ※'needsRestart'で再起動せずこのアクティビティのみ終了するだけの選択肢もある
 */
class AppRestartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing pid extra reads as -1, and a missing restart flag reads as true, which matches
        // the default in createIntent.
        val mainPid = intent.getIntExtra(EXTRA_MAIN_PID, -1)
        val needsRestart = intent.getBooleanExtra(NEEDS_RESTART, true)

        Process.killProcess(mainPid)

        // 対象アクティビティを含むアプリ再起動
        if(needsRestart) {
            val appContext = applicationContext
            // The MAIN action with an explicit class name launches NTMainSysazo, and
            // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context
            // rather than an activity.
            Intent("android.intent.action.MAIN").apply {
                setClassName(appContext.packageName, NTMainSysazo::class.java.name)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                appContext.startActivity(it)
            }
        }

        // 自アクティビティ終了
        finish()

        // Ending the current process last also ends the process this activity runs in.
        Process.killProcess(Process.myPid())
    }

    companion object {
        private const val EXTRA_MAIN_PID = "AppRestartActivity.main_pid"
        private const val NEEDS_RESTART = "AppRestartActivity.needs_restart"

        /**
         * Must be called from the process that is to be restarted, because Process.myPid here
         * fixes which process onCreate ends.
         */
        fun createIntent(context: Context, needsRestart: Boolean = true): Intent {
            return Intent().apply {
                setClassName(context.packageName, AppRestartActivity::class.java.name)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(EXTRA_MAIN_PID, Process.myPid())
                putExtra(NEEDS_RESTART, needsRestart)
            }
        }
    }
}
