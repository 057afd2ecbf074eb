/*
 * Reports a cancelled dialog to the wrapped click listener as a negative-button click, so the
 * platform alert built in showAlert sends dismissal and "No" through one callback.
 */
package com.galbelix.toolkit.app;

import android.content.DialogInterface;

final class AlertCancelListener
        implements DialogInterface.OnCancelListener
{
    private RootActivity activity;

    private final DialogInterface.OnClickListener listener;

    AlertCancelListener(RootActivity context,
            DialogInterface.OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // With no listener, cancelling does nothing.
        if (listener != null)
        {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
