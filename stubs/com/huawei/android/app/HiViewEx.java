// Stand-in for the EMUI framework's analytics service, which is not rebuilt: reports are logged.
package com.huawei.android.app;

import android.util.Log;

/** Builds events and logs each reported one instead of sending it. */
public class HiViewEx {
    public static HiEventEx byJson(int id, String json) {
        HiEventEx event = new HiEventEx(id);
        event.payload = " " + json;
        return event;
    }

    public static void report(HiEventEx event) {
        Log.i("HiViewEx", "event " + event.id + event.payload);
    }
}
