/*
 * Starts the app as a home-screen launcher would and follows the screens it routes to, for at most
 * four screens. The MAIN/LAUNCHER intent is resolved through the package manager to an explicit
 * component. Each screen is built from the current intent, driven through its lifecycle and has
 * its main looper drained. Its class, title and visible texts are then printed. The next intent
 * that screen started becomes the following screen, so the walk ends when a screen starts nothing
 * or when the cap of four is reached. printTexts walks the view tree depth-first from the window's
 * decor view.
 */
package com.quabelor.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's host: starts it as a launcher does (the MAIN/LAUNCHER intent), follows the screens it
 * routes to and prints what each shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity picks the single best match, and its activityInfo supplies the package
        // and class that make the intent explicit; buildActivity below needs a concrete class, not
        // just an action and category.
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        for (int screens = 0; intent != null && screens < 4; screens++) {
            // The class is loaded by the component's name, and asSubclass throws a
            // ClassCastException if that component is not an Activity.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
            // as on a device, an activity that finishes in onCreate is neither started nor resumed
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            Activity activity = controller.get();
            // Draining the main looper runs work posted during the lifecycle calls, so texts set
            // asynchronously are there before printing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("title: " + activity.getTitle());
            printTexts(activity.getWindow().getDecorView());
            // getNextStartedActivity removes the intent from the shadow's queue; a null result
            // ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                System.out.println("-> started " + intent);
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so texts inside invisible containers are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a button, is printed; views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
