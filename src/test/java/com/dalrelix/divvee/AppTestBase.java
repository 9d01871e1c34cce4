package com.dalrelix.divvee;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.ServerReplacement;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own server replacement from stubs/, on free ports, with the service
 * generators pointed at it, and waits on the main looper for Retrofit's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ServerReplacement server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        startServer(new File("stubs/data/members.json"));
    }

    protected void startServer(File data) throws IOException {
        if (server != null) server.stop();
        server = ServerReplacement.start(0, 0, data);
        System.setProperty("divvee.server.url", "http://127.0.0.1:" + server.getDivveePort() + "/");
        System.setProperty("dalrelix.server.url", "http://127.0.0.1:" + server.getDalrelixPort() + "/");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("divvee.server.url");
        System.clearProperty("dalrelix.server.url");
    }

    /** Lets the main looper (and dialog animations) run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Waits for a shown SweetAlert dialog with this title and returns it. */
    protected static SweetAlertDialog waitForAlert(final String title) throws Exception {
        final SweetAlertDialog[] found = new SweetAlertDialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d instanceof SweetAlertDialog
                            && title.equals(((SweetAlertDialog) d).getTitleText())) {
                        found[0] = (SweetAlertDialog) d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected static boolean anyAlertTitled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && title.equals(((SweetAlertDialog) d).getTitleText())) return true;
        }
        return false;
    }

    protected static void confirm(SweetAlertDialog alert) {
        alert.findViewById(R.id.confirm_button).performClick();
    }

    protected String pref(PrefConstants key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key.toString(), null);
    }

    /** Signs in through LoginActivity, as the user does. */
    protected LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_address)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_sign_in).performClick();
        return login;
    }

    protected void signedIn(String user) throws Exception {
        signIn(user, user + "-pw");
        confirm(waitForAlert("Login Success"));
    }
}
