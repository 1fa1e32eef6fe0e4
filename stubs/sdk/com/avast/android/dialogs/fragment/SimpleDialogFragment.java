// Stand-in for android-styled-dialogs' SimpleDialogFragment (not served). Plain stand-in:
// a support DialogFragment showing a framework AlertDialog with the builder's title, message and
// buttons; a button reaches the host activity's listener with the request code.
// Shown under the tag SimpleDialogFragment.TAG.
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

public class SimpleDialogFragment extends DialogFragment {

    public static final String TAG = "simple_dialog";

    /**
     * The context is ignored, and the builder keeps only the fragment manager.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int requestCode = args.getInt("request_code");
        AlertDialog.Builder builder = args.getBoolean("dark")
                ? new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                : new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getCharSequence("title"))
                .setMessage(args.getCharSequence("message"));
        if (args.getCharSequence("positive") != null) {
            builder.setPositiveButton(args.getCharSequence("positive"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the host activity is asked for a listener. The library's dialogs also
                    // check a target fragment, which this stub never does.
                    if (getActivity() instanceof IPositiveButtonDialogListener) {
                        ((IPositiveButtonDialogListener) getActivity()).onPositiveButtonClicked(requestCode);
                    }
                }
            });
        }
        // No neutral button can be set here, so onNeutralButtonClicked is never called from this
        // dialog.
        if (args.getCharSequence("negative") != null) {
            builder.setNegativeButton(args.getCharSequence("negative"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() instanceof ISimpleDialogListener) {
                        ((ISimpleDialogListener) getActivity()).onNegativeButtonClicked(requestCode);
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_outside", true));
        return dialog;
    }

    public static class Builder {

        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            args.putInt("request_code", -1); // no request code set
        }

        public Builder setTitle(CharSequence title) {
            args.putCharSequence("title", title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            args.putCharSequence("message", message);
            return this;
        }

        public Builder setPositiveButtonText(CharSequence text) {
            args.putCharSequence("positive", text);
            return this;
        }

        public Builder setNegativeButtonText(CharSequence text) {
            args.putCharSequence("negative", text);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean("cancelable_outside", cancelable);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            args.putInt("request_code", requestCode);
            return this;
        }

        public Builder useDarkTheme() {
            args.putBoolean("dark", true);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return fragment;
        }
    }
}
