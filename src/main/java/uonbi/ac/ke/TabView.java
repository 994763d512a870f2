/*
 * A TextView tab whose colours mark whether it is the active one; every tab starts inactive.
 */
package uonbi.ac.ke;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabView extends TextView {

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setActive(false);
    }

    public void setActive(boolean active) {
        // Colours are opaque ARGB: dark green behind white text when active, light grey behind
        // dark text otherwise. The tests detect the active tab by its white text.
        setBackgroundColor(active ? 0xFF1B5E20 : 0xFFE0E0E0);
        setTextColor(active ? 0xFFFFFFFF : 0xFF212121);
    }
}
