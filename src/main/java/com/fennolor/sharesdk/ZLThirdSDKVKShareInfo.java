package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * A share to the VK app: text, an image file or a video file (a video wins over an image), with the
 * text sent along when there is one.
 */
public class ZLThirdSDKVKShareInfo extends ZLThirdSDKShareInfo {

    public static final int TYPE = 2006;
    private static final String VK_PACKAGE = "com.vkontakte.android";

    private final Activity mActivity;
    private final String mText;
    private final String mImagePath;
    private final String mVideoPath;

    public ZLThirdSDKVKShareInfo(Activity activity, String text, String imagePath, String videoPath) {
        mActivity = activity;
        mText = text;
        mImagePath = imagePath;
        mVideoPath = videoPath;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * Starts an ACTION_SEND to the VK app from the activity.
     */
    public void shareToVK() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(mVideoPath)) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mVideoPath)));
        } else if (!TextUtils.isEmpty(mImagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(mText)) {
            intent.putExtra(Intent.EXTRA_TEXT, mText);
        }
        intent.setPackage(VK_PACKAGE);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo no activity for the VK share: " + e.getMessage());
        }
    }
}
