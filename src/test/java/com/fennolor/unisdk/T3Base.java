package com.fennolor.unisdk;

import java.util.stream.Collectors;
import org.robolectric.shadows.ShadowLog;

abstract class T3Base extends GameTestBase {
    static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n", "", "\n"));
    }
}
