/*
 * Gives each test a fresh Robolectric activity and FennolorSDK inited with a recording callback,
 * plus helpers that drain the main looper, poll for an expected callback, read logs by tag, run
 * custom actions and replay service events. names and results grow together, so one index pairs an
 * action's name with its params; last and await read them, and action and serviceSends drain the
 * looper afterwards so the callbacks they cause are already recorded when they return.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.pay.PayType;
import com.fennolor.sdk.pay.ZLPayFactory;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the game: an activity, FennolorSDK inited with a callback that records every result. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Activity activity;
    protected FennolorSDK sdk;
    /** Every action the game's callback received, in order, as name then params. */
    protected final List<String> names = new ArrayList<>();
    /**
     * Params for each entry of names, at the same index.
     */
    protected final List<HashMap<String, String>> results = new ArrayList<>();
    protected final SDKInterface.CustomActionCallBack game = new SDKInterface.CustomActionCallBack() {
        @Override
        public void onAction(String name, HashMap<String, String> params) {
            names.add(name);
            results.add(params);
        }
    };

    @Before
    public void startGame() {
        // Tests that set the standalone property may leave it set, so it is cleared before every
        // init.
        System.clearProperty("fennolor.sdk.standalone");
        // The pay type is reset to ENJOY for every test because a failed ENJOY payment in
        // PayStoreTest switches it to GOOGLE.
        ZLPayFactory.setPayType(PayType.ENJOY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new FennolorSDK();
        sdk.init(activity, game);
        // Drains the main looper so the init result posted there is already in names when a test
        // begins.
        settle();
    }

    /** Runs what background work posted to the main looper until `name` arrives (5 s at most). */
    protected HashMap<String, String> await(String name) {
        for (int i = 0; i < 100 && !names.contains(name); i++) {
            settle();
            sleep(50);
        }
        return last(name);
    }

    protected HashMap<String, String> last(String name) {
        // The ternary avoids calling results.get(-1) inside the message, so a missing name fails
        // with the list of received names instead of an index exception.
        int at = names.lastIndexOf(name);
        assertNotNull(name + " not received, got " + names, at < 0 ? null : results.get(at));
        return results.get(at);
    }

    protected static void settle() {
        // Runs every task queued on the paused main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** The messages logged under the tag, a line each. */
    protected static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    protected String action(String name, String... keyValues) {
        // The game callback is passed again as the action's own callback, and the looper is
        // drained so its posted results are recorded before the return value is handed back.
        String ret = sdk.customAction(name, map(keyValues), game);
        settle();
        return ret;
    }

    protected static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Reads pairs while both halves exist, so a trailing key without a value is dropped:
        // ("a","1","b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Plays an event from the account service through the listener FennolorSDK registered. */
    protected static void serviceSends(ZLSDKStatusCode code, String extra) throws Exception {
        // The private static mListener is the listener FennolorSDK registered during init.
        Field field = FennoLorSDK.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((ZLCallbackListener) field.get(null)).onResponse(code, extra);
        settle();
    }
}
