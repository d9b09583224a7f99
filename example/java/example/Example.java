/*
 * Builds the engine from a host activity, sets a UZWebView as its content and creates the
 * tencentAds module by reflection from the entry in src/main/module.json. call then wraps the args
 * in a UZModuleContext that logs each callback, and invokes jsmethod_<name>. tap and waitMs drive
 * the screen and the main looper, and waitMs also builds any activity the host starts. The methods
 * share window, module, activities and callbacks. load must run first, because the other methods
 * read window, module and activities.get(0).
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's part, under Robolectric: a host activity with a UZWebView, tencentAds loaded
 * through its descriptor, and the steps of a calls file (-Dcalls=FILE): {"call": method, "args":
 * {…}}, {"tap": word on screen} or {"wait": ms}. Prints every callback, then the views on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * An empty activity, so that Robolectric has a plain host activity to build.
     */
    public static class Host extends Activity {
    }

    /**
     * Each entry reads "name ret=… err=…", appended in the order the callbacks fire; tests read
     * and clear it.
     */
    public final List<String> callbacks = new ArrayList<String>();

    /**
     * Index 0 is the host from load; waitMs appends each later activity in start order, and
     * finished ones stay in the list.
     */
    public final List<Activity> activities = new ArrayList<Activity>();

    public UZWebView window;

    /**
     * Typed as Object because the class is known only from module.json; it stays null if no entry
     * is named tencentAds.
     */
    public Object module;

    public void load() throws Exception {
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        activities.add(host);
        window = new UZWebView(host, new File("example/widget"));
        host.setContentView(window);
        // Read relative to the working directory; it must be a JSON array of objects that all have
        // name, and tencentAds needs class too.
        JSONArray modules = new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/module.json"))));
        for (int i = 0; i < modules.length(); i++) {
            // Every matching entry builds a new instance, so with duplicates the last one wins.
            if (modules.getJSONObject(i).getString("name").equals("tencentAds")) {
                // Needs a public constructor that takes exactly a UZWebView.
                module = Class.forName(modules.getJSONObject(i).getString("class"))
                        .getConstructor(UZWebView.class).newInstance(window);
            }
        }
    }

    public UZModuleContext call(final String name, JSONObject args) throws Exception {
        // The same context may fire many times, and each firing adds one line tagged with the
        // method name.
        UZModuleContext context = new UZModuleContext(args, window, (ret, err) -> {
            callbacks.add(name + " ret=" + ret + " err=" + err);
            System.out.println(callbacks.get(callbacks.size() - 1));
        });
        // getMethod sees only public methods; a missing one throws NoSuchMethodException, and
        // errors inside the method arrive wrapped in InvocationTargetException.
        module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
        // Runs tasks already due, so synchronous callbacks and activity starts settle before
        // returning; delayed work waits for a later waitMs.
        waitMs(0);
        return context;
    }

    /** Clicks the topmost view on screen that shows the word. */
    public void tap(String word) {
        // Newest activity first, so a view on an activity started later wins over one beneath it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            View view = find(activities.get(i).getWindow().getDecorView(), word);
            // A finishing activity is passed over, and the search goes on to older ones.
            if (view != null && !activities.get(i).isFinishing()) {
                view.performClick();
                waitMs(0);
                return;
            }
        }
        throw new IllegalArgumentException("nothing on screen shows " + word);
    }

    private View find(View view, String word) {
        if (view instanceof ViewGroup) {
            // Last child first, since a later child draws on top; the search is depth first, so a
            // match inside a later child beats an earlier one.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        // Needs exact text equality and isShown, which requires the view and every ancestor to be
        // visible and attached.
        return view.isShown() && view instanceof TextView && word.equals(((TextView) view).getText().toString()) ? view : null;
    }

    /** Runs the main looper for ms on its clock, starting each activity the module starts. */
    public void waitMs(long ms) {
        // Moves the looper clock forward by ms and runs each task due by then; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Only the host's started intents are taken, one per pass; getNextStartedActivity consumes
        // it.
        Intent intent = shadowOf(activities.get(0)).getNextStartedActivity();
        if (intent != null) {
            try {
                // Built with the intent, so getIntent gives its extras, and setup runs the
                // activity's create, start and resume.
                activities.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Repeats until no intent is left, and each pass also runs tasks that have become due
            // at the same clock time.
            waitMs(0);
        }
    }

    public void printScreen() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                System.out.println("screen of " + activity.getClass().getSimpleName() + ":");
                // Starts at android.R.id.content, so the decor views around the content are left
                // out.
                print(activity.findViewById(android.R.id.content), "  ");
            }
        }
    }

    private void print(View view, String indent) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        // Example: a TextView "skip" gives " \"skip\""; an ImageView with a 120x40 drawable gives
        // " (image 120x40)"; one with no drawable or zero width gives " (empty)"; any other view
        // gives "".
        String word = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : image != null && image.getIntrinsicWidth() > 0 ? " (image " + image.getIntrinsicWidth() + "x"
                + image.getIntrinsicHeight() + ")" : view instanceof ImageView ? " (empty)" : "";
        System.out.println(indent + view.getClass().getSimpleName() + word + " at " + at[0] + "," + at[1]
                + " size " + view.getWidth() + "x" + view.getHeight());
        // The instanceof check sits in the loop condition, so a plain view prints no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void run() throws Exception {
        load();
        // An unset calls property gives null here, and Paths.get then throws.
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls")))));
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.has("call")) {
                System.out.println("> " + step);
                // args may be missing or not an object; optJSONObject gives null in both cases,
                // and an empty object is used instead.
                call(step.getString("call"), step.optJSONObject("args") == null ? new JSONObject() : step.getJSONObject("args"));
            } else if (step.has("tap")) {
                System.out.println("> " + step);
                tap(step.getString("tap"));
            } else {
                waitMs(step.getLong("wait"));
            }
        }
        printScreen();
    }
}
