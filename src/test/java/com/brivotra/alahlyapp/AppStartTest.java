/*
 * Starts the app as the launcher would, under an Arabic locale, and checks three things. The
 * launcher must hand over to HomeActivity, whose view tree shows the newest top news from the
 * server seed. The header's menu button must then open the left drawer. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package com.brivotra.alahlyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivotra.alahlyapp.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ar")
public class AppStartTest {
    @Test
    public void launcherHandsOverToHomeWhichShowsTheServersTopNewsAndOpensTheMenu() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity home = host.startFromLauncher();
            host.settle(3000);
            assertEquals(HomeActivity.class, home.getClass());
            List<String> texts = AppHost.texts(home.getWindow().getDecorView());
            // The newest top news (flag 1) of stubs/server/seed.json.
            assertTrue(texts.toString(), texts.contains("الأهلي يفوز على الزمالك في قمة الدوري"));

            // the header's menu button, in Arabic (right to left)
            home.findViewById(R.id.menu).performClick();
            // The drawer slides open over many frames, so the clock is moved in twenty 50 ms
            // steps, one second in all, before the open state is asserted.
            for (int i = 0; i < 20; i++) {
                host.settle(50);
                AppHost.screenshot(home, "target/start/menu.png"); // frames move the drawer
            }
            assertTrue(((HomeActivity) home).drawerLayout.isDrawerOpen(((HomeActivity) home).leftDrawer));
        } finally {
            host.server.stop();
        }
    }
}
