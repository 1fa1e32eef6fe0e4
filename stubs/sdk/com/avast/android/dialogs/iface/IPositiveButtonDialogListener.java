// Stand-in for android-styled-dialogs (not served): the host's listener for a dialog's
// positive button. Plain stand-in.
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {

    void onPositiveButtonClicked(int requestCode);
}
