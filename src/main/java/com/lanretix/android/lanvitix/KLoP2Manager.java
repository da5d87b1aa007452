/*
 * Manages a fixed set of optional modules, loaded by class name behind the Klop2Manager interface,
 * along with a foreground service they share. init must run first: it loads the modules once,
 * initialises each one with a job number, stores the context, merges the user agreement across
 * modules and then starts or stops the service. The public setters pass a call on to every module
 * and fold their int results into one code, where 0 beats any other value and 2 is the default.
 * All state is static, so one manager serves the whole process.
 */
package com.lanretix.android.lanvitix;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanretix.android.lanvitix.service.KLoP2ForegroundService;

import java.util.ArrayList;
import java.util.List;

import lanvitix.Klop2Manager;
import logging.LogUtil;

public class KLoP2Manager {
    private static final String TAG = "KLoP2Manager";
    /**
     * Holds only the modules whose classes were found and instantiated; loadedModuleNames grows in
     * step with it.
     */
    private static final List<Klop2Manager> modules = new ArrayList();
    /**
     * createModules tries these names in this order; a missing class is logged and skipped, so any
     * subset may be present at runtime.
     */
    private static final List<String> moduleClassNames = new ArrayList<String>() {
        {
            this.add("com.lanretix.android.cheis.interfaces.CheisModuleInterface");
            this.add("com.lanretix.android.klop.KLoPModuleInterface");
            this.add("com.android.alog.AlogModuleInterface");
        }
    };
    /**
     * Set from init, and together with user agreement it decides whether the service may run.
     */
    private static boolean useForegroundService = false;
    private static boolean userAgreed = false;
    private static Context appContext = null;
    private static final List<String> loadedModuleNames = new ArrayList<>();

    /**
     * The class needs a public no-argument constructor and must implement Klop2Manager. A failed
     * cast or constructor is caught by the generic handler and logged, so one bad module does not
     * stop the others.
     */
    private static void addModule(String moduleClassName) {
        if (moduleClassName == null) {
            return;
        }
        try {
            Class<?> aClass = Class.forName(moduleClassName);
            Klop2Manager moduleInterface = (Klop2Manager)aClass.newInstance();
            modules.add(moduleInterface);
            loadedModuleNames.add(moduleClassName);
        }
        catch (ClassNotFoundException e) {
            LogUtil.log(TAG, "addModule(): " + moduleClassName + " module if class not exist.");
        }
        catch (Exception e) {
            LogUtil.log(TAG, "addModule(): " + moduleClassName + ", exception:" + e.getMessage());
        }
    }

