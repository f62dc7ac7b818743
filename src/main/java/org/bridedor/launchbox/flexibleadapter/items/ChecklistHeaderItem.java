/*
 * Expandable checklist title whose child rows are added with addSubItem and handed to the adapter
 * through getSubItems. It also acts as its rows' CheckBoxInterface. On each change it rereads
 * every child's stored tick from the given preferences and passes the combined result to an
 * optional ListCompleteInterface. Only the title is bound to the view; listItems is just kept for
 * getListItems.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.bridedor.launchbox.ChecklistItem;
import org.bridedor.launchbox.R;

/**
 * Expandable checklist title whose children are ChecklistRowItem rows. Whenever a row is ticked
 * or unticked, it reports whether every row is now ticked.
 */
public class ChecklistHeaderItem extends SubItem<ChecklistHeaderItem.HeaderViewHolder>
        implements IExpandable<ChecklistHeaderItem.HeaderViewHolder, ChecklistRowItem>, ChecklistRowItem.CheckBoxInterface {
    /**
     * Expansion state lives on the item so the adapter can read it back; it starts collapsed.
     */
    private boolean mExpanded = false;
    private List<ChecklistRowItem> mSubItems = new ArrayList<>();
    private String title;
    private ArrayList<ChecklistItem> listItems;
    private IHeader header;
    private ListCompleteInterface listCompleteInterface;

    public ChecklistHeaderItem(String title, ArrayList<ChecklistItem> listItems, String id) {
        super(id);
        this.title = title;
        this.listItems = listItems;
    }

    public ArrayList<ChecklistItem> getListItems() {
        return listItems;
    }

    public void setListCompleteInterface(ListCompleteInterface listCompleteInterface) {
        this.listCompleteInterface = listCompleteInterface;
    }

    /**
     * Rows are only collected here; to report changes, each row also needs this header set through
     * setCheckBoxInterface.
     */
    public void addSubItem(ChecklistRowItem row) {
        mSubItems.add(row);
    }

    @Override
    public void checkBoxChanged(SharedPreferences prefs) {
        // With no rows the loop is skipped and complete stays true, so an empty list reports
        // complete. Ticks true then false give true & false, which is false.
        boolean complete = true;
        for (ChecklistRowItem row : mSubItems) {
            complete &= row.isChecked(prefs);
        }
        if (listCompleteInterface != null) {
            listCompleteInterface.listCompleteHandler(complete);
        }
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
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public List<ChecklistRowItem> getSubItems() {
        return mSubItems;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_row_checklist_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        holder.mHeader.setText(title);
    }

    public interface ListCompleteInterface {
        /**
         * The parameter is a boxed Boolean, but checkBoxChanged always passes a computed
         * primitive, so it is never null from this class.
         */
        void listCompleteHandler(Boolean complete);
    }

    final class HeaderViewHolder extends ExpandableViewHolder {
        TextView mHeader;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mHeader = view.findViewById(R.id.headerText);
        }
    }
}
