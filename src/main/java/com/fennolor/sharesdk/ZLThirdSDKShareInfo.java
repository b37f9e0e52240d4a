package com.fennolor.sharesdk;

/**
 * What to share through a platform; the type tells the platform which kind of share info it is.
 */
public abstract class ZLThirdSDKShareInfo {
    public abstract int getType();
}
