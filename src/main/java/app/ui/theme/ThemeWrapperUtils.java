package app.ui.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public class ThemeWrapperUtils {
    // Returns the context as is when its theme already defines the attribute, else wraps it in the fallback theme.
    public static Context resolveThemedContext(Context context, int attrResId, int themeResId) {
        // Holds the raw resolved entry; only the boolean result is read.
        TypedValue value = new TypedValue();
        // With resolveRefs false, an attribute whose value is a reference to another attribute
        // counts as defined without that reference being followed.
        if (context.getTheme().resolveAttribute(attrResId, value, false)) {
            return context;
        }
        // A fresh wrapper is built on every call that misses, so callers that cache the result
        // avoid repeated allocation.
        return new ContextThemeWrapper(context, themeResId);
    }
}
