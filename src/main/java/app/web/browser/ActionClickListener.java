/*
 * Dialog button handler that opens the link stored in a LinkAction through that action's own
 * MainActivity when the button is pressed.
 */
package app.web.browser;

import android.content.DialogInterface;

import uonbi.ac.ke.MainActivity;

public class ActionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.LinkAction action;

    public ActionClickListener(MainActivity.LinkAction action) {
            this.action =action;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
       action.mainActivity.openLink(action.url);
    }
}
