// Stand-in for the EMUI framework's analytics event, which these machines lack.
package com.huawei.android.app;

import android.content.Context;

/** An analytics event: its id and, once added, the reporting app's package. */
public class HiEventEx {
    final int id;
    String payload = "";

    public HiEventEx(int id) {
        this.id = id;
    }

    public HiEventEx putAppInfo(Context context) {
        payload += " app=" + context.getPackageName();
        return this;
    }
}
