package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * One third platform (sign-in, share). Subclasses call super.init, super.share and
 * super.onActivityResult before their own work.
 */
public abstract class ZLThirdSDKBase {

    /** Told when the platform's token changes; set by whoever inits the platform. */
    public ZLThirdSDKTokenExpiredCallback mTokenExpiredCallback;

    /** The activity the platform was initialised with. */
    protected Activity mActivity;

    public void init(Activity activity, String key1, String key2, ZLThirdSDKInitCallBack initCallBack) {
        mActivity = activity;
        ZLThirdLogUtil.logI(getClass().getSimpleName() + " init type=" + getType());
    }

    public void share(Activity activity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback shareCallback) {
        ZLThirdLogUtil.logI(getClass().getSimpleName() + " share info type="
                + (shareInfo == null ? "null" : String.valueOf(shareInfo.getType())));
    }

    public abstract void login(Activity activity, ZLThirdSDKLoginCallback callback);

    public abstract void logout(Activity activity, ZLThirdSDKLogoutCallback callback);

    /** The platform's type number (1006 for VK). */
    public abstract int getType();

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZLThirdLogUtil.logI(getClass().getSimpleName() + " onActivityResult requestCode=" + requestCode
                + " resultCode=" + resultCode);
    }

    /** True when an app with this package name is installed. */
    public boolean isInstallApp(Activity activity, String packageName) {
        if (activity == null || packageName == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
