/*
 * Brackets UI callbacks with enter and exit calls and logs how long each callback ran. It also has
 * helpers that log URL connections and response timing. Each enter variant builds a label and
 * hands it to enterAction, which pushes the label and the current time onto two parallel stacks.
 * Each exit variant reaches exitAction, which pops both and logs the difference. The stacks are
 * shared by all four callback kinds, so nested callbacks are timed innermost first and an exit
 * closes the most recently entered action.
 */
package app.http.state;

import android.app.Application;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's own callback instrumentation: every onClick, onItemClick, menu item and page
 * callback is bracketed by an enter and an exit call; the exit logs how long the callback ran.
 * The many method names are aliases of the four enter/exit pairs.
 */
public class ClickTracker {
    private static final String TAG = "ClickTracker";

    private static Application application;
    // Actions entered and not yet exited, innermost first, each with its start time.
    private static final Deque<String> actions = new ArrayDeque<>();
    /**
     * Parallel to actions: each push and pop touches both deques under the class lock, so the top
     * of this deque is always the start time of the top label.
     */
    private static final Deque<Long> startTimes = new ArrayDeque<>();

    /**
     * Keeps the application in a static field and logs its class's simple name; the enter and exit
     * calls do not read that field, so they work whether or not this ran.
     */
    public static void install(Application app) {
        application = app;
        Log.i(TAG, "installed for " + app.getClass().getSimpleName());
    }

    /**
     * Synchronized so the two pushes happen as one step and no other thread can interleave its own
     * push between them.
     */
    private static synchronized void enterAction(String action) {
        actions.push(action);
        startTimes.push(System.currentTimeMillis());
    }

    /**
     * An exit with nothing open returns quietly; without this check, pop on an empty ArrayDeque
     * would throw NoSuchElementException into the instrumented callback.
     */
    private static synchronized void exitAction() {
        if (actions.isEmpty()) {
            return;
        }
        String action = actions.pop();
        // Elapsed wall-clock time: an action entered at 1000 ms and exited at 1042 ms logs "took
        // 42 ms".
        long duration = System.currentTimeMillis() - startTimes.pop();
        Log.d(TAG, action + " took " + duration + " ms");
    }

