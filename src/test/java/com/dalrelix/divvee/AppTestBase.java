/*
 * Before each test a local server is started from a JSON data file, both base URLs are published
 * as system properties, and after the test both are torn down. Because responses come back on
 * other threads, waitFor and idle repeatedly advance the main looper and sleep briefly, waitFor
 * polling a condition with a 15-second cap. The remaining helpers find SweetAlert dialogs by
 * title, press their confirm button, read preferences, sign in through LoginActivity, and provide
 * a server that accepts connections but never replies.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.ServerReplacement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own server replacement from stubs/, on free ports, with the service
 * generators pointed at it, and waits on the main looper for Retrofit's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced when a test calls startServer(File) with other data; stopped in stopServer after
     * each test.
     */
    protected ServerReplacement server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        // The path is resolved against the working directory of the test run.
        startServer(new File("stubs/data/members.json"));
    }

    protected void startServer(File data) throws IOException {
        // A test that restarts with its own data first stops the @Before instance, so only one
        // server holds ports.
        if (server != null) server.stop();
        // The two zeros are the ports; the ones actually bound are read back through getDivveePort
        // and getDalrelixPort.
        server = ServerReplacement.start(0, 0, data);
        System.setProperty("divvee.server.url", "http://127.0.0.1:" + server.getDivveePort() + "/");
        System.setProperty("dalrelix.server.url", "http://127.0.0.1:" + server.getDalrelixPort() + "/");
        // Kept in a field for pref() and for subclasses that write preferences.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // System properties last for the whole JVM, so clearing them keeps one test's URLs from
        // reaching the next.
        server.stop();
        System.clearProperty("divvee.server.url");
        System.clearProperty("dalrelix.server.url");
    }

    /** Lets the main looper (and dialog animations) run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass advances the looper clock by 100 ms, so delayed posts and dialog animations
        // run without real waiting, then sleeps 10 ms of real time so network threads can
        // progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            // The condition is checked before the deadline, so a condition that becomes true on
            // the last pass still returns rather than timing out.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run for this long. */
    protected static void idle(long millis) throws Exception {
        // No condition here: it runs for the full real-time span, and each pass moves the looper
        // clock 100 ms, far more than the real time that passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Points both clients at a port that takes requests and answers none until close(). */
    protected static class HungServer {
        /**
         * Port 0 lets the system choose a free port; binding can throw IOException, which is why
         * the constructor declares it.
         */
        private final ServerSocket socket = new ServerSocket(0);
        /**
         * Copy-on-write because the accept thread adds to the list while close() iterates it on
         * the test thread.
         */
        private final List<Socket> held = new CopyOnWriteArrayList<Socket>();

        protected HungServer() throws IOException {
            // Accepted sockets are kept open but never read or written, so clients block until
            // their own timeout or until close().
            Thread accept = new Thread(() -> {
                try {
                    while (true) held.add(socket.accept());
                } catch (IOException closed) {
                    // close() ends the loop
                }
            });
            // Daemon, so a thread blocked in accept cannot keep the JVM alive.
            accept.setDaemon(true);
            accept.start();
            String url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            // Overrides the URLs startServer set; stopServer clears them after the test.
            System.setProperty("divvee.server.url", url);
            System.setProperty("dalrelix.server.url", url);
        }

        /** Drops every held request, so each fails at once. */
        protected void close() throws IOException {
            // Closing the listening socket makes accept throw, which ends the accept loop.
            socket.close();
            for (Socket s : held) s.close();
        }
    }

    /** Leaves the screen while its requests hang, lets them fail, and checks no dialog shows. */
    protected static void leaveThenFail(ActivityController<?> screen, HungServer hung) throws Exception {
        // Counts dialogs already shown, so those from sign-in or earlier steps do not affect the
        // check.
        int shown = ShadowDialog.getShownDialogs().size();
        // Torn down completely before close(), so the failures arrive only after the screen is
        // destroyed.
        screen.pause().stop().destroy();
        hung.close();
        // 1.5 s of real time for the failure callbacks to be delivered; any dialog they open would
        // raise the count.
        idle(1500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Waits for a shown SweetAlert dialog with this title and returns it. */
    protected static SweetAlertDialog waitForAlert(final String title) throws Exception {
        // A one-element array lets the anonymous Callable hand out its match, since it can only
        // capture effectively final locals.
        final SweetAlertDialog[] found = new SweetAlertDialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // isShowing skips alerts already dismissed; the first showing match in shown
                    // order wins.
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

    /**
     * Unlike waitForAlert, it does not wait and also counts dialogs that were dismissed.
     */
    protected static boolean anyAlertTitled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && title.equals(((SweetAlertDialog) d).getTitleText())) return true;
        }
        return false;
    }

    protected static void confirm(SweetAlertDialog alert) {
        // Clicks the dialog's confirm button view, so the screen's confirm listener runs as for a
        // user.
        alert.findViewById(R.id.confirm_button).performClick();
    }

    protected String pref(PrefConstants key) {
        // Null when the key was never stored or has been removed.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key.toString(), null);
    }

    /** Signs in through LoginActivity, as the user does. */
    protected LoginActivity signIn(String user, String password) {
        // setup() runs create, start, resume and visible, so the views exist before their fields
        // are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_address)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_sign_in).performClick();
        return login;
    }

    /**
     * Relies on the data file giving each member used here the password of the username followed
     * by -pw.
     */
    protected void signedIn(String user) throws Exception {
        signIn(user, user + "-pw");
        confirm(waitForAlert("Login Success"));
    }
}
