/*
 * Drives the SDK as a game would, from a script of steps, inside Robolectric's Android
 * environment. main checks whether a server already answers on the configured port, starts
 * FennolorStubServer only when the connection fails, then runs play through JUnit, and stops only
 * a server it started itself. play builds an Activity, inits FennolorSDK with a callback that
 * prints each action, then turns each script line into one SDK call. After every step it drains
 * the main looper and prints the dialogs shown and activities started since the last step, so the
 * output shows what each step caused.
 */
package com.fennolor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.server.FennolorStubServer;
import com.fennolor.unisdk.FennolorSDK;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game's part: Robolectric hosts the app from the manifest, the game creates FennolorSDK,
 * calls init with a callback that prints every result, then performs the steps of a text file.
 * Run it through main (the README's start command); JUnit is only Robolectric's way in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    public static void main(String[] args) throws Exception {
        // The port comes from the fennolor.server.port system property, so main and the server it
        // may start agree on it.
        int port = Integer.parseInt(System.getProperty("fennolor.server.port", "18765"));
        boolean started = false;
        // A successful connect means something already listens; try-with-resources closes the
        // probe socket at once and nothing is started.
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            System.out.println("server stand-in already running on " + port);
        } catch (IOException notRunning) {
            // Reached only when connecting failed, so started records that this process owns the
            // server and must stop it below.
            FennolorStubServer.start(port);
            started = true;
        }
        // runClasses runs play under RobolectricTestRunner, which is what gives play its Android
        // classes and main looper; calling play directly would not.
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(f -> System.out.println("FAILED " + f.getTrace()));
        if (started) {
            FennolorStubServer.stop();
        }
        // The exit code is 0 only when play finished without throwing, so a bad script line or a
        // failing SDK call fails the process.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // setup takes the activity through create, start and resume, so the first pause step
        // starts from a resumed activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FennolorSDK sdk = new FennolorSDK();
        // The same printer goes to init and to every customAction, so every result prints as its
        // action name followed by the params map.
        SDKInterface.CustomActionCallBack printer = new SDKInterface.CustomActionCallBack() {
            @Override
            public void onAction(String name, HashMap<String, String> params) {
                System.out.println(name + " " + params);
            }
        };
        sdk.init(activity, printer);
        // init starts a background thread that posts device info to the main looper; settle lets
        // that and any init dialogs land before the first print.
        settle();
        // dialogsSeen counts dialogs already printed: if init showed one dialog it returns 1, and
        // when a later step shows a second, printDialogs(1) prints only that one and returns 2.
        int dialogsSeen = printDialogs(0);
        String steps = System.getProperty("steps", "example/steps.txt");
        for (String line : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            // Lines are trimmed first, so indented comments and whitespace-only lines are skipped
            // too.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splitting at the first space only keeps the rest whole: "pay {\"price\": 600}" gives
            // the command pay and the JSON text with its spaces intact.
            String[] parts = line.split(" ", 2);
            String rest = parts.length > 1 ? parts[1].trim() : "";
            switch (parts[0]) {
                case "login": sdk.login(); break;
                case "logout": sdk.logout(); break;
                // rest must be a JSON object; a JSONException here ends play and makes main exit
                // with 1.
                case "pay": sdk.pay(orderParams(new JSONObject(rest))); break;
                case "action": {
                    // The form is "action name {json}"; with no JSON the params map is empty, and
                    // toMap turns every value into text.
                    String[] named = rest.split(" ", 2);
                    JSONObject json = new JSONObject(named.length > 1 ? named[1] : "{}");
                    System.out.println("returned " + sdk.customAction(named[0], toMap(json), printer));
                    break;
                }
                // The key name is uppercased and prefixed, so "key back" looks up KEYCODE_BACK;
                // the SDK gets no KeyEvent and no completion callback.
                case "key": System.out.println("returned " + sdk.onKeyDown(KeyEvent.keyCodeFromString(
                        "KEYCODE_" + rest.toUpperCase()), null, null)); break;
                // The activity's lifecycle moves first and the SDK is told afterwards, as an
                // Activity forwarding its own onPause would do.
                case "pause": controller.pause(); sdk.onPause(null); break;
                case "resume": controller.resume(); sdk.onResume(null); break;
                // The form is "intent uri {extras}": JSON integers become int extras and every
                // other value is put as its string form, so true becomes "true".
                case "intent": {
                    String[] r = rest.split(" ", 2);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(r[0]));
                    JSONObject extras = new JSONObject(r.length > 1 ? r[1] : "{}");
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = extras.get(key);
                        if (value instanceof Integer) {
                            intent.putExtra(key, (int) (Integer) value);
                        } else {
                            intent.putExtra(key, String.valueOf(value));
                        }
                    }
                    // An activity is paused before it receives onNewIntent, so the SDK sees
                    // onPause, onNewIntent, onResume in that order.
                    controller.pause();
                    sdk.onPause(null);
                    sdk.onNewIntent(intent, null);
                    controller.resume();
                    sdk.onResume(null);
                    break;
                }
                // The form is "permissions code name=granted name=denied ...": the first token is
                // the request code, and any answer other than exactly "granted" counts as denied.
                case "permissions": {
                    String[] r = rest.split(" ");
                    // The arrays are one shorter than the tokens because the first token is the
                    // request code, not a permission.
                    String[] names = new String[r.length - 1];
                    int[] grants = new int[r.length - 1];
                    for (int i = 1; i < r.length; i++) {
                        String[] answer = r[i].split("=", 2);
                        names[i - 1] = answer[0];
                        // A token without "=" has no answer[1] and throws, which fails the run.
                        grants[i - 1] = "granted".equals(answer[1])
                                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    }
                    sdk.onRequestPermissionsResult(Integer.parseInt(r[0]), names, grants, null);
                    break;
                }
                case "press": {
                    // The last dialog in the list that is still showing ends up in top; dismissed
                    // dialogs stay in the list but are passed over.
                    List<Dialog> shown = ShadowDialog.getShownDialogs();
                    Dialog top = null;
                    for (Dialog dialog : shown) {
                        top = dialog.isShowing() ? dialog : top;
                    }
                    View view = null;
                    // Among the top dialog's texts, the last one whose text equals rest exactly,
                    // with case, is clicked; with no showing dialog or no match nothing is
                    // clicked.
                    for (TextView text : top == null ? new ArrayList<TextView>() : texts(top)) {
                        view = rest.contentEquals(text.getText()) ? text : view;
                    }
                    // Prints performClick's return value, which tells whether the view had a click
                    // listener to run.
                    System.out.println(view == null ? "nothing to press: " + rest : "pressed " + view.performClick());
                    break;
                }
                case "destroy": sdk.onDestroy(null); break;
                case "result": {
                    // The form is "result requestCode resultCode {extras}"; both codes must parse
                    // as ints, and every extra is put as a string.
                    String[] r = rest.split(" ", 3);
                    Intent data = new Intent();
                    HashMap<String, String> extras = toMap(new JSONObject(r.length > 2 ? r[2] : "{}"));
                    for (String key : extras.keySet()) {
                        data.putExtra(key, extras.get(key));
                    }
                    sdk.onActivityResult(Integer.parseInt(r[0]), Integer.parseInt(r[1]), data, null);
                    break;
                }
                // An unknown command prints a note and play carries on; settle and the prints
                // below still run.
                default: System.out.println("unknown step " + parts[0]);
            }
            // Settling after each step lets HTTP replies and posted callbacks print before the
            // next step begins.
            settle();
            dialogsSeen = printDialogs(dialogsSeen);
            // getNextStartedActivity removes each intent it returns, so each started activity
            // prints once and the loop stops when the queue is empty.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started + " " + started.getExtras());
            }
        }
    }

    /** Lets background work finish and runs what it posted to the main looper. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of running the main looper and sleeping 50 ms give about a second per
        // call; work that posts later shows up only after a later step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Prints the dialogs shown since the first {@code seen} ones: title, message and button texts. */
    private static int printDialogs(int seen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // shown keeps every dialog shown so far, so the sublist from seen holds just the new ones.
        for (Dialog dialog : shown.subList(seen, shown.size())) {
            List<String> words = new ArrayList<>();
            for (TextView text : texts(dialog)) {
                words.add(text.getText().toString());
            }
            System.out.println("dialog " + words);
        }
        // The size is returned so the caller can pass it as seen next time.
        return shown.size();
    }

    /** The dialog's shown texts, in order (title, message, buttons). */
    private static List<TextView> texts(Dialog dialog) {
        List<TextView> texts = new ArrayList<>();
        // The walk starts at the decor view and goes depth first in child order, which yields
        // title, message and buttons in layout order.
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first walk that skips a view that is not VISIBLE together with all its children, so
     * hidden buttons can be neither printed nor pressed.
     */
    private static void collectTexts(View view, List<TextView> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so they are collected here; views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        // The instanceof check sits in the loop condition, so for a view that is not a group the
        // loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Flattens one level of JSON into text values with optString, so a nested object arrives as
     * its JSON text.
     */
    private static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /** Fills OrderParams through its setters, one JSON key each (productId -> setProductId). */
    private static OrderParams orderParams(JSONObject json) throws Exception {
        OrderParams params = new OrderParams();
        // getMethods lists public methods, inherited ones included; only one-argument methods
        // whose name starts with "set" are used.
        for (Method method : OrderParams.class.getMethods()) {
            String name = method.getName();
            if (!name.startsWith("set") || method.getParameterCount() != 1) {
                continue;
            }
            // The key is the setter name without "set" and with its first letter lowered:
            // setProductId reads productId.
            String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            if (json.has(key)) {
                // int setters get getInt and every other setter gets getString, which turns a JSON
                // number into text, so {"orderId": 42} sets "42"; keys absent from the JSON leave
                // their fields null or 0.
                method.invoke(params, method.getParameterTypes()[0] == int.class ? json.getInt(key) : json.getString(key));
            }
        }
        return params;
    }
}
