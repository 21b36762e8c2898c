package com.fenghuangma.zsny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appStarts() {
        Object app = RuntimeEnvironment.getApplication();
        System.out.println(app + " " + ((App) app).getPackageName());
        assertTrue(app instanceof App);
        assertEquals(MainProcess.PACKAGE, ((App) app).getPackageName());
    }
}
