/*
 * Adapts RichDialog's positive-button callback to a standard DialogInterface click listener,
 * passing BUTTON_POSITIVE so one listener can serve both the custom and the platform alerts.
 */
package com.galbelix.toolkit.app;

import android.content.DialogInterface;

import com.galbelix.toolkit.widget.RichDialog;

final class PositiveButtonListener
        implements RichDialog.PositiveListener
{
    private RootActivity activity;

    private final DialogInterface.OnClickListener listener;

    PositiveButtonListener(RootActivity context,
            DialogInterface.OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final boolean onPositiveClick(RichDialog dialog)
    {
        if (listener != null)
        {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }

        // The result is false whether or not a listener is set.
        return false;
    }
}
