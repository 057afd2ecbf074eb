/* Replacement for ViewFlow's indicator interface (org.taptwo ViewFlow is not served by any registry). */
package org.taptwo.android.widget;

public interface FlowIndicator {

    /** Called when the flow shows another page. */
    void onSwitched(int position, int count);
}
