/*
 * Routes events from a popup selection list to external listeners that are stored as tags on the
 * list view. When the popup is cancelled or dismissed, it clears those tags and the list adapter.
 */
package com.synerel.sdk.customui.popselect;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class PopupSelectWindow {

    static ListView getListView(PopupSelectWindow window) {
        throw null;
    }

    /**
     * One object serves as the list's item-click listener and the popup's dismiss and cancel
     * listener.
     */
    private class CompoundListenerImpl implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener,
            DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            // the list view keeps the external cancel listener as a tag
            Object listener = PopupSelectWindow.getListView(null).getTag(-16777214);
            // The stored listener is called only when the tag holds the expected listener type.
            // Otherwise it is skipped.
            if (listener instanceof DialogInterface.OnCancelListener) {
                ((DialogInterface.OnCancelListener) listener).onCancel(dialog);
            }
            // After forwarding, the cancel listener tag and the adapter are cleared, detaching the
            // external listener and the list data.
            PopupSelectWindow.getListView(null).setTag(-16777214, null);
            PopupSelectWindow.getListView(null).setAdapter(null);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // On dismiss, the tag read by onItemClick and the adapter are cleared.
            PopupSelectWindow.getListView(null).setTag(-16777215, null);
            PopupSelectWindow.getListView(null).setAdapter(null);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list view keeps the external item click listener as a tag
            Object listener = PopupSelectWindow.getListView(null).getTag(-16777215);
            if (listener instanceof AdapterView.OnItemClickListener) {
                ((AdapterView.OnItemClickListener) listener).onItemClick(parent, view, position, id);
            }
            throw null;
        }
    }
}
