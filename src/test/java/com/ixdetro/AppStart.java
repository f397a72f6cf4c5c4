/*
 * Drives the app from system properties. start() builds the intent, launch() creates the activity,
 * follow() advances app time while granting permissions and moving into started activities, and
 * print() dumps the view tree and a PNG. mAnswered carries over between follow() calls so each
 * permission request is answered once. The stub server runs for the whole test and is stopped in
 * finally.
 */
package com.ixdetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.picasso.view.MainActivity;
import com.ixdetro.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric with the server stand-in, as a phone would.
 * It launches MainActivity (or -Dstart.activity with -Dstart.extras=k=v,...), grants what the app
 * asks for, lets the clock run and follows each started activity, then prints the visible screen's
 * views and texts and saves it as target/app-start.png. -Dstart.click=id,... taps those views in
 * turn, as a user would ("cell" taps the first grid cell of the visible list; an id that the screen
 * lacks, or a name that is no id, taps that view, or the button showing that text, of the dialog on
 * top); -Dstart.log=true prints the app's log too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * getLastRequestedPermission keeps returning the same request on later steps, so the one
     * already answered is remembered here.
     */
    private ShadowActivity.PermissionsRequest mAnswered;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            // Sends Robolectric's captured Log output to standard out.
            ShadowLog.stream = System.out;
        }
        AppServer server = AppServer.start();
        ServerRule.bindFileDownloader();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            String name = System.getProperty("start.activity", MainActivity.class.getName());
            // The class is looked up in the com.androidesk package, the same package used for
            // resource ids and for deciding which started activities to follow.
            intent.setClassName("com.androidesk", name);
            // Entries are split at their first '=', so "a=b=c" sets key a to "b=c"; entries
            // without '=', including the empty default, are skipped, and every value is a String.
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            // follow() runs ten 100 ms steps per second, so the default of 8 gives 80 steps.
            long seconds = Long.getLong("start.seconds", 8);
            Activity activity = follow(launch(intent), seconds);
            for (String id : System.getProperty("start.click", "").split(",")) {
                if (!id.isEmpty()) {
                    System.out.println("== tap #" + id);
                    // getIdentifier returns 0 when no such id resource exists; that 0 later
                    // selects the search of the dialog by text.
                    int viewId = activity.getResources().getIdentifier(id, "id", "com.androidesk");
                    View view = id.equals("cell") ? firstCell(activity.getWindow().getDecorView())
                            : viewId != 0 ? activity.findViewById(viewId) : null;
                    if (view == null) {
                        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                        view = viewId != 0 ? dialog.findViewById(viewId) : TestViews.withText(dialog, id);
                    }
                    view.performClick();
                    // After each tap the clock runs again for the same span, and any newly started
                    // in-app activity becomes the target of the next tap.
                    activity = follow(activity, seconds);
                }
            }
            print(activity);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the activity for the given seconds of app time, answering its permission requests,
     * and follows into any activity of this app that it starts.
     */
    private Activity follow(Activity activity, long seconds) throws Exception {
        // Each step is 100 ms of looper time plus a 30 ms real sleep, so work on other threads,
        // such as the stub server's replies, can arrive between steps.
        for (int step = 0; step < seconds * 10; step++) {
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Compared by identity: a different request object means a new prompt to answer.
            if (request != null && request != mAnswered) {
                mAnswered = request;
                // The grant goes into the shadow first, so permission checks report it, and then
                // an all-granted result is delivered to the activity.
                shadow.grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent next = shadow.getNextStartedActivity();
            // Only this app's activities are followed, recursively, and each one gets a fresh full
            // time budget.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals("com.androidesk")) {
                System.out.println("== " + activity.getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
                return follow(launch(next), seconds);
            } else if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                System.out.println("== " + activity.getClass().getSimpleName() + " asked the system for " + next);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return activity;
    }

    /** The first cell of the first row of the first shown list that has rows. */
    private View firstCell(View view) {
        // With a HeaderViewListAdapter the list must hold more items than header views; any other
        // shown ListView needs at least one item.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
                ? ((ListView) view).getCount() > ((ListView) view).getHeaderViewsCount()
                : view instanceof ListView && view.isShown() && ((ListView) view).getCount() > 0) {
            ListView list = (ListView) view;
            // Child index of the first data row: one header with first visible position 0 gives
            // child 1, and once the list is scrolled past the headers, max() clamps the index to
            // the top child.
            int row = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
            return ((ViewGroup) list.getChildAt(Math.max(0, row))).getChildAt(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = firstCell(((ViewGroup) view).getChildAt(i));
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printView(decor, "");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== latest toast: \"" + ShadowToast.getTextOfLatestToast() + '"');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top:");
            printView(dialog.getWindow().getDecorView(), "");
        }
        // A decor that hasn't been laid out has zero size, and createBitmap rejects 0, hence the
        // minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // a first frame starts the views' animations (image cross-fades), the second shows them done
        decor.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Whitening the canvas erases the first frame, so the second draw starts from a clean
        // background.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        // The default path is relative to the working directory.
        String path = System.getProperty("start.png", "target/app-start.png");
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== saved " + path + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private void printView(View view, String indent) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids with no resource entry, such as generated
                // ids, so the raw number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" [image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
                    .append(((ImageView) view).getDrawable().getIntrinsicHeight()).append(']');
        }
        if (view.isSelected()) {
            line.append(" (selected)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
