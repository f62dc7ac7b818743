/*
 * A child row in FlexibleAdapter's sectioned lists that shows one piece of text; its header link
 * is kept in a plain field through setHeader and read back by getHeader.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.R;

public class SubTextItem extends SubItem<SubTextItem.TextViewHolder> {
    private String details;
    IHeader header;
    private String id;

    /**
     * The id goes to the SubItem constructor; details is kept for binding.
     */
    public SubTextItem(String details, String id) {
        super(id);
        this.details = details;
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
    public TextViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TextViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TextViewHolder holder, int position, List payloads) {
        // mHeader is the view with id headerText in sub_item_text_row, and it receives the details
        // text.
        holder.mHeader.setText(details);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sub_item_text_row;
    }

    /**
     * Looks up the text view once when the holder is created.
     */
    final class TextViewHolder extends FlexibleViewHolder {
        TextView mHeader;
        Context mContext;

        public TextViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            mHeader = view.findViewById(R.id.headerText);
        }
    }
}
