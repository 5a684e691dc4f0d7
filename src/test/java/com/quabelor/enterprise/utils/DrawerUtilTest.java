/*
 * Drives the overview screen's side drawer under Robolectric on a 1200dp-high screen. The test
 * saves one 150-minute entry this week, opens the drawer from the toolbar and checks the header's
 * week, hours and earnings and the menu item texts. It then follows Info to InfoActivity and its
 * mail intent. Finally it signs in again with AMOUNT_READ and rebuilds the drawer, so that the
 * header adds the earnings. findText and itemNames read texts from the live view tree, so they see
 * only views that have been laid out.
 */
package com.quabelor.enterprise.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.info.InfoActivity;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.overview.OverviewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DrawerUtilTest {

    /**
     * Rule that tracks syncs started during the test.
     */
    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    /**
     * Searches depth-first and returns the first TextView in pre-order whose text equals the given
     * text exactly; it returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, in screen order; rows with no
     * material_drawer_name view are skipped.
     */
    private static List<String> itemNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.material_drawer_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void theDrawerShowsThisWeekAndOpensInfo() {
        OverviewActivityTest.signIn("TE_CREATE");
        OverviewActivityTest.saveProject("Acme", "Website", 40);
        int week = TTEDateUtil.getWeekOfYear(new Date());
        // Day index 0 of the current week puts the entry inside this week's totals; 150 minutes is
        // what the header later shows as "2h 30m".
        OverviewActivityTest.saveEntry("Acme", "Website", OverviewActivityTest.dayOfWeek(TTEDateUtil.getWeekYear(new Date()), week, 0), 150, 40);
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();

        // the toolbar's navigation button opens the side menu
        Toolbar toolbar = activity.findViewById(R.id.custom_toolbar);
        // The loop keeps the last ImageButton among the toolbar's direct children; if there were
        // none, performClick below would throw NullPointerException.
        ImageButton navigation = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                navigation = (ImageButton) toolbar.getChildAt(i);
            }
        }
        navigation.performClick();
        // the drawer slides in while the window is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 1200, Bitmap.Config.ARGB_8888));
        // Advances the main looper by 16 ms and draws the window on each pass, up to 100 passes
        // (1.6 s of looper time), stopping as soon as the drawer reports itself open.
        for (int i = 0; i < 100 && !DrawerUtil.drawer.isDrawerOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(DrawerUtil.drawer.isDrawerOpen());

        View header = DrawerUtil.drawer.getHeader();
        // The week number shown is the one TTEDateUtil computes for today.
        assertEquals("Week " + week, ((TextView) header.findViewById(R.id.textViewWeekNumber)).getText().toString());
        // no AMOUNT_READ: the hours without earnings
        assertEquals("2h 30m  ", ((TextView) header.findViewById(R.id.textViewHoursEarning)).getText().toString());
        RecyclerView list = DrawerUtil.drawer.getRecyclerView();
        List<String> names = itemNames(list);
        // the default menu of an admin with project timesheets (no clock), then Settings, Info and Sign out
        List<String> expected = new ArrayList<>();
        for (int name : new int[]{R.string.team, R.string.timer, R.string.hours_and_vacation, R.string.duty_roster,
                R.string.appointment_scheduling, R.string.overview, R.string.leave_management, R.string.expenses,
                R.string.projects, R.string.clients, R.string.workspaces, R.string.settings, R.string.info}) {
            expected.add(activity.getString(name));
        }
        // The sign-out row shows its label and the account name on two lines.
        expected.add(activity.getString(R.string.sign_out) + "\nanna@example.com");
        assertEquals(expected, names);

        ((View) findText(list, "Info").getParent().getParent()).performClick();

        // The click went to the row two parents above the "Info" text view.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("Info", ((TextView) info.findViewById(R.id.toolbarTitle)).getText().toString());
        assertNotNull(((TextView) info.findViewById(R.id.info_app_version)).getText());
        info.findViewById(R.id.info_send_mail).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first EXTRA_EMAIL recipient is the support address.
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // with AMOUNT_READ the header adds the week's earnings
        OverviewActivityTest.signIn("TE_CREATE", "AMOUNT_READ");
        // The drawer is built anew, so the header reads the new sign-in. 150 min at 40 per hour
        // gives 2.5 × 40 = $100.00.
        header = DrawerUtil.createDrawer(activity, toolbar).getHeader();
        assertEquals("2h 30m  $100.00", ((TextView) header.findViewById(R.id.textViewHoursEarning)).getText().toString());
    }
}
