/*
 * Forwards a cancel of the custom RichDialog alert built in showAlert to the click listener as
 * BUTTON_NEGATIVE, matching AlertCancelListener's handling on the platform path.
 */
package com.galbelix.toolkit.app;

import android.content.DialogInterface;

final class ProgressCancelListener
        implements DialogInterface.OnCancelListener
{
    private RootActivity activity;

    private final DialogInterface.OnClickListener listener;

    ProgressCancelListener(RootActivity context,
            DialogInterface.OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (listener != null)
        {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
