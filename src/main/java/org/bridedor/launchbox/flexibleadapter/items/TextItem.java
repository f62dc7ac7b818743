/*
 * A text row whose layout is chosen from a style string and whose title gets bold, colored and
 * link phrases marked with spans. getLayoutRes maps style to a layout, and for the two detail
 * styles also checks whether details is empty. bindViewHolder fills the header and fills the
 * detail view only for detail styles with text. It then sets a click that opens
 * LinkBottomSheetDialog with the link phrases and their URLs when any URLs exist.
 * highlightTextSpan builds the styled title, and displayLinkBottomDialog passes both lists to the
 * dialog in a Bundle.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.utils.LinkBottomSheetDialog;

public class TextItem extends SubItem<TextItem.TextViewHolder> {
    private String title;
    private IHeader header;
    private String details;
    private String style;
    /**
     * Phrases of title drawn in bold.
     */
    private ArrayList<String> headerHighlights;
    /**
     * Phrases of title drawn bold and in colorPrimary.
     */
    private ArrayList<String> headerColoredHighlights;
    /**
     * Link phrases styled like the colored ones and passed, together with headerLinkUrls, to the
     * link dialog.
     */
    private ArrayList<String> headerLinkHighlights;
    private ArrayList<String> headerLinkUrls;
    private String order;

    public TextItem(String title, String details, String style,
                    ArrayList<String> headerHighlights, ArrayList<String> headerColoredHighlights,
                    ArrayList<String> headerLinkHighlights, ArrayList<String> headerLinkUrls,
                    String order, String id) {
        super(id);
        this.title = title;
        this.details = details;
        this.style = style;
        this.headerHighlights = headerHighlights;
        this.headerColoredHighlights = headerColoredHighlights;
        this.headerLinkHighlights = headerLinkHighlights;
        this.headerLinkUrls = headerLinkUrls;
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

    @Override
    public int getLayoutRes() {
        // style must not be null, because a switch on a String calls its hashCode.
        switch (style) {
            case "bold":
                return R.layout.item_row_bold_text;
            case "subtitle":
                return R.layout.item_row_subtitle_text;
            case "detail_orange":
                // Empty details fall back to a title-only bold layout so no blank detail line
                // takes space, e.g. style "detail_orange" with details "" gives
                // item_row_bold_text_orange.
                if (details.equals("")) {
                    return R.layout.item_row_bold_text_orange;
                }
                return R.layout.item_row_detail_text_orange;
            case "detail":
                if (details.equals("")) {
                    return R.layout.item_row_bold_text;
                }
                return R.layout.item_row_detail_text;
            case "review":
                return R.layout.item_row_review_text;
            case "title":
                return R.layout.item_row_title_text;
        }
        // Any style value not listed above gets the regular text layout.
        return R.layout.item_row_regular_text;
    }

    @Override
    public TextViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TextViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final TextViewHolder holder, int position, List payloads) {
        //Set header text
        Spannable span = holder.highlightTextSpan(title, headerHighlights, headerColoredHighlights, headerLinkHighlights);
        // highlightTextSpan returns null when title or either of the first two highlight lists is
        // null, and a TextView shows null text as empty.
        holder.mHeader.setText(span);
        //Only details containing text needs to be set otherwise it will show blank space
        if (holder.mDetail != null && style.equals("detail") && !details.equals("")) {
            holder.mDetail.setText(details);
        }
        if (holder.mDetail != null && style.equals("detail_orange") && !details.equals("")) {
            holder.mDetail.setText(details);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies are handed to the dialog so its Bundle does not share this item's own
                // lists.
                ArrayList<String> headerLinkHighlights = new ArrayList<>();
                headerLinkHighlights.addAll(TextItem.this.headerLinkHighlights);
                ArrayList<String> headerLinkUrls = new ArrayList<>();
                headerLinkUrls.addAll(TextItem.this.headerLinkUrls);

                // With no URLs the tap does nothing.
                if(!headerLinkUrls.isEmpty()) {
                    holder.displayLinkBottomDialog(headerLinkHighlights, headerLinkUrls);
                }
            }
        });
    }

    /**
     * Identity equality: two items with the same text are still different rows to the adapter.
     */
    @Override
    public boolean equals(Object inObject) {
        return(this == inObject);
    }

    final class TextViewHolder extends FlexibleViewHolder {
        TextView mHeader;
        TextView mDetail;
        Context mContext;

        TextViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            mHeader = view.findViewById(R.id.headerText);
            mDetail = view.findViewById(R.id.detailsText);
        }


        //Method to style first highlights
        Spannable highlightTextSpan(String text, ArrayList<String> textHighlights,
                                    ArrayList<String> coloredTextHighlights, ArrayList<String> headerLinkHighlights) {
            // Each phrase is styled only at its first occurrence, found by indexOf, and a phrase
            // missing from text is skipped; e.g. title "Read the guide" with bold phrase "guide"
            // gets a bold span from 9 to 14.
            if (text != null && textHighlights != null && coloredTextHighlights != null) {
                //Create span object and set text of textView
                Spannable span = new SpannableString(text);
                //Highlight the highlights
                for (String highlight : textHighlights) {
                    if (text.contains(highlight)) {
                        int highlightLocation = text.indexOf(highlight);
                        int end = highlightLocation + highlight.length();
                        StyleSpan style = new StyleSpan(Typeface.BOLD);
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading onto text
                        // inserted at either edge of the phrase.
                        span.setSpan(style, text.indexOf(highlight), end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                //Colorize the highlights
                for (String highlight : coloredTextHighlights) {
                    if (text.contains(highlight)) {
                        int highlightLocation = text.indexOf(highlight);
                        int end = highlightLocation + highlight.length();
                        StyleSpan style = new StyleSpan(Typeface.BOLD);
                        span.setSpan(style, text.indexOf(highlight), end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The bold span above plus this color span make colored phrases both bold
                        // and colorPrimary.
                        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)),
                                text.indexOf(highlight), end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                //Highlight link highlights
                for (String highlight : headerLinkHighlights) {
                    // Link phrases look the same as colored ones; the tap is handled for the whole
                    // row, not per phrase.
                    if (text.contains(highlight)) {
                        int highlightLocation = text.indexOf(highlight);
                        int end = highlightLocation + highlight.length();
                        StyleSpan style = new StyleSpan(Typeface.BOLD);
                        span.setSpan(style, text.indexOf(highlight), end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)),
                                text.indexOf(highlight), end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // The span holds the original text with all three passes of styling applied in
                // order.
                return span;
            }
            return null;
        }

        /**
         * The cast to AppCompatActivity needs the row's view to have been inflated with such an
         * activity as its context, otherwise a ClassCastException is thrown.
         */
        void displayLinkBottomDialog(ArrayList<String> highlightList, ArrayList<String> urlList) {
            BottomSheetDialogFragment bottomSheetDialogFragment = new LinkBottomSheetDialog();
            Bundle bundle = new Bundle();

            bundle.putStringArrayList("HIGHLIGHTS", highlightList);
            bundle.putStringArrayList("URLS", urlList);

            bottomSheetDialogFragment.setArguments(bundle);
            // The dialog is shown through the activity's support FragmentManager; its arguments
            // carry the lists under HIGHLIGHTS and URLS.
            bottomSheetDialogFragment.show(((AppCompatActivity)mContext).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        }

    }
}
