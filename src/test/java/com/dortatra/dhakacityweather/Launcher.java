/*
 * Keeps the app's AsyncTasks on a paused executor, so each print shows the screen both before and
 * after the loaders that a step started have run. One ActivityController is held at a time and
 * replaced on restart, while toastsSeen carries across steps and restarts so that each print
 * reports only the toasts new since the last one.
 */
package com.dortatra.dhakacityweather;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: runs WeatherActivity in Robolectric, its host here, against the weather service
 * that weather.api.url names, and prints the screen. Then it performs the steps in launcher.steps,
 * comma-separated, printing the screen after each: a menu item id (action_bangla, action_english,
 * action_update) or restart. The default test run leaves it out: run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Holds queued AsyncTasks once run() installs it; nothing runs until finishLoaders calls
     * runAll.
     */
    private final PausedExecutorService loaders = new PausedExecutorService();
    /**
     * Toasts already reported: with 2 seen and 4 shown, the next print says 2 new.
     */
    private int toastsSeen;

    @Test
    public void run() {
        // The cache's cursors are never closed; keep their reports out of the screen's print.
        CloseGuard.setEnabled(false);
        // Installed before start(), so the loaders that the first setup queues are held too.
        ShadowPausedAsyncTask.overrideExecutor(loaders);
        ActivityController<WeatherActivity> app = start();
        // An unset property splits to one empty string, which isEmpty skips; "action_update,
        // restart" gives two steps after trim.
        for (String step : System.getProperty("launcher.steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.equals("restart")) {
                app.pause().stop().destroy();
                app = start();
                continue;
            }
            WeatherActivity activity = app.get();
            // getIdentifier returns 0 for a name with no id resource.
            int id = activity.getResources().getIdentifier(step, "id", activity.getPackageName());
            activity.onOptionsItemSelected(new RoboMenuItem(id));
            print("after menu " + step, activity);
            // The print above shows the step's immediate effect; the loaders it queued run here.
            finishLoaders(activity);
        }
    }

    private ActivityController<WeatherActivity> start() {
        // setup() takes the activity through create, start and resume, so the print that follows
        // comes before any network answer is applied.
        ActivityController<WeatherActivity> app = Robolectric.buildActivity(WeatherActivity.class).setup();
        print("opened, from the cache", app.get());
        finishLoaders(app.get());
        return app;
    }

    private void finishLoaders(WeatherActivity activity) {
        // No extra print when the step queued nothing.
        if (loaders.hasQueuedTasks()) {
            loaders.runAll();
            // Runs the main-thread work the finished tasks posted, such as their result callbacks,
            // before printing.
            shadowOf(Looper.getMainLooper()).idle();
            print("after both loaders finished", activity);
        }
    }

    private void print(String when, WeatherActivity activity) {
        StringBuilder out = new StringBuilder("==== " + when + " ====\n");
        out.append("title: ").append(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()).append('\n');
        out.append(fields(activity.findViewById(android.R.id.content), activity,
                "updated_field", "details_field", "current_temperature_field", "icon_image_main", "humidity_field", "wind_field"));
        for (int i = 1; i <= 5; i++) {
            // Each day block is searched on its own, since its field ids repeat in every block.
            View day = activity.findViewById(activity.getResources().getIdentifier("forcast_layout_" + i, "id", activity.getPackageName()));
            out.append("day ").append(i).append(" | ")
                    .append(fields(day, activity, "day_field", "image_icon_perday", "details_field", "wind_field", "humidity_field").replace('\n', ' '))
                    .append('\n');
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            out.append("toasts: ").append(ShadowToast.shownToastCount() - toastsSeen)
                    .append(" new, the latest: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsSeen = ShadowToast.shownToastCount();
        }
        // Scans every Ads log the run has made, so once an interstitial is shown, every later
        // print says true.
        boolean adShown = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            adShown |= item.msg.startsWith("interstitial shown");
        }
        out.append("interstitial shown: ").append(adShown).append('\n');
        System.out.println(out);
    }

    /**
     * Image views give the drawable's resource entry name, or (none) when there is no drawable or
     * it was not built from a resource; every other view is read as a TextView, so each name must
     * match a view under root.
     */
    private String fields(View root, WeatherActivity activity, String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            View view = root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            out.append(name).append(": ");
            if (view instanceof ImageView) {
                Drawable icon = ((ImageView) view).getDrawable();
                int res = icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
                out.append(res == 0 ? "(none)" : activity.getResources().getResourceEntryName(res));
            } else {
                out.append(((TextView) view).getText());
            }
            out.append('\n');
        }
        return out.toString();
    }
}
