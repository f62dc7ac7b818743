/*
 * Shows a question row with an unread marker whose read state is stored in the default
 * SharedPreferences under the question's id. Binding reads that flag to show or hide the marker. A
 * click marks the question read, saves the flag, and reports the title and key to the
 * TextItemClickInterface given at construction.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.R;

public class QuestionTextItem extends SubItem<QuestionTextItem.TextViewHolder> {
    private String title;
    private String key;
    private String order;
    private String id;
    private IHeader header;
    private TextItemClickInterface textItemClickInterface;
    /**
     * Loaded from preferences on each bind and updated by the click handler, so repeated clicks on
     * a read question skip the save.
     */
    private Boolean questionRead;

    public QuestionTextItem(String title, String key, String order, String id, String itemId,
                            TextItemClickInterface textItemClickInterface) {
        // itemId is the item's id in the adapter. id is used only as the preferences key.
        super(itemId);

        this.title = title;
        this.key = key;
        this.order = order;
        this.id = id;

        this.textItemClickInterface = textItemClickInterface;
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
        return R.layout.item_row_question_text;
    }

    @Override
    public TextViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TextViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final TextViewHolder holder, int position, List payloads) {
        holder.mHeader.setText(title);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(holder.mContext);
        // An id with no stored entry counts as unread.
        questionRead = prefs.getBoolean(id, false);

        if(questionRead) {
            holder.mReadIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.mReadIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(view -> {
            // With no click interface, a tap does nothing at all, not even marking the question
            // read.
            if (textItemClickInterface != null) {
                if(!questionRead) {
                    questionRead = true;
                    holder.mReadIcon.setVisibility(View.INVISIBLE);

                    SharedPreferences localPrefs = PreferenceManager.getDefaultSharedPreferences(holder.mContext);
                    SharedPreferences.Editor editor = localPrefs.edit();
                    editor.putBoolean(id, questionRead);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the next bind already reads true.
                    editor.apply();
                }

                // Called on every click, whether or not the question was read before.
                textItemClickInterface.rowClicked(title, key);
            }
        });
    }

    @Override
    public boolean equals(Object mItem) {
        // Identity equality: only this exact instance matches in the adapter.
        return  this == mItem;
    }

    public interface TextItemClickInterface {
        void rowClicked(String title, String key);
    }

    final class TextViewHolder extends FlexibleViewHolder {
        Context mContext;

        TextView mHeader;
        ImageView mReadIcon;

        TextViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mContext = view.getContext();

            mHeader = view.findViewById(R.id.headerText);
            mReadIcon = view.findViewById(R.id.unreadIcon);
        }
    }
}
