/*
 * Robolectric tests for the toolkit's custom widgets. They cover the RichDialog variants, the
 * context and options menus, the alphabet index bar, the number picker, the spinner group and
 * dropdown popup, the row table, link handling in the web view, the empty view, and a few layout
 * widgets. The widgets are built in code rather than inflated, so several tests call
 * onFinishInflate, measure and layout themselves before using them. When a click only posts its
 * effect to the main looper, idle runs the queued work before the assertions.
 */
package com.galbelix.toolkit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvalor.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs every task queued on the main looper. Without this, work posted by a click would not
     * have happened yet when the test looks for it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void richDialogsShowTheirPartsAndReportClicks() {
        // With its last flag true, the confirm dialog shows the progress area and hides the
        // negative button, leaving a single action.
        RichDialog confirm = RichDialog.createConfirm(activity, "Copy", "Copying the files", true);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ft_rich_dialog_layout_progress).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.ft_dialog_button_negative).getVisibility());
        // The value is kept as given and shown as a percentage: 42 reads "42%".
        confirm.setProgress("file.txt", 42);
        assertEquals(42, confirm.getProgress());
        assertEquals("42%", ((TextView) confirm.findViewById(R.id.ft_rich_dialog_text_progress_value)).getText().toString());

        RichDialog alert = RichDialog.createAlert(activity, "Delete", "Delete the item?", true);
        assertEquals("Delete", ((TextView) alert.findViewById(R.id.ft_rich_dialog_text_title)).getText().toString());
        boolean[] positive = new boolean[1];
        // The listener returns false, and the test then expects the positive click to close the
        // dialog.
        alert.setPositiveListener(dialog -> {
            positive[0] = true;
            return false;
        });
        alert.findViewById(R.id.ft_dialog_button_positive).performClick();
        assertTrue(positive[0]);
        assertFalse(alert.isShowing());

        // Text set on the editor reads back unchanged, and non-empty text makes isEditorEmpty
        // false.
        RichDialog input = RichDialog.createInput(activity, "Name", null, "Your name", true);
        input.setEditorText("Ann");
        assertEquals("Ann", input.getEditorText());
        assertFalse(input.isEditorEmpty());

        RichDialog list = RichDialog.createList(activity, "Pick", null, true);
        list.addItem(1, "One", false);
        // A checked item shows a visible, ticked check box in its row.
        list.addItem(2, "Two", true);
        int[] clicked = { -1 };
        list.setItemClickListener((view, item, index) -> clicked[0] = item.id);
        ListView items = list.findViewById(R.id.ft_rich_dialog_list_view);
        CheckBox box = items.getAdapter().getView(1, null, items).findViewById(R.id.ft_rich_dialog_item_check_box);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
        // A click at position 1 reports the item's id, 2, rather than its position, and closes the
        // list dialog.
        shadowOf(items).performItemClick(1);
        assertEquals(2, clicked[0]);
        assertFalse(list.isShowing());
    }

    @Test
    public void contextMenuListsItemsOnARichDialog() {
        // The menu appears as a RichDialog list, so the latest dialog exposes its list view.
        // Position 1 reports the id of the second item, 8.
        ContextMenuDialog menu = new ContextMenuDialog(activity);
        menu.setTitle("Actions");
        menu.addItem(7, "Open");
        menu.addItem(8, "Share");
        int[] selected = { -1 };
        menu.setMenuListener(new ContextMenuDialog.MenuActionListener() {
            @Override
            public boolean onContextItemSelected(ContextMenuDialog menu, ContextMenuDialog.MenuInfo info, View subView) {
                return false;
            }

            @Override
            public boolean onItemSelected(ContextMenuDialog.MenuItem item, int position) {
                selected[0] = item.id;
                return true;
            }
        });
        menu.show();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.ft_rich_dialog_list_view);
        assertEquals(2, items.getAdapter().getCount());
        shadowOf(items).performItemClick(1);
        assertEquals(8, selected[0]);
    }

    @Test
    public void optionsMenuShowsItemsAndReportsSelection() {
        OptionsMenu menu = new OptionsMenu(activity);
        menu.setAnchor(activity.getWindow().getDecorView());
        int[] selected = { -1 };
        menu.setCallback(new OptionsMenu.OptionsMenuCallback() {
            @Override
            public boolean onMenuOpening(OptionsMenu m) {
                return false;
            }

            @Override
            public boolean onMenuShown(OptionsMenu m) {
                // Items added while the menu is being shown appear in the same showing, so the
                // menu content can be built at show time.
                m.addItem(3, "Refresh");
                m.addItem(4, android.R.drawable.ic_menu_share, "Share");
                return false;
            }

            @Override
            public boolean onItemSelected(OptionsMenu.MenuItem item, int position) {
                selected[0] = item.id;
                return false;
            }
        });
        menu.show();
        assertTrue(menu.isShowing());
        // Position 1 maps to the item with id 4, and a selection closes the menu even though the
        // callback returned false.
        menu.onItemClick(null, null, 1, 1);
        assertEquals(4, selected[0]);
        assertFalse(menu.isShowing());
    }

    @Test
    public void alphabetViewReportsTheTouchedLetter() {
        AlphabetView view = new AlphabetView(activity);
        view.setAlphabets("ABC");
        LinearLayout parent = new LinearLayout(activity);
        parent.addView(view);
        activity.setContentView(parent);
        // Exact 40 by 300 measurement and layout give the view a real size. Drawing and touch
        // positions are computed from that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 300);
        RectF[] background = new RectF[1];
        // This Canvas only records the rounded rectangle it is asked to draw, copied so later
        // reuse of the passed rectangle cannot change the recorded value. The expected background
        // covers the whole 40 by 300 bounds.
        view.onDraw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                background[0] = new RectF(rect);
            }
        });
        assertEquals(new RectF(0, 0, 40, 300), background[0]);
        int[] focused = { -1 };
        view.setOnAlphabetFocusChangedListener(index -> focused[0] = index);
        long now = SystemClock.uptimeMillis();
        // Three letters over 300 pixels of height give bands of 100, so y 250 falls in the third
        // band, index 2.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 250, 0));
        assertEquals(2, focused[0]);
        // The up event ends the gesture; nothing is asserted for it.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 250, 0));
    }

    @Test
    public void numberPickerKeepsItsValueWithinBounds() {
        // The picker is assembled by hand: children with the expected ids are added, then
        // onFinishInflate finds them by id.
        NumberPickerView picker = new NumberPickerView(activity);
        TextView number = new TextView(activity);
        number.setId(R.id.ft_number_picker_text_number);
        ImageButton minus = new ImageButton(activity);
        minus.setId(R.id.ft_number_picker_button_decrease);
        ImageButton plus = new ImageButton(activity);
        plus.setId(R.id.ft_number_picker_button_increase);
        picker.addView(minus);
        picker.addView(number);
        picker.addView(plus);
        picker.onFinishInflate();
        // The range 0 to 2 is inclusive. setNumber(5) is clamped to 2 and shown as "2".
        picker.setRange(0, 2);
        int[] changes = { 0 };
        picker.setOnNumberChangedListener(value -> changes[0]++);
        picker.setNumber(5);
        assertEquals("2", number.getText().toString());
        // At the maximum, the plus click changes nothing and fires no listener, so the count stays
        // 0. Three minus clicks go 2 to 1 to 0, and the third is ignored, giving exactly two
        // changes. At the minimum the decrease button becomes INVISIBLE.
        plus.performClick();
        assertEquals(0, changes[0]);
        minus.performClick();
        minus.performClick();
        minus.performClick();
        assertEquals(2, changes[0]);
        assertEquals(View.INVISIBLE, minus.getVisibility());
    }

    @Test
    public void spinnerGroupDropsDownAndChecksItems() {
        SpinnerGroup group = new SpinnerGroup(activity);
        activity.setContentView(group);
        group.onFinishInflate();
        ArrayList<DropdownPopup.DropdownItem> items = new ArrayList<>();
        for (String name : Arrays.asList("All", "Near", "Far")) {
            DropdownPopup.DropdownItem item = new DropdownPopup.DropdownItem();
            // Ids become 10, 11 and 12, which differ from the positions, so the test can tell ids
            // and indexes apart.
            item.id = items.size() + 10;
            item.name = name;
            items.add(item);
        }
        // The second argument picks the item shown at first, here position 0, "All".
        group.addButton(items, 0);
        SpinnerButton button = (SpinnerButton) group.getChildAt(0);
        assertEquals("All", ((TextView) button.findViewById(R.id.ft_spinner_button_text_name)).getText().toString());
        int[] checked = { -1, -1 };
        group.setEventListener((buttonIndex, itemIndex) -> {
            checked[0] = buttonIndex;
            checked[1] = itemIndex;
        });
        button.performClick();
        // Choosing item 2 relabels the button "Far" and reports button index 0 with item index 2,
        // both as positions.
        button.onItemSelected(2);
        assertEquals("Far", ((TextView) button.findViewById(R.id.ft_spinner_button_text_name)).getText().toString());
        assertEquals(0, checked[0]);
        assertEquals(2, checked[1]);
    }

    @Test
    public void dropdownPopupChecksTheClickedRowAndCloses() {
        DropdownPopup popup = new DropdownPopup(activity);
        DropdownPopup.DropdownItem item = new DropdownPopup.DropdownItem();
        item.id = 42;
        item.name = "Only";
        popup.addItem(item);
        int[] events = { -1, 0 };
        popup.setListener(new DropdownPopup.DropdownListener() {
            @Override
            public void onItemSelected(int index) {
                events[0] = index;
            }

            @Override
            public void onDismiss() {
                events[1]++;
            }
        });
        // The popup needs a window with content to anchor to, so the activity gets a layout before
        // showDropdown.
        activity.setContentView(new LinearLayout(activity));
        popup.showDropdown(activity.getWindow().getDecorView());
        assertTrue(popup.isDropdownShowing());
        // Clicking row 0 reports index 0, then dismisses the popup, which fires onDismiss exactly
        // once. The item's id, 42, becomes the checked id.
        popup.onItemClick(null, null, 0, 0);
        assertEquals(0, events[0]);
        assertEquals(1, events[1]);
        assertEquals(42, popup.getCheckedId());
        assertFalse(popup.isDropdownShowing());
    }

    @Test
    public void roughTableReportsRowClicks() {
        RoughTable table = new RoughTable(activity);
        // A table built in code needs onFinishInflate by hand before headers and rows are added.
        table.onFinishInflate();
        RoughTable.RowView first = new RoughTable.RowView(activity);
        RoughTable.RowView second = new RoughTable.RowView(activity);
        table.setHeaderView(new RoughTable.HeaderView(activity));
        table.addRow(first);
        table.addRow(second);
        int[] clicked = { -1 };
        table.setOnRoughTableEventListener(new RoughTable.OnRoughTableEventListener() {
            @Override
            public void onHeaderClick(RoughTable.HeaderView headerView) {
            }

            @Override
            public void onRowClick(RoughTable.RowView rowView, int index) {
                clicked[0] = index;
            }
        });
        // A row click reports the row's current index. Removing row 0 moves the second row down to
        // index 0, so indexes are positions, not fixed ids.
        second.performClick();
        assertEquals(1, clicked[0]);
        assertEquals(1, table.indexOfRow(second));
        table.removeRowAt(0);
        assertEquals(0, table.indexOfRow(second));
    }

    @Test
    public void richWebViewConfirmsDialingTelLinks() {
        RichWebView web = new RichWebView(activity);
        ProgressBar bar = new ProgressBar(activity);
        web.setProgressBar(bar);
        // A tel: link is handled, so handleUrl returns true, and an AlertDialog asks before
        // dialing. The dial intent is only posted after the positive click, so idle must run
        // before checking for it.
        assertTrue(web.handleUrl("tel:10086"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ft_dialog_message_dial_format, "10086"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // An ordinary URL is loaded into the view itself. Once overriding is disabled, handleUrl
        // returns false and leaves the URL to the default loading.
        web.handleUrl("http://127.0.0.1/page");
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        web.setOverrideUrlLoadingEnabled(false);
        assertFalse(web.handleUrl("http://127.0.0.1/other"));
    }

    @Test
    public void emptyViewSwitchesBetweenLoadingAndContent() {
        // Inflated from the refreshable list layout, the empty view starts with its loading part
        // visible.
        View root = LayoutInflater.from(activity).inflate(R.layout.ft_activity_refreshable_list, null);
        EmptyView empty = root.findViewById(R.id.ft_empty_view);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ft_empty_view_layout_loadding).getVisibility());
        // STYLE_CONTENT hides the loading part and shows the text. Clicking the generic layout
        // fires the listener, which retry handling can use.
        empty.setEmptyViewStyle(EmptyView.STYLE_CONTENT);
        empty.setEmptyViewText(R.string.ft_loading_failed);
        assertEquals(View.GONE, root.findViewById(R.id.ft_empty_view_layout_loadding).getVisibility());
        assertEquals(activity.getString(R.string.ft_loading_failed),
                ((TextView) root.findViewById(R.id.ft_empty_view_text)).getText().toString());
        boolean[] clicked = new boolean[1];
        empty.setOnEmptyViewEventListener(() -> clicked[0] = true);
        root.findViewById(R.id.ft_empty_view_layout_generic).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsAndImagesOfTheToolkitLayOut() {
        NonScrollListView list = new NonScrollListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // With an unspecified height, three rows measure taller than one, so the list's measured
        // height grows with its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        NonScrollListView one = new NonScrollListView(activity);
        one.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a")));
        one.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(list.getMeasuredHeight() > one.getMeasuredHeight());

        CircularImageView image = new CircularImageView(activity);
        image.setImageResource(R.drawable.ic_user_avatar_default);
        assertNotNull(image.getDrawable());
        // A second framework drawable is also accepted and kept as the image.
        image.setImageResource(android.R.drawable.progress_horizontal);
        assertNotNull(image.getDrawable());

        InterceptScrollView scroll = new InterceptScrollView(activity);
        LinearLayout parent = new LinearLayout(activity);
        parent.addView(scroll);
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After a down event, disallowing intercept makes a move neither intercepted nor handled.
        // A new down event resets that, so the next move is handled and onTouchEvent returns true.
        scroll.requestDisallowInterceptTouchEvent(true);
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 50, 0)));
        assertFalse(scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 50, 0)));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 50, 0)));
    }
}
