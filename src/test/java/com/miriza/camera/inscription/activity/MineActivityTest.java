/*
 * Drives MineActivity's settings list: it checks each of the five rows' icon resource and the page
 * each row starts. It then opens Feedback and About Us with the exact intents captured and
 * searches their views for the expected text. Finally it checks that the back button finishes the
 * page.
 */
package com.miriza.camera.inscription.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.common.AppConfig;
import com.miriza.camera.inscription.loginAndVip.ui.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /** Back closes the page; the five rows show their own icons and open their pages. */
    @Test
    public void backAndFiveRows() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = mine.findViewById(R.id.recycler_mine);
        // icons and pages run parallel to the adapter positions: row i must show icons[i] and open
        // pages[i].
        int[] icons = {R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback, R.mipmap.icon_set_about_us,
                R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_user_agreement};
        Class<?>[] pages = {RegisterActivity.class, FeedbackActivity.class, AboutUsActivity.class,
                PrivacyActivity.class, PrivacyActivity.class};
        assertEquals(5, rows.getAdapter().getItemCount());
        Intent[] opened = new Intent[5];
        for (int i = 0; i < 5; i++) {
            // Relies on all five rows being laid out after setup and idle; a row that is not laid
            // out gives null here.
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            ImageView icon = row.findViewById(R.id.iv_mine_item);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // once, in order.
            opened[i] = shadowOf(mine).getNextStartedActivity();
            assertEquals(pages[i].getName(), opened[i].getComponent().getClassName());
        }
        // The last two rows both open PrivacyActivity and differ only by the type extra, 0 and 1;
        // the -1 default would show a missing extra.
        assertEquals(0, opened[3].getIntExtra("type", -1));
        assertEquals(1, opened[4].getIntExtra("type", -1));

        // Built from the captured intent, so the page gets exactly what the row sent.
        assertShows(Robolectric.buildActivity(FeedbackActivity.class, opened[1]).setup().get(), AppConfig.qq);
        assertShows(Robolectric.buildActivity(AboutUsActivity.class, opened[2]).setup().get(),
                mine.getString(R.string.app_name), "1.0", mine.getString(R.string.companyname), AppConfig.qq);

        mine.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(mine.isFinishing());
    }

    private static void assertShows(Activity page, String... parts) {
        for (String part : parts) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches substrings regardless of case, so a part inside longer
            // text still counts.
            page.getWindow().getDecorView().findViewsWithText(found, part, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(part, found.isEmpty());
        }
    }
}
