package org.bridedor.launchbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lets a test wait for what the app does later: database deliveries on the main looper and the
 * app's AsyncTasks, which run on a real background thread.
 */
public final class TestSupport {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    static {
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
    }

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

    /** Runs the main looper and the background thread until neither has anything left to do. */
    public static void settle() {
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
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
