/*
 * Checks resolveThemedContext both ways. For the application context it returns a new context
 * whose theme resolves the card-style attribute to the card's widget style. For a context already
 * themed with the fallback theme it returns that same context.
 */
package app.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.cardview.res.Attr;
import app.cardview.res.Style;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeWrapperUtilsTest {
    @Test
    public void wrapsAThemeWithoutTheAttributeInTheFallbackTheme() {
        Context app = RuntimeEnvironment.getApplication();
        Context themed = ThemeWrapperUtils.resolveThemedContext(app, Attr.hwAdvancedCardViewStyle,
                Style.Theme_Emui_HwAdvancedCardView);
        assertNotSame(app, themed);
        TypedValue value = new TypedValue();
        // resolveRefs true follows the reference through to the style's resource id.
        themed.getTheme().resolveAttribute(Attr.hwAdvancedCardViewStyle, value, true);
        assertEquals(Style.Widget_Emui_HwAdvancedCardView, value.resourceId);
    }

    @Test
    public void keepsAContextWhoseThemeDefinesTheAttribute() {
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                Style.Theme_Emui_HwAdvancedCardView);
        // assertSame: no new wrapper is made.
        assertSame(themed, ThemeWrapperUtils.resolveThemedContext(themed, Attr.hwAdvancedCardViewStyle,
                Style.Theme_Emui_HwAdvancedCardView));
    }
}
