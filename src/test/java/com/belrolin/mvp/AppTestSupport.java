package com.belrolin.mvp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the app the way a launcher does, against the backend stand-in in stubs/backend. */
public final class AppTestSupport {

    private static Backend backend;

    private AppTestSupport() {
    }

    /**
     * The backend stand-in; both base URLs point at it. Each Robolectric sandbox (a test class
     * with its own shadows gets one) has its own, so the URLs are set again on every call.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.base.url", backend.baseUrl());
        System.setProperty("maps.base.url", backend.baseUrl());
        return backend;
    }

    /** The backend stand-in back at its seed (the app keeps its base URL). */
    public static synchronized Backend freshBackend() {
        try {
            backend().reset();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    /** Grants the permissions the splash screen asks for, as a user who accepts. */
    public static void grantStartPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS);
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", info);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, main).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, then starts that one with its intent. */
    public static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + next[0].getComponent().getShortClassName() + " was started");
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The dialog on screen (the app's CustomAlertBuilder dialogs), waiting for it to show. */
    public static android.app.Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view in the dialog on screen. */
    public static String dialogText(int id) {
        return ((android.widget.TextView) shownDialog().findViewById(id)).getText().toString();
    }

    /** Runs the main looper (where Retrofit answers land) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