    /**
     * Label for a view: its class's simple name, plus the resource entry name of its id when it
     * has one; a null view gives NA.
     */
    private static String nameOf(View view) {
        if (view == null) {
            return "NA";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws when the id is not a named resource, for example an
                // id made at runtime; the catch then appends # and the number, as in "Button #12".
                name += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                name += " #" + view.getId();
            }
        }
        return name;
    }

    // Click on a view

    public static void onClickEnter(View view) {
        enterAction("onClick " + nameOf(view));
    }

    public static void onClickExit() {
        exitAction();
    }

    /**
     * Aliases of onClickEnter and, below, of onClickExit; each forwards unchanged, so any enter
     * name may be paired with any exit method of any kind.
     */
    public static void onClickStart(View view) { onClickEnter(view); }
    public static void enterClick(View view) { onClickEnter(view); }
    public static void trackClick(View view) { onClickEnter(view); }
    public static void enter(View view) { onClickEnter(view); }
    public static void beginClick(View view) { onClickEnter(view); }
    public static void track(View view) { onClickEnter(view); }
    public static void start(View view) { onClickEnter(view); }
    public static void trackClickStart(View view) { onClickEnter(view); }
    public static void trackStart(View view) { onClickEnter(view); }
    public static void trackEnter(View view) { onClickEnter(view); }
    public static void enterOnClick(View view) { onClickEnter(view); }

    public static void onClickEnd() { onClickExit(); }
    public static void exitClick() { onClickExit(); }
    public static void exit() { onClickExit(); }
    public static void endClick() { onClickExit(); }
    public static void release() { onClickExit(); }
    public static void trackClickEnd() { onClickExit(); }
    public static void endTrack() { onClickExit(); }
    public static void stop() { onClickExit(); }
    public static void trackEnd() { onClickExit(); }
    public static void end() { onClickExit(); }
    public static void finishClick() { onClickExit(); }
    public static void trackExit() { onClickExit(); }
    public static void exitOnClick() { onClickExit(); }

    // Click on an item of a list

    public static void onItemClickEnter(View view, int position) {
        // The position is logged as passed, for example "onItemClick TextView at 3".
        enterAction("onItemClick " + nameOf(view) + " at " + position);
    }

    public static void onItemClickExit() {
        exitAction();
    }

    /**
     * Aliases of onItemClickEnter; enterItem here takes a View and an int, while the enterItem
     * overload further down takes a MenuItem.
     */
    public static void enterItem(View view, int position) { onItemClickEnter(view, position); }
    public static void beginItemClick(View view, int position) { onItemClickEnter(view, position); }
    public static void onItemClickStart(View view, int position) { onItemClickEnter(view, position); }
    public static void enterItemClick(View view, int position) { onItemClickEnter(view, position); }
    public static void trackItemClick(View view, int position) { onItemClickEnter(view, position); }
    public static void startItem(View view, int position) { onItemClickEnter(view, position); }
    public static void trackItemClickStart(View view, int position) { onItemClickEnter(view, position); }

    public static void exitItem() { onItemClickExit(); }
    public static void endItemClick() { onItemClickExit(); }
    public static void onItemClickEnd() { onItemClickExit(); }
    public static void exitItemClick() { onItemClickExit(); }
    public static void finishItemClick() { onItemClickExit(); }
    public static void stopItem() { onItemClickExit(); }
    public static void trackItemClickEnd() { onItemClickExit(); }

    // Options or popup menu item

    public static void onOptionsItemSelectedEnter(MenuItem item) {
        // A null item gives NA; otherwise getTitle is joined by string concatenation, so a null
        // title shows as "null".
        enterAction("onMenuItem " + (item != null ? item.getTitle() : "NA"));
    }

    public static void onOptionsItemSelectedExit() {
        exitAction();
    }

    /**
     * Aliases of onOptionsItemSelectedEnter, each forwarding the item unchanged.
     */
    public static void onMenuItemEnter(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void onMenuItemStart(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void enterMenuItem(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void beginMenuItem(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void enterItem(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void enterOptionsItem(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void trackMenuItem(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void enterMenu(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void enterOnOptionsItemSelected(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void enterOption(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void onItemStart(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void onMenuItemClickEnter(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void onMenuStart(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void trackMenuItemEnter(MenuItem item) { onOptionsItemSelectedEnter(item); }
    public static void trackOptionsItem(MenuItem item) { onOptionsItemSelectedEnter(item); }

    public static void onMenuItemExit() { onOptionsItemSelectedExit(); }
    public static void onMenuItemEnd() { onOptionsItemSelectedExit(); }
    public static void exitMenuItem() { onOptionsItemSelectedExit(); }
    public static void endMenuItem() { onOptionsItemSelectedExit(); }
    public static void exitOptionsItem() { onOptionsItemSelectedExit(); }
    public static void endMenuTrack() { onOptionsItemSelectedExit(); }
    public static void endOptionsItem() { onOptionsItemSelectedExit(); }
    public static void exitMenu() { onOptionsItemSelectedExit(); }
    public static void exitOnOptionsItemSelected() { onOptionsItemSelectedExit(); }
    public static void exitOption() { onOptionsItemSelectedExit(); }
    public static void onItemEnd() { onOptionsItemSelectedExit(); }
    public static void onMenuEnd() { onOptionsItemSelectedExit(); }
    public static void onMenuItemClickExit() { onOptionsItemSelectedExit(); }
    public static void trackMenuItemExit() { onOptionsItemSelectedExit(); }

    // Page selected in a pager

    public static void onPageSelectedEnter(int position) {
        // Pages are labelled only by index, for example "onPageSelected 2".
        enterAction("onPageSelected " + position);
    }

    public static void onPageSelectedExit() {
        exitAction();
    }

    public static void onPageSelectedStart(int position) { onPageSelectedEnter(position); }
    public static void trackPageChange(int position) { onPageSelectedEnter(position); }

    public static void onPageSelectedEnd() { onPageSelectedExit(); }
    public static void endPageChange() { onPageSelectedExit(); }

    // Web requests

    public static URLConnection track(URLConnection connection) {
        // Logs the target URL and returns the same object, so the call can wrap a connection
        // expression in place without changing what the caller holds.
        Log.d(TAG, "request " + connection.getURL());
        return connection;
    }

    public static InputStream wrap(HttpURLConnection connection) throws IOException {
        long start = System.currentTimeMillis();
        // getInputStream connects if needed and waits for the response headers, so the logged time
        // covers connecting and the server's reply but not reading the body; if it throws, nothing
        // is logged and the IOException goes to the caller.
        InputStream input = connection.getInputStream();
        // getResponseCode runs after the stream is open, so it reads the status already received.
        Log.d(TAG, "response " + connection.getResponseCode() + " from " + connection.getURL()
                + " after " + (System.currentTimeMillis() - start) + " ms");
        return input;
    }
}
