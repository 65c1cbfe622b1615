// Stand-in for the Android device the app runs on: Robolectric hosts it, against the stub server on 127.0.0.1.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Starts the stub server, points the app at it and starts activities the way the system would. */
public class AppHost {
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

    public AppHost() throws Exception {
        server = StubServer.start(0);
        System.setProperty("alahly.server", server.baseUrl());
        // Frames don't move the clock on: a spinner or slider animation would otherwise keep the looper busy.
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the manifest's launcher activity and follows the activity it hands over to. */
    public Activity startFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next == null ? splash : start(next);
    }

    /**
     * Creates, starts and resumes the activity the intent names. As the system does, it first destroys
     * the started activities that have finished; a singleTask activity that is still running gets the
     * intent in onNewIntent instead, and the activities started after it close.
     */
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (ActivityController<? extends Activity> finished : new ArrayList<ActivityController<? extends Activity>>(started)) {
            if (finished.get().isFinishing()) {
                close(finished);
            }
        }
        ActivityController<? extends Activity> running = null;
        int launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (ActivityController<? extends Activity> controller : started) {
            if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && controller.get().getClass() == type) {
                running = controller;
            }
        }
        if (running == null) {
            running = Robolectric.buildActivity(type, intent).setup();
            started.add(running);
        } else {
            while (started.get(started.size() - 1) != running) {
                started.get(started.size() - 1).get().finish();
                close(started.get(started.size() - 1));
            }
            running.newIntent(intent);
        }
        settle(1000);
        return running.get();
    }

    private void close(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        started.remove(controller);
    }

    /** Runs the main looper while background requests come back, for about the given time. */
    public void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
