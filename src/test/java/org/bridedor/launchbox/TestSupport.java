package org.bridedor.launchbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lets a test wait for what the app does later: database deliveries on the main looper and the
 * app's AsyncTasks, which run on a real background thread.
 */
public final class TestSupport {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private TestSupport() {
    }

    /** Whether the drawee view's current image request is for this URI. */
    public static boolean shows(DraweeView<?> view, String uri) {
        return String.valueOf(view.getController()).contains("uri=" + uri + ",");
    }

    /** The view of the list's row at this adapter position. */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the screen with these extras (name, value, ...) and waits for its data. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, String... extras) {
        // Robolectric resets the override before each test; starting a screen already runs the looper.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller;
    }

    /** The screen restored from its saved state in a new process, so with a fresh presenter; waits for its data. */
    public static <T extends Activity> T restored(ActivityController<T> controller) {
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        T screen = Robolectric.buildActivity((Class<T>) controller.get().getClass(), controller.getIntent()).setup(state).get();
        settle();
        return screen;
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    public static List<AbstractFlexibleItem> items(Activity activity) {
        return ((FlexibleAdapter<AbstractFlexibleItem>) list(activity).getAdapter()).getCurrentItems();
    }

    public static String text(Activity activity, int position) {
        return ((TextView) row(list(activity), position).findViewById(R.id.headerText)).getText().toString();
    }

    /** Runs the main looper and the background thread until neither has anything left to do. */
    public static void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                BACKGROUND.submit(() -> { }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
        throw new AssertionError("the app did not settle");
    }
}
