/*
 * A LinearLayout whose sheet state only sets its visibility, and GONE also frees its layout space.
 */
package uonbi.ac.ke;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomSheet extends LinearLayout {

    public BottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 3 expanded (shown), 4 collapsed (hidden). */
    public void setSheetState(int state) {
        // Any state other than 3, not just 4, hides the sheet.
        setVisibility(state == 3 ? VISIBLE : GONE);
    }
}
