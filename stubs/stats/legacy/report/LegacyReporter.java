// Stand-in for the EMUI framework's legacy analytics service, which is not rebuilt: reports are logged.
package stats.legacy.report;

import android.content.Context;
import android.util.Log;

public class LegacyReporter {
    public static void report(Context context, int eventId, String json) {
        Log.i("LegacyReporter", "event " + eventId + " " + json);
    }
}
