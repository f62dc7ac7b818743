/*
 * Shows a single feedback row whose whole surface and whose button both open one URL in a Custom
 * Tab. The URL is fixed at construction and handed to the holder on each bind.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import androidx.browser.customtabs.CustomTabsIntent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.R;

public class FeedbackItem extends AbstractFlexibleItem<FeedbackItem.FeedbackViewHolder> {
    private String feedbackUrl;

    public FeedbackItem(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    @Override
    public FeedbackViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedbackViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedbackViewHolder holder, int position, List payloads) {
        // Both listeners are set again on every bind, so a reused holder always opens this item's
        // URL.
        holder.itemView.setOnClickListener(view -> {
            holder.showFeedbackPage(feedbackUrl);
        });

        holder.feedbackButton.setOnClickListener(view -> {
            holder.showFeedbackPage(feedbackUrl);
        });
    }

    @Override
    public boolean equals(Object mItem) {
        // Identity equality: the adapter treats only this exact instance as the same item.
        return  this == mItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_row_feedback;
    }

    class FeedbackViewHolder extends FlexibleViewHolder {

        Context mContext;

        Button feedbackButton;

        FeedbackViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            feedbackButton = view.findViewById(R.id.feedback_button);
        }

        /**
         * Does nothing for an empty URL; otherwise it builds a Custom Tab with a white toolbar and
         * launches the parsed URL from the holder's context.
         */
        void showFeedbackPage(String feedbackUrl) {
            if (!feedbackUrl.equals("")) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.WHITE);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(mContext, Uri.parse(feedbackUrl));
            }
        }
    }
}
