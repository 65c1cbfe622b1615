// The start: runs the app in its host here (Robolectric) against the stub server; `mvn -Pstart test`.
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ar-w360dp-h720dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity home = host.startFromLauncher();
        // Unlike on a device, queued main-thread work runs here only while settle idles the
        // looper.
        host.settle(4000);
        System.out.println("== " + home.getClass().getSimpleName() + " shows:");
        for (String text : AppHost.texts(home.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        System.out.println("== screenshot: " + AppHost.screenshot(home, "target/start/home.png").getAbsolutePath());
        host.server.stop();
    }
}
