/*
 * Forwards each content change notification, delivered on the given Handler, to the application's
 * onSettingsChanged, whatever the selfChange flag.
 */
package com.huawei.calculator;

import android.database.ContentObserver;
import android.os.Handler;

class AppSettingsObserver extends ContentObserver {
    final CalculatorApplication application;

    AppSettingsObserver(CalculatorApplication application, Handler handler) {
        super(handler);
        this.application = application;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        application.onSettingsChanged();
    }
}
