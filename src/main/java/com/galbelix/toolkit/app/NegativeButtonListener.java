/*
 * Adapts RichDialog's negative-button callback to a standard DialogInterface click listener,
 * passing BUTTON_NEGATIVE so one listener can serve both the custom and the platform alerts.
 */
package com.galbelix.toolkit.app;

import android.content.DialogInterface;

import com.galbelix.toolkit.widget.RichDialog;

final class NegativeButtonListener
        implements RichDialog.NegativeListener
{
    private RootActivity activity;

    private final DialogInterface.OnClickListener listener;

    NegativeButtonListener(RootActivity context,
            DialogInterface.OnClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final boolean onNegativeClick(RichDialog dialog)
    {
        if (listener != null)
        {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        // The result is false whether or not a listener is set.
        return false;
    }
}
