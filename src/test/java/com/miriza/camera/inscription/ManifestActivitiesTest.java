/*
 * Smoke test that reads the activity list from the package manager and builds each activity
 * through its startup lifecycle, so any activity whose layout or startup code throws fails the
 * test. A user is saved first, so pages that read the current user find one signed in.
 */
package com.miriza.camera.inscription;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.miriza.camera.inscription.loginAndVip.model.User;
import com.miriza.camera.inscription.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    /** Every activity that the manifest declares opens with its layout, views and resources. */
    @Test
    public void everyActivityInTheManifestOpens() throws Exception {
        // Runs before the user is saved and before any activity is built.
        StandIns.start();
        User user = new User();
        user.setUsername("manifest1");
        user.setLoginType("1");
        // Saved through UserManager, so every page that reads the current user sees this one; the
        // test sets no VIP flag.
        UserManager.getInstance().saveUser(user);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // The manifest name is loaded by class name, and asSubclass fails at once if an entry
            // is not an Activity; setup() runs create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup().get();
            // Drains posted main-thread work, so startup code that was posted also runs before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(info.name, activity.getWindow().getDecorView());
        }
    }
}
