package com.solvalor.wifi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvalor.stubserver.StubServer;
import com.solvalor.wifi.R;
import com.solvalor.wifi.ui.LoginActivity;
import com.solvalor.wifi.ui.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.taptwo.android.widget.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does (README: start): the replacement server, then the launcher activity of
 * the manifest with BaseApplication, following each screen the app opens next. Each screen is saved as a
 * picture under target/screens/ and its visible text is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Caps the walk, so screens that keep opening one another still stop after 8.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0).start();
        System.setProperty("solvalor.server", server.getUrl());
        // The split limit of 2 keeps any further colons in the password: "name:pa:ss" gives
        // ["name", "pa:ss"]; a value with no colon leaves login null and only records screens.
        String[] login = System.getProperty("start.login", "").contains(":")
                ? System.getProperty("start.login").split(":", 2) : null;
        if (login != null)
            server.addUser(login[0], login[1], login[0] + "@example.com", "13800000000");
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; if it is null the loop never runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            // The started component must be an Activity subclass, otherwise asSubclass throws
            // ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // One second of main-looper time lets posted work and animations run before the screen
            // is captured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = activity.getWindow().getDecorView();
            // Size is at least 1 by 1 because createBitmap rejects zero dimensions, which an
            // unlaid-out view would give.
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // For example, the third screen being LoginActivity is saved as
            // "03-LoginActivity.png".
            File file = new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== Screen " + screen + ": " + type.getSimpleName() + " (" + file + ")" + text);
            if (login != null)
                actAsUser(activity, login);
            // Three seconds for requests and transitions; getNextStartedActivity returns null when
            // nothing was started, which ends the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    /** With -Dstart.login=name:password, taps through the wizard and logs in as a user would. */
    private static void actAsUser(Activity activity, String[] login) throws InterruptedException {
        // In the wizard, selects the last page and clicks that page's view.
        if (activity instanceof WizardActivity) {
            ViewFlow flow = activity.findViewById(R.id.wizard_layout_view_flow);
            flow.setSelection(flow.getAdapter().getCount() - 1);
            flow.getSelectedView().performClick();
        } else if (activity instanceof LoginActivity) {
            ((EditText) activity.findViewById(R.id.login_editor_name)).setText(login[0]);
            ((EditText) activity.findViewById(R.id.login_editor_password)).setText(login[1]);
            activity.findViewById(R.id.login_button_login).performClick();
            // Waits up to 500 rounds of idle plus 10 ms sleep, over five seconds, for the login
            // screen to finish.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree; TextView subclasses such as
     * buttons and edit fields are included, and empty texts are left out.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), text);
    }
}
