/*
 * A settings row that pairs a title with a switch stored as a boolean in the app's default
 * SharedPreferences under key. Each bind reads the stored value, false when absent, into
 * switchState and the switch, then attaches a fresh listener that writes every change back with
 * apply(). A tap anywhere on the row is forwarded to the switch, so row taps and switch taps share
 * one write path.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.R;

public class SwitchSettingItem extends AbstractFlexibleItem<SwitchSettingItem.LeaderViewHolder> {
    private String title;
    private String order;
    private String key;
    /**
     * Holds the last value read or written; on every bind it is replaced by the stored preference.
     */
    private Boolean switchState;

    public SwitchSettingItem(String title, String key, String order) {
        this.title = title;
        this.key = key;
        this.order = order;
        this.switchState = false;
    }

    @Override
    public LeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final LeaderViewHolder holder, int position, List payloads) {
        holder.mTitle.setText(title);

        //Get preference from shared prefs
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(holder.mContext);
        // An unset key, e.g. before the setting was ever changed, reads false, matching the
        // constructor default.
        switchState = myPrefs.getBoolean(key, false);
        //Set switch to correct state, without telling the listener of the row this holder showed before
        holder.mSwitch.setOnCheckedChangeListener(null);
        holder.mSwitch.setChecked(switchState);

        //Click item or click switch
        holder.itemView.setOnClickListener(v -> {
            // performClick toggles the switch, which fires the checked-change listener below, so
            // the row click needs no save of its own.
            holder.mSwitch.performClick();
        });

        holder.mSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            // A tap and a drag both end here once the switch has changed, so the field takes what
            // the switch shows.
            switchState = isChecked;

            //Set preference in shared prefs
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(holder.mContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, switchState);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a rebind right after reads the new value.
            editor.apply();
        });

    }

    public String getOrder() {
        return order;
    }

    /**
     * Identity equality: two rows with the same key are still different items to the adapter.
     */
    @Override
    public boolean equals(Object inObject) {
        return this == inObject;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_row_setting_switch;
    }

    class LeaderViewHolder extends FlexibleViewHolder {
        TextView mTitle;
        SwitchCompat mSwitch;
        Context mContext;

        LeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTitle = view.findViewById(R.id.settingTitle);
            mSwitch = view.findViewById(R.id.settingSwitch);
            mContext = view.getContext();
        }
    }
}
