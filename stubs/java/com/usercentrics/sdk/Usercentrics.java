// Stand-in for the consent service (not served): the rule set holds one service, whose template
// id is the app's string resource UserCentrics_googleAnalyticsTemplateId (none: no services);
// decisions are kept in the SharedPreferences file "usercentrics_consents", keyed by template id.
package com.usercentrics.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.usercentrics.sdk.errors.UsercentricsError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Usercentrics {

    private static final String PREFS = "usercentrics_consents";
    private static final String TEMPLATE_ID_RESOURCE = "UserCentrics_googleAnalyticsTemplateId";

    private static Context sContext;
    private static UsercentricsOptions sOptions;

    public static synchronized void initialize(Context context, UsercentricsOptions options) {
        sContext = context.getApplicationContext();
        sOptions = options;
    }

    /** Answers on the main thread: the ready status, or an error when not initialized or no rule set. */
    public static void isReady(final Function1<UsercentricsReadyStatus, Unit> onSuccess,
                               final Function1<UsercentricsError, Unit> onFailure) {
        final Context context;
        final String ruleSetId;
        synchronized (Usercentrics.class) {
            context = sContext;
            ruleSetId = sOptions == null ? null : sOptions.getRuleSetId();
        }
        Runnable answer;
        if (context == null) {
            answer = failure(onFailure, "Usercentrics is not initialized");
        } else if (ruleSetId == null || ruleSetId.isEmpty()) {
            answer = failure(onFailure, "no ruleSetId in the options");
        } else {
            List<String> services = templateIds(context);
            SharedPreferences prefs = prefs(context);
            final List<UsercentricsServiceConsent> consents = new ArrayList<>();
            boolean shouldCollect = false;
            for (String templateId : services) {
                if (prefs.contains(templateId)) {
                    consents.add(new UsercentricsServiceConsent(templateId, prefs.getBoolean(templateId, false)));
                } else {
                    shouldCollect = true;
                }
            }
            final UsercentricsReadyStatus status = new UsercentricsReadyStatus(consents, shouldCollect);
            answer = new Runnable() {
                @Override
                public void run() {
                    onSuccess.invoke(status);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static Runnable failure(final Function1<UsercentricsError, Unit> onFailure, final String message) {
        return new Runnable() {
            @Override
            public void run() {
                onFailure.invoke(new UsercentricsError(message));
            }
        };
    }

    /** The rule set's services: the template id resource's value, if the app has one. */
    static List<String> templateIds(Context context) {
        int id = context.getResources().getIdentifier(TEMPLATE_ID_RESOURCE, "string", context.getPackageName());
        if (id == 0) {
            return Collections.emptyList();
        }
        return Collections.singletonList(context.getString(id));
    }

    /** Stores one answer for every service and returns the resulting decisions. */
    static List<UsercentricsServiceConsent> storeForAll(Context context, boolean granted) {
        SharedPreferences.Editor editor = prefs(context).edit();
        List<UsercentricsServiceConsent> consents = new ArrayList<>();
        for (String templateId : templateIds(context)) {
            editor.putBoolean(templateId, granted);
            consents.add(new UsercentricsServiceConsent(templateId, granted));
        }
        editor.apply();
        return consents;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
