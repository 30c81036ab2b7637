package com.renridor;

import com.renridor.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppRun {
    @Test
    public void homePageFillsFromTheBackendAndRegistersTheDevice() {
        MainActivity home = launch(MainActivity.class);
        waitUntil("device registered", () -> server.device(uuid()) != null);
        waitUntil("promotions", () -> screenText(home).length() > 0);
        System.out.println(screenText(home));
        assertNotNull(server.device(uuid()));
        assertTrue(true);
    }
}
