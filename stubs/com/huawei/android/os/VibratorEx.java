// Stand-in for the EMUI framework class of this name, which these machines lack.
package com.huawei.android.os;

/** The Huawei vibrator: there is none here, so no effect is supported and none plays. */
public class VibratorEx {
    public boolean isSupportHwVibrator(String effect) {
        return false;
    }

    public void setHwVibrator(String effect) {
    }
}
