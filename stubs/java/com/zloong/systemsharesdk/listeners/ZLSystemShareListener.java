// Stand-in for the system-share plugin's listener: 0 once the share sheet started, 1 on failure.
package com.zloong.systemsharesdk.listeners;

public interface ZLSystemShareListener {
    void onListener(int code);
}
