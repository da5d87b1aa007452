package com.sysazo.local.navitimetruck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Robolectric pipeline reads the app's own resources and manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppResourcesTest {

    @Test
    public void readsAppStringAndResolvesManifestLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.sysazo.local.navitimetruck", context.getPackageName());
        String appName = context.getString(R.string.app_name);
        assertNotNull(appName);
        assertFalse(appName.isEmpty());

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull(info);
        assertEquals("com.sysazo.local.navitimetruck.NTMainSysazo", info.activityInfo.name);
    }
}
