/*
 * Dialog button handler with an empty click; the LinkAction given to the constructor is ignored.
 */
package app.web.browser;

import android.content.DialogInterface;

import uonbi.ac.ke.MainActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(MainActivity.LinkAction action) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }

}
