/*
 * Runs the app under Robolectric and walks its screens one by one. run builds each activity and
 * lets the main looper run. It then prints the texts on view and asks nextScreen for the next
 * activity of this app that was started. When a screen starts nothing, run tries swipeLeft on the
 * launcher, then findButton, then turnServiceOn with a pause and resume. nextScreen drains
 * Robolectric's queue of started activities, so each call uses up what came before it. main runs
 * the same test through JUnitCore, so it can be launched as a plain program whose exit code
 * reports the outcome.
 */
package com.dravavel.apphypnotist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavel.apphypnotist.accessibilityservice.AccessibilityUtils;
import com.dravavel.apphypnotist.accessibilityservice.SleepAccessibilityService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/**
 * Starts the app under Robolectric as Android does: the application from the manifest, then the
 * launcher activity and each screen it hands on to, printing the texts each screen shows. Where a
 * screen waits for the user, it acts as one: it swipes through the launch tour, taps the guide's
 * button and then turns the accessibility service on, as a user does in the system's settings.
 * Run: mvn -B -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Runs the test through JUnitCore and prints each failure's stack trace. It exits with 1 if
     * any failure was recorded, else 0, so the calling build sees the result.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Under the Robolectric runner this is the manifest's application class, already created
        // before the test body runs.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Kept so that the swipe loop below runs only on the launcher screen and never on later
        // ones.
        String launcher = intent.getComponent().getClassName();
        // At most six screens are visited, so screens that keep starting one another still end.
        // The loop also ends as soon as a screen starts nothing of this app.
        for (int screen = 0; intent != null && screen < 6; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, postCreate, resume and visible,
            // so its views are attached and shown before the texts are read.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            // Runs the tasks the screen posted, including delayed ones due within five seconds,
            // before its texts are printed and its started activities are read.
            idle();
            System.out.println("== Screen " + cls.getSimpleName());
            printTexts(root);
            intent = nextScreen(app);
            // Only the launcher swipes, up to six times. It stops once a swipe leads to another
            // screen of this app, and prints what is shown after each swipe.
            for (int swipe = 0; intent == null && cls.getName().equals(launcher) && swipe < 6; swipe++) {
                swipeLeft(root);
                System.out.println("-- swiped on:");
                printTexts(root);
                intent = nextScreen(app);
            }
            // A button is looked for only when nothing has started yet and the service is still
            // off. With the service on, intent stays null and the outer loop ends.
            View button = intent == null && !AccessibilityUtils.isAccessibilityServiceEnabled(app) ? findButton(root) : null;
            if (button != null) {
                System.out.println("-- tap " + activity.getResources().getResourceEntryName(button.getId()));
                // performClick calls the listener directly, with no touch events; idle then runs
                // what the listener posted.
                button.performClick();
                idle();
                intent = nextScreen(app);
                // The tap started nothing of this app, though any other page it opened was printed
                // by nextScreen. So the test turns the service on itself.
                if (intent == null) {
                    System.out.println("-- the user turns the accessibility service on in the settings and comes back");
                    turnServiceOn(app);
                    // Pausing and resuming runs the activity's onPause and onResume again, as when
                    // the user comes back from the settings app, so it can see that the service is
                    // now on.
                    controller.pause().resume();
                    idle();
                    intent = nextScreen(app);
                }
            }
        }
    }

    /** The next activity of this app that was started; other apps' screens are named only. */
    static Intent nextScreen(Application app) {
        Intent intent;
        // Each call removes the intents it reads from Robolectric's queue. The first intent naming
        // a component of this package is returned, and later ones stay queued for the next call.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return intent;
            }
            // Implicit intents and other packages' activities are printed and dropped; they are
            // never built.
            System.out.println("-> opens " + intent);
        }
        return null;
    }

    static void turnServiceOn(Context context) {
        // The value takes the platform's package/class form: this app's package, a slash, then the
        // SleepAccessibilityService class name.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + SleepAccessibilityService.class.getName());
        // Also fakes a running process of this package, named with an .Accessibility suffix.
        // setProcesses replaces the whole list the shadow ActivityManager reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context.getPackageName() + ".Accessibility";
        process.pkgList = new String[] {context.getPackageName()};
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    static void idle() {
        // Advances the paused main looper's clock by five seconds and runs every task due by then.
        // Posted or delayed work in this test runs only when this is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static void swipeLeft(View view) {
        long now = SystemClock.uptimeMillis();
        // The gesture runs along the view's middle row from 90% to 10% of its width, e.g. x 432 to
        // 48 on a 480-pixel view. It is one down and one up 100 ms apart, with no move events
        // between.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
        idle();
    }

    /** The first control on screen that does something when tapped. */
    static View findButton(View view) {
        // Pre-order, depth first: a clickable parent wins over its children. isShown needs the
        // view and all its ancestors visible and attached, so hidden controls are skipped.
        if (view.hasOnClickListeners() && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View button = findButton(group.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses print too, indented by two spaces; empty texts are
        // skipped.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
