/*
 * Binds one checklist row: its title and a checkbox that mirrors a boolean in the default
 * preferences under key. A user change is written back with apply and then sent to an optional
 * CheckBoxInterface. The interface receives the same preferences, so it can reread every row.
 * Equality comes from SubItem's id, not from key.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.R;

/**
 * One ticked or unticked checklist entry. The tick is kept in the default preferences under the
 * entry's key, and each change is reported through CheckBoxInterface.
 */
public class ChecklistRowItem extends SubItem<ChecklistRowItem.RowViewHolder> {
    private String title;
    private String key;
    private IHeader header;
    private CheckBoxInterface checkBoxInterface;

    public ChecklistRowItem(String title, String key, String id) {
        super(id);
        this.title = title;
        this.key = key;
    }

    public void setCheckBoxInterface(CheckBoxInterface checkBoxInterface) {
        this.checkBoxInterface = checkBoxInterface;
    }

    /**
     * Unset keys read as false; used both when binding and by the header's completeness check.
     */
    boolean isChecked(SharedPreferences prefs) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_row_checklist_row;
    }

    @Override
    public RowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RowViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RowViewHolder holder, int position, List payloads) {
        holder.mTitle.setText(title);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(holder.itemView.getContext());

        // The listener is removed while the stored state is shown, so binding reports no change.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setChecked(isChecked(prefs));
        // apply updates the in-memory preferences at once, so a listener that rereads them right
        // after sees the new tick before the disk write ends.
        holder.mCheckBox.setOnCheckedChangeListener((button, checked) -> {
            prefs.edit().putBoolean(key, checked).apply();
            if (checkBoxInterface != null) {
                checkBoxInterface.checkBoxChanged(prefs);
            }
        });
    }

    public interface CheckBoxInterface {
        void checkBoxChanged(SharedPreferences prefs);
    }

    final class RowViewHolder extends FlexibleViewHolder {
        TextView mTitle;
        CheckBox mCheckBox;

        RowViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The title view is looked up by the id headerText, the same name the header layout's
            // text uses.
            mTitle = view.findViewById(R.id.headerText);
            mCheckBox = view.findViewById(R.id.checkBox);
        }
    }
}
