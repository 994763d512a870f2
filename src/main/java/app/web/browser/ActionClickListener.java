package app.web.browser;

import android.content.DialogInterface;

import uonbi.ac.ke.MainActivity;

public class ActionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.LinkAction dialog;

    public ActionClickListener(MainActivity.LinkAction action) {
            this.dialog =action;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
       dialog.mainActivity.openLink(dialog.url);
    }
}
