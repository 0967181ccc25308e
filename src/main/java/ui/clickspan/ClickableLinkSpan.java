/*
 * Turns a click on a text span into an accessibility action on a node, and passes along the id of
 * the clicked span.
 */
package ui.clickspan;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class ClickableLinkSpan extends ClickableSpan {

    private final AccessibilityNodeInfoCompat handler;
    private final int spanId;
    private final int actionCode;

    public ClickableLinkSpan(int spanId, AccessibilityNodeInfoCompat handler, int actionCode) {
        this.spanId = spanId;
        this.handler = handler;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        // The span id goes into the arguments bundle under this key, so the action receives the id
        // of the span that was clicked.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        handler.performAction(actionCode, arguments);
    }


}
