package com.brivotra.alahlyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivotra.alahlyapp.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherHandsOverToHomeWhichShowsTheServersTopNews() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity home = host.startFromLauncher();
            host.settle(3000);
            assertEquals(HomeActivity.class, home.getClass());
            List<String> texts = AppHost.texts(home.getWindow().getDecorView());
            // The newest top news (flag 1) of stubs/server/seed.json.
            assertTrue(texts.toString(), texts.contains("الأهلي يفوز على الزمالك في قمة الدوري"));
        } finally {
            host.server.stop();
        }
    }
}
