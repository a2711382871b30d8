package ir.lanveto.amin_library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import ir.lanveto.amin_library.whc.app.intro.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: the launcher activity, then each activity it starts, with the
 * app's own clock running. Prints each activity's name and the text on its screen and saves a PNG
 * of it under target/screens/. The host only does what the system and a user do (Host), starts the
 * activities the app asks for, taps Skip on the intro and logs in
 * with the stub server's user. It also draws every layout of the app (layouts()). Not part of the normal test run; start it with
 * {@code mvn -q test -Dtest=Start} (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        for (int screen = 1; activity != null && screen <= 6; screen++) {
            show(activity, screen);
            act(activity);
            activity = next(activity);
        }
    }

    /** Every layout of the app, inflated in the app's theme, one PNG each under target/screens/layouts/. */
    @Test
    public void layouts() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        File dir = new File("target/screens/layouts");
        dir.mkdirs();
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            View view = name.equals("notification_play")
                    ? new RemoteViews(context.getPackageName(), id).apply(context, new FrameLayout(context))
                    : LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, name.startsWith("activity_") ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 720, Math.max(1, view.getMeasuredHeight()));
            Bitmap bitmap = Bitmap.createBitmap(720, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
        System.out.println("Layouts drawn to " + dir.getPath());
    }

    /** What a user does on a screen before the app moves on. */
    private static void act(Activity activity) {
        String name = activity.getClass().getSimpleName();
        if (name.equals("IntroActivity")) {
            click(activity.getWindow().getDecorView(), "Skip");
        } else if (name.equals("LoginActivity")) {
            ((EditText) activity.findViewById(R.id.edtUsernameLogin)).setText("user");
            ((EditText) activity.findViewById(R.id.edtPasswordLogin)).setText("pass");
            activity.findViewById(R.id.btnSubmitLogin).performClick();
        }
    }

    /** Runs the app's clock until it starts another activity, and starts that one. */
    private static Activity next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(cls, intent).setup().visible().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void show(Activity activity, int screen) throws Exception {
        // Two seconds of the app's clock, with time for its background work (server answers, images).
        // A device draws the window every frame; Robolectric has no surface and draws none, so the
        // host draws one each tick (drawables such as Glide's cross-fade start at their first frame).
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (root.getWidth() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("Activity " + activity.getClass().getName() + ":" + text);
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  screen saved to " + out.getPath());
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
