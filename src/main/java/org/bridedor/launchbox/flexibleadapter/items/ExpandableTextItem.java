/*
 * Models one expandable text row for a FlexibleAdapter list. It picks its layout from a style
 * string, binds its title into the holder, and keeps a lazily created list of SubTextItem children
 * that the adapter reads through getSubItems. Expansion state lives on the item in mExpanded, and
 * the holder's caret image mirrors it: bindViewHolder sets the caret from that state, and a click
 * rotates it before the base holder handles the click. Items compare by identity only.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.bridedor.launchbox.R;

public class ExpandableTextItem extends SubItem<ExpandableTextItem.TextViewHolder>
        implements IExpandable<ExpandableTextItem.TextViewHolder, SubTextItem> {
    /**
     * Read by bindViewHolder to set the caret angle, and written by the adapter through
     * setExpanded.
     */
    private boolean mExpanded = false;

    /**
     * Stays null until the first addSubItem call, so readers check for null; hasSubItems treats
     * null and empty alike.
     */
    private List<SubTextItem> mSubItems;

    private String title;
    private String details;
    private String style;
    private String order;

    private Boolean important;
    private Boolean question;
    private Boolean expandable;
    private Boolean leaderMode;

    private ArrayList<String> headerHighlights;
    private ArrayList<String> headerUrls;

    private ArrayList<String> detailsHighlights;
    private ArrayList<String> detailsUrls;

    private IHeader header;

    public ExpandableTextItem(String title, String detail, String style, Boolean important, Boolean question, Boolean expandable,
                              ArrayList<String> headerHighlights, ArrayList<String> headerUrls, ArrayList<String> detailsHighlights,
                              ArrayList<String> detailsUrls, String order, String id) {
        super (id);
        this.title = title;
        this.details = detail;
        this.style = style;
        this.important = important;
        this.question = question;
        this.expandable = expandable;
        this.headerHighlights = headerHighlights;
        this.headerUrls = headerUrls;
        this.detailsHighlights = detailsHighlights;
        this.detailsUrls = detailsUrls;
        this.order = order;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public String getOrder() {
        return this.order;
    }

    public void setLeaderMode(Boolean leaderMode) {
        this.leaderMode = leaderMode;
    }

    public String getDetails() {
        return this.details;
    }

    @Override
    public int getLayoutRes() {
        // style must be non-null. Only the two orange style names pick the orange layout; every
        // other value falls back to the default row.
        if (style.equals("detail_orange") || style.equals("orange")) {
            return R.layout.item_row_expandable_text_orange;
        } else {
            return R.layout.item_row_expandable_text;
        }
    }

    @Override
    public TextViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TextViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TextViewHolder holder, int position, List payloads) {
        String titleString = title;

        // Marks important rows with a leading asterisk, e.g. the title Setup is shown as *Setup.
        if (important) {
            titleString = "*" + titleString;
        }

        holder.mHeader.setText(titleString);
        // A reused holder keeps the caret of its last row, so it is set from this item's state.
        holder.mCaret.setRotation(mExpanded ? 180 : 0);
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
    public List<SubTextItem> getSubItems() {
        return mSubItems;
    }

    public final boolean hasSubItems() {
        return mSubItems != null && mSubItems.size() > 0;
    }

    public boolean removeSubItem(SubTextItem subTextItem) {
        // Returns false without touching anything when the item has no child list yet.
        if (subTextItem == null || mSubItems == null) {
            return false;
        }
        return mSubItems.remove(subTextItem);
    }

    public boolean removeSubItem(int position) {
        // Rejects out-of-range positions with false rather than letting List.remove throw; with 3
        // children, only positions 0 to 2 are removed.
        if (mSubItems == null || position < 0 || position >= mSubItems.size()) {
            return false;
        }
        mSubItems.remove(position);
        return true;
    }

    public void addSubItem(SubTextItem subTextItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subTextItem);
    }

    public void addSubItem(int position, SubTextItem subTextItem) {
        // A missing list or an out-of-range position appends instead of inserting. With 3
        // children, position 5 or -1 adds the item at index 3, and position 3 also lands at the
        // end through this branch.
        if (mSubItems == null || position < 0 || position >= mSubItems.size()) {
            addSubItem(subTextItem);
        }
        else {
            mSubItems.add(position, subTextItem);
        }
    }

    @Override
    public boolean equals(Object mItem) {
        // Identity equality means the adapter matches only this exact instance, never another item
        // built with the same fields.
        return  this == mItem;
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    final class TextViewHolder extends ExpandableViewHolder {

        Context mContext;

        TextView mHeader;
        TextView mDetail;
        ImageView mCaret;

        TextViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mContext = view.getContext();

            // The ids are looked up in whichever layout getLayoutRes chose, so both row layouts
            // need them for these fields to be non-null.
            mHeader = view.findViewById(R.id.headerText);
            mDetail = view.findViewById(R.id.detailsText);
            mCaret = view.findViewById(R.id.caret);
        }

        @Override
        public void onClick(View view) {
            // Rotate the image view.
            if (mCaret.getRotation() == 0) {
                mCaret.setRotation(180);
            } else {
                mCaret.setRotation(0);
            }

            // The caret flips between 0 and 180 degrees from its current rotation first; only then
            // does the base holder handle the click.
            super.onClick(view);
        }
    }
}
