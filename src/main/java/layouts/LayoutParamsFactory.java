/*
 * Wraps the LinearLayout.LayoutParams constructor; width and height are in pixels or
 * MATCH_PARENT/WRAP_CONTENT.
 */
package layouts;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Layout params for the views of a LinearLayout, such as each tab's title.
 */
public class LayoutParamsFactory {
    public static LinearLayout.LayoutParams create(Context context, int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }
}
