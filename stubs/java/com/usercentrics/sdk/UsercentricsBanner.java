// Stand-in for the consent service's banner: an AlertDialog asking to accept or deny all of the
// rule set's services; the answer is stored and handed to the callback.
package com.usercentrics.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsBanner {

    private final Context context;

    /** context must be an Activity; settings may be null. */
    public UsercentricsBanner(Context context, BannerSettings settings) {
        this.context = context;
    }

    /** Shows the dialog; call on the UI thread. */
    public void showFirstLayer(final Function1<UsercentricsConsentUserResponse, Unit> callback) {
        int services = Usercentrics.templateIds(context).size();
        new AlertDialog.Builder(context)
                .setTitle("Privacy settings")
                .setMessage("This app uses " + services + " service(s) that need your consent.")
                .setCancelable(false)
                .setPositiveButton("Accept all", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, true);
                    }
                })
                .setNegativeButton("Deny all", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, false);
                    }
                })
                .show();
    }

    private void answer(Function1<UsercentricsConsentUserResponse, Unit> callback, boolean granted) {
        callback.invoke(new UsercentricsConsentUserResponse(Usercentrics.storeForAll(context, granted)));
    }
}