    /**
     * API 23 and later use Context.checkSelfPermission; older versions use
     * PackageManager.checkPermission. Both need appContext, so this must not run before init
     * stores it.
     */
    private static boolean checkFgsPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = appContext.checkSelfPermission("android.permission.FOREGROUND_SERVICE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                LogUtil.log(TAG, "checkFgsPermission(): foreground service permission not granted.");
                return false;
            }
        } else {
            String packageName = appContext.getPackageName();
            PackageManager pm = appContext.getPackageManager();
            if (PackageManager.PERMISSION_GRANTED != pm.checkPermission("android.permission.FOREGROUND_SERVICE", packageName)) {
                LogUtil.log(TAG, "checkFgsPermission(): foreground service permission not granted.");
                return false;
            }
        }
        return true;
    }

    /**
     * The app counts as pre-installed when it has FLAG_SYSTEM; if its own package cannot be looked
     * up, it is treated as not pre-installed.
     */
    private static boolean isPreInstallApp() {
        PackageManager pm = appContext.getPackageManager();
        try {
            if ((pm.getPackageInfo(appContext.getPackageName(), 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                LogUtil.log(TAG, "checkPreInstallApp(): true");
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException ignored) {
            // treated as not pre-installed
        }
        LogUtil.log(TAG, "checkPreInstallApp(): false");
        return false;
    }

    /**
     * Without the permission this does nothing, not even a stop. With the feature on and agreement
     * given, a running service is left alone unless it asks for a restart; in that case it is
     * stopped and then started again, and a service that is not running is started. With either
     * flag off, a running service is stopped.
     */
    private static void controlForegroundService(boolean doUse) {
        if (!KLoP2Manager.checkFgsPermission()) {
            return;
        }
        if (useForegroundService && doUse) {
            Intent intent = new Intent(appContext, KLoP2ForegroundService.class);
            if (KLoP2ForegroundService.isServiceRunning()) {
                if (KLoP2ForegroundService.needRestartService()) {
                    try {
                        appContext.stopService(intent);
                    }
                    catch (Exception e) {
                        LogUtil.log(TAG, "controlFGService(): stopService is failed." + e.getMessage());
                    }
                } else {
                    return;
                }
            }
            try {
                appContext.startService(intent);
            }
            catch (Exception e) {
                LogUtil.log(TAG, "controlFGService(): startService is failed." + e.getMessage());
            }
        } else if (KLoP2ForegroundService.isServiceRunning()) {
            Intent intent = new Intent(appContext, KLoP2ForegroundService.class);
            try {
                appContext.stopService(intent);
            }
            catch (Exception e) {
                LogUtil.log(TAG, "controlFGService(): stopService is failed." + e.getMessage());
            }
        } else {
            LogUtil.log(TAG, "controlFGService(): foreground service is not running yet.");
        }
    }

    private static void createModules() {
        // Loads modules only once, so calling init again does not add duplicates.
        if (0 == modules.size()) {
            LogUtil.log(TAG, "createModuleIfList(): sModuleIFBaseList is empty.");
            for (String className : moduleClassNames) {
                KLoP2Manager.addModule(className);
            }
        }
    }

    /**
     * If any module already holds agreement, that consent is copied to every module and true is
     * returned. With no modules, or none agreeing, it returns false and changes nothing.
     */
    private static boolean syncUserAgreement() {
        for (Klop2Manager module : modules) {
            if (!module.getUserAgreement()) continue;
            for (Klop2Manager module2 : modules) {
                module2.setUserAgreement(true);
            }
            LogUtil.log(TAG, "getUserAgreement(): user agreement = true");
            return true;
        }
        LogUtil.log(TAG, "getUserAgreement(): user agreement = false");
        return false;
    }

    public static void init(Context context, boolean isForegroundService, Notification notification) {
        LogUtil.init(context);
        LogUtil.log(TAG, "init(): useFgService = " + isForegroundService + ", notification = " + notification);
        KLoP2Manager.createModules();
        // Job numbers start at 10001 and rise by one in list order; three loaded modules get
        // 10001, 10002 and 10003.
        int jobModuleNumber = 10000;
        for (Klop2Manager module0 : modules) {
            module0.init(context, isForegroundService, notification);
            ++jobModuleNumber;
            module0.setJobModuleNumber(jobModuleNumber);
        }
        // These are set after the modules are initialised but before the helpers below, which read
        // appContext and useForegroundService.
        useForegroundService = isForegroundService;
        appContext = context;
        KLoP2ForegroundService.setCachedNotification(notification);
        // When the app does not use the service itself, each module is given a status equal to
        // whether the app is a system app.
        if (!useForegroundService) {
            KLoP2Manager.applyForegroundServiceStatus(KLoP2Manager.isPreInstallApp());
        }
        userAgreed = KLoP2Manager.syncUserAgreement();
        KLoP2Manager.controlForegroundService(userAgreed);
    }

    public static int setForegroundServiceStatus(boolean status) {
        LogUtil.log(TAG, "setForegroundServiceStatus(): status = " + status);
        // Returns 3 until init has set the context.
        if (appContext == null) {
            LogUtil.log(TAG, "setForegroundServiceStatus(): context is null");
            return 3;
        }
        // For a system app the request is not passed on to the modules, and 0 is returned.
        if (KLoP2Manager.isPreInstallApp()) {
            return 0;
        }
        return KLoP2Manager.applyForegroundServiceStatus(status);
    }

    /**
     * Module results are folded like this: [2, 5, 0] gives 0, [5, 7] gives 7 because the last
     * non-2 value wins while none is 0, and no modules gives 2.
     */
    private static int applyForegroundServiceStatus(boolean status) {
        int result = 2;
        for (Klop2Manager module : modules) {
            int ret = module.setForegroundServiceStatus(status);
            if (ret == 0) {
                result = 0;
                continue;
            }
            if (result == 0 || ret == 2) continue;
            result = ret;
        }
        return result;
    }

    /**
     * Results are folded the same way as in applyForegroundServiceStatus. The stored agreement and
     * the service change only when some module returns 0. Before init there are no modules, so
     * this returns 2 and changes nothing.
     */
    public static int setUserAgreement(boolean isAgree) {
        LogUtil.log(TAG, "setUserAgreement(): isAgree = " + isAgree);
        int result = 2;
        for (Klop2Manager module : modules) {
            int ret = module.setUserAgreement(isAgree);
            if (ret == 0) {
                result = 0;
                continue;
            }
            if (result == 0 || ret == 2) continue;
            result = ret;
        }
        if (result == 0) {
            userAgreed = isAgree;
            KLoP2Manager.controlForegroundService(isAgree);
        }
        return result;
    }
}
