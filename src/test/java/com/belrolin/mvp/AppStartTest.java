package com.belrolin.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsWithItsResources() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app.getApplicationContext(), MyApplication.getAppContext());
        assertEquals("Educt", app.getString(R.string.app_name));
    }
}
