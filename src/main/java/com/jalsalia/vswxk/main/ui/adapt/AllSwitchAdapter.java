/*
 * Lists every switch held in SwitchManager's local map, each with a checkbox, and writes each
 * toggle back to the node, preference storage, change listeners and the map. The rows are a
 * snapshot of the map's values taken when the adapter is built, in the map's iteration order, so
 * switches added later do not appear. Checkboxes take touches only if the caller allows it or the
 * app is debuggable.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import appres.ViewIds;
import appres.LayoutIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.utils.DeviceUtil;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.operationswitch.SwitchNode;

import java.util.ArrayList;
import java.util.List;

public class AllSwitchAdapter extends RecyclerView.Adapter<AllSwitchAdapter.ViewHolder> {
    private final Context context;
    private final boolean clickable;
    /**
     * Copied into a new list at construction; later additions to the map are not reflected here.
     */
    private final List switchNodes = new ArrayList<>(SwitchManager.getInstance().getLocalSwitchMap().values());

    public AllSwitchAdapter(Context context, boolean clickable) {
        this.context = context;
        // On a debuggable build the checkboxes are always clickable, whatever the caller passed.
        this.clickable = DeviceUtil.isDebuggable(context) || clickable;
    }

    /**
     * Steps run in order: node status becomes 1 or 0, the same value is saved to preferences,
     * listeners are told the new status, then the node is put back in the map under its id.
     */
    private static void updateSwitch(SwitchNode node, String switchId, CompoundButton compoundButton, boolean checked) {
        node.status = checked ? 1 : 0;
        SwitchManager.save2Pref(switchId, checked ? 1 : 0);
        SwitchManager.notifyChanged(switchId, node.status);
        SwitchManager.getInstance().getLocalSwitchMap().put(switchId, node);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SwitchNode node = (SwitchNode) switchNodes.get(position);
        String switchId = node.switchId;
        // The label is a leading space, the switch id, then the instruction in parentheses.
        ViewHolder.getTextView(holder).setText(" " + node.switchId + "(" + node.instruction + ")");
        // detach the recycled listener so setChecked does not update the previously bound switch
        ViewHolder.getCheckBox(holder).setOnCheckedChangeListener(null);
        // The checked state comes from SwitchManager.getSwitchById, not from node.status, so the
        // box reflects what the manager reports for that id.
        ViewHolder.getCheckBox(holder).setChecked(
                SwitchManager.getInstance().getSwitchById(switchId));
        ViewHolder.getCheckBox(holder).setClickable(clickable);
        // The listener captures this row's node and id, so a toggle always updates the switch
        // currently bound to the holder.
        ViewHolder.getCheckBox(holder).setOnCheckedChangeListener(
                (compoundButton, b) -> updateSwitch(node, switchId, compoundButton, b));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_switch, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Returns the adapter's own list, so a caller's changes alter the rows without any
     * notification.
     */
    public List getData() {
        return switchNodes;
    }

    @Override
    public int getItemCount() {
        return switchNodes.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.switch_text);
            checkBox = itemView.findViewById(ViewIds.switch_check);
        }

        static CheckBox getCheckBox(ViewHolder viewHolder) {
            return viewHolder.checkBox;
        }

        static TextView getTextView(ViewHolder viewHolder) {
            return viewHolder.textView;
        }
    }
}
