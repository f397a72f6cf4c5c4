package com.ixdetro;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.androidesk.R;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.user.LoginActivity;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.stubserver.AppServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the server stand-in around each test and waits for the app's asynchronous answers. */
public class ServerRule extends ExternalResource {
    /**
     * Started before each test and stopped after it.
     */
    public AppServer server;

    @Override
    protected void before() throws Throwable {
        server = AppServer.start();
        // a device keeps one external storage for good; Robolectric makes a new one per test, so
        // each test gets back the one the app's paths were made from
        ShadowEnvironment.setExternalStorageDirectory(new File(Const.Dir.ROOT).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bindFileDownloader();
        // a returning user, who has seen the first-run guide
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "guide_first", false);
    }

    /**
     * FileDownloader starts its service in the app's process; on a phone the system creates it,
     * here the host's part is done through Robolectric, and the started service connects itself.
     */
    public static void bindFileDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SharedMainProcessService> type = FileDownloadService.SharedMainProcessService.class;
        // Flags 0 and start id 1 are what a first start of the service receives.
        Robolectric.buildService(type, new Intent(app, type)).create().startCommand(0, 1);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper, 10 ms of app time a round, until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of wall-clock time; app time moves on by 10 ms each round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep lets worker threads hand their answers to the looper.
            Thread.sleep(10);
        }
    }

    /** Logs in through the app's own account login screen. */
    public static void login(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_et)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Returns only after the login answer has been handled and the user counts as logged in.
        waitFor("login", UserUtil::isLogin);
    }

    /** Lets the app's clock run for the given time, in steps, while the server answers. */
    public static void run(long millis) throws InterruptedException {
        // The time is rounded up to whole 100 ms steps; e.g. 250 runs three steps, which is 300 ms
        // of app time.
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A short real pause between steps lets other threads answer.
            Thread.sleep(5);
        }
    }
}
