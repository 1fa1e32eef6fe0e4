// Stand-in for android-styled-dialogs (not served): the host's listener for all three
// buttons of a SimpleDialogFragment. Plain stand-in.
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener extends IPositiveButtonDialogListener {

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
