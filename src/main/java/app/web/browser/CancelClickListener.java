/*
 * Dialog button handler whose click does nothing; the MainActivity passed to the constructor is
 * not kept.
 */
package app.web.browser;

import android.content.DialogInterface;

import uonbi.ac.ke.MainActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //do nothing

    }
}
