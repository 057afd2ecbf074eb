/*
 * Drives the toolkit's RefreshableListActivity and RootActivity through Robolectric, using a small
 * paged list subclass. NumbersActivity.loadPage appends two items per call and reports the outcome
 * through beginLoading and endLoading. That lets the first test check automatic first load, paging
 * at the last row, the failed-load empty view and retry. The second test checks the title bar, the
 * options menu, the waiting dialog, an alert and the back action on the same base activity.
 */
package com.galbelix.toolkit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelix.toolkit.activity.ActivityStack;
import com.galbelix.toolkit.widget.RichDialog;
import com.solvalor.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolkitActivitiesTest {

    /** A paged list of numbers, three pages of two. */
    public static class NumbersActivity extends RefreshableListActivity<String> {
        /**
         * pagesRequested counts loadPage calls. failNext makes the next load add nothing and end
         * as failed. viewsReady records whether listView was already bound when onViewsReady ran.
         */
        int pagesRequested;
        boolean failNext;
        boolean viewsReady;

        @Override
        protected void onViewsReady() {
            viewsReady = listView != null;
        }

        @Override
        protected void loadPage(int page) {
            pagesRequested++;
            beginLoading();
            // A repeated request for the current first page clears the list, so a refresh starts
            // over. A request for any other page appends.
            if (isFirstPage() && page == this.page) {
                items.clear();
            }
            // The page is stored only after the comparison above, because that check needs the
            // previous page.
            this.page = page;
            if (!failNext) {
                items.add("Item " + (items.size() + 1));
                items.add("Item " + (items.size() + 1));
            }
            adapter.notifyDataSetChanged();
            // Passing failNext to endLoading is how a failed load reaches the empty view.
            endLoading(failNext);
        }
    }

    /** The same list with automatic loading turned off. */
    public static class ManualNumbersActivity extends NumbersActivity {
        @Override
        protected void prepareView() {
            // Turning auto-load off here means setup never calls loadPage; the test expects zero
            // requests.
            setAutoLoad(false);
        }
    }

    @Test
    public void refreshableListPagesAtTheLastItemAndShowsEmptyStates() {
        NumbersActivity activity = Robolectric.buildActivity(NumbersActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ft_pull_to_refresh_list_view).findViewById(android.R.id.list);
        assertTrue(activity.viewsReady);
        // Setup triggers the first automatic load, which adds two items.
        assertEquals(2, activity.adapter.getCount());
        assertEquals(0, Robolectric.buildActivity(ManualNumbersActivity.class).setup().get().pagesRequested);
        assertEquals(View.GONE, activity.findViewById(R.id.ft_empty_view).getVisibility());
        View row = activity.adapter.getView(1, null, list);
        assertEquals("Item 2", ((TextView) row.findViewById(R.id.ft_simple_item_title)).getText().toString());

        // Reaching the last row loads the next page. The count goes from 2 to 4, and two loads
        // have now been requested.
        activity.onLastItemVisible();
        assertEquals(4, activity.adapter.getCount());
        assertEquals(2, activity.pagesRequested);

        // With the items cleared and the next load set to fail, the refresh leaves the list empty.
        // The empty view then shows the loading-failed text.
        activity.items.clear();
        activity.failNext = true;
        activity.onRefresh(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ft_empty_view).getVisibility());
        assertEquals(activity.getString(R.string.ft_loading_failed),
                ((TextView) activity.findViewById(R.id.ft_empty_view_text)).getText().toString());
        activity.failNext = false;
        // Tapping the empty view retries. This load succeeds, so the list fills and the empty view
        // is hidden.
        activity.onEmptyViewClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ft_empty_view).getVisibility());
    }

    @Test
    public void rootActivityHandlesTitleMenuDialogsAndBack() {
        NumbersActivity activity = Robolectric.buildActivity(NumbersActivity.class).setup().get();
        activity.setTitle("Numbers");
        assertEquals("Numbers", ((TextView) activity.findViewById(R.id.ft_action_title_text)).getText().toString());
        // Creating the activity puts it on top of ActivityStack.
        assertEquals(activity, ActivityStack.getInstance().currentActivity());

        activity.menu.setAnchor(activity.getWindow().getDecorView());
        activity.menu.addItem(1, "One");
        // With no callback set, the MENU key still opens the menu, and choosing item 1 through
        // onAction closes it.
        activity.menu.setCallback(null);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.menu.isShowing());
        activity.onAction(1, null);
        assertFalse(activity.menu.isShowing());

        activity.showProgress(false);
        // showProgress stores its RichDialog in the dialog field, with the default waiting
        // message.
        assertTrue(activity.dialog instanceof RichDialog && activity.dialog.isShowing());
        assertEquals(activity.getString(R.string.ft_dialog_message_waiting),
                ((TextView) activity.dialog.findViewById(R.id.ft_rich_dialog_text_message)).getText().toString());

        int[] which = { 0 };
        // The listener gets the button constant, so a click on the negative view arrives as
        // BUTTON_NEGATIVE.
        AlertOptionsHolder.show(activity, (dialog, button) -> which[0] = button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ft_dialog_button_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);

        // Action 0 acts as back. It finishes the activity with RESULT_CANCELED and dismisses the
        // progress dialog that is still open.
        activity.onAction(0, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.dialog.isShowing());
    }

    /** Calls the protected alert of RootActivity from this package. */
    static class AlertOptionsHolder {
        static void show(RootActivity activity, DialogInterface.OnClickListener listener) {
            RootActivity.AlertOptions options = new RootActivity.AlertOptions();
            options.title = "Leave";
            options.message = "Leave the list?";
            options.positiveText = "Yes";
            options.negativeText = "No";
            activity.showAlert(options, listener);
        }
    }
}
