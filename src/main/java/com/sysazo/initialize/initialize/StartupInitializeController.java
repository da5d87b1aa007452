/*
 * Supplies the startup task order: category, startup info, billing restore, user status, then user
 * data, which the base controller runs head first.
 */
package com.sysazo.initialize.initialize;

import java.util.ArrayList;

import com.sysazo.initialize.initialize.task.InitializeTask;

/**
 * 起動時に初期化処理を制御するController.<br>
 */
class StartupInitializeController extends InitializeController {

    StartupInitializeController(InitializeFragment fragment, InitializeCallback callback) {
        super(fragment, callback);
    }

    @Override
    protected ArrayList<InitializeTask> createTaskList() {
        final ArrayList<InitializeTask> taskList = new ArrayList<>();
        // MBEL_STARTUP is not listed, so this controller never creates a MbelStartupTask.
        taskList.add(createTask(InitializeUtils.TaskType.CATEGORY));
        taskList.add(createTask(InitializeUtils.TaskType.STARTUP_INFO));
        taskList.add(createTask(InitializeUtils.TaskType.BILLING_RESTORE));
        taskList.add(createTask(InitializeUtils.TaskType.USER_STATUS));
        taskList.add(createTask(InitializeUtils.TaskType.USER_DATA));
        return taskList;
    }
}
