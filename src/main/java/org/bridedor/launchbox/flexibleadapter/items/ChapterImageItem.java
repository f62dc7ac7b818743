/*
 * Renders one chapter tile and opens the chapter screen on tap. Binding reads a completion flag
 * from the default preferences under the chapter key and picks the read or unread image pair. It
 * then shows a bundled drawable of the local name if one exists, and otherwise loads the remote
 * URL. A tap first notifies an optional ChapterClickInterface, then passes series and chapter
 * titles and keys, with the unread image pair, to ChapterActivity.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.chapter.ChapterActivity;

/**
 * Tile for one chapter (lesson) of a series. It shows the read image once the lesson is complete,
 * which ChapterActivity stores in the default preferences under the chapter key. Tapping it opens
 * ChapterActivity.
 */
public class ChapterImageItem extends AbstractFlexibleItem<ChapterImageItem.ImageViewHolder> {
    /**
     * url and localUrl form the unread image, readUrl and localReadUrl the completed one; in each
     * pair the first is parsed as a URI and the second is looked up as a drawable name.
     */
    private String url;
    private String localUrl;
    private String readUrl;
    private String localReadUrl;
    private String order;
    private String seriesTitle;
    private String seriesKey;
    private String chapterTitle;
    private String chapterKey;
    private ChapterClickInterface chapterClickInterface;

    public ChapterImageItem(String url, String localUrl, String readUrl, String localReadUrl, String order,
                            String seriesTitle, String seriesKey, String chapterTitle, String chapterKey) {
        this.url = url;
        this.localUrl = localUrl;
        this.readUrl = readUrl;
        this.localReadUrl = localReadUrl;
        this.order = order;
        this.seriesTitle = seriesTitle;
        this.seriesKey = seriesKey;
        this.chapterTitle = chapterTitle;
        this.chapterKey = chapterKey;
    }

    public String getOrder() {
        return order;
    }

    public void setChapterClickInterface(ChapterClickInterface chapterClickInterface) {
        this.chapterClickInterface = chapterClickInterface;
    }

    @Override
    public ImageViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ImageViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ImageViewHolder holder, int position, List payloads) {
        // A missing key counts as not complete, so a chapter never opened shows the unread image.
        boolean complete = PreferenceManager.getDefaultSharedPreferences(holder.mContext).getBoolean(chapterKey, false);
        String imageUrl = complete ? readUrl : url;
        String localImageUrl = complete ? localReadUrl : localUrl;

        // A bundled drawable with the local name wins over the remote image.
        int identifier = holder.mContext.getResources().getIdentifier(localImageUrl, "drawable", holder.mContext.getPackageName());
        // getIdentifier returns 0 when no drawable has that name; such a local name falls through
        // to the remote URL.
        if (identifier != 0) {
            // With a scheme and no leading slash, the builder prepends one, giving res:/ followed
            // by the resource id.
            holder.mImage.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(identifier)).build());
        } else {
            holder.mImage.setImageURI(Uri.parse(imageUrl));
        }

        // The activity starts whether or not a click interface is set, and the header extras are
        // the unread pair even for a completed chapter.
        holder.itemView.setOnClickListener(view -> {
            if (chapterClickInterface != null) {
                chapterClickInterface.chapterClicked(chapterKey);
            }
            Intent intent = new Intent(holder.mContext, ChapterActivity.class);
            intent.putExtra("SERIES_TITLE", seriesTitle);
            intent.putExtra("SERIES_KEY", seriesKey);
            intent.putExtra("LESSON_TITLE", chapterTitle);
            intent.putExtra("LESSON_KEY", chapterKey);
            intent.putExtra("HEADER_URL", url);
            intent.putExtra("LOCAL_HEADER_URL", localUrl);
            holder.mContext.startActivity(intent);
        });
    }

    @Override
    public boolean equals(Object inObject) {
        // Only the same instance compares equal, and hashCode is left as identity to match.
        return this == inObject;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_row_chapter_image;
    }

    public interface ChapterClickInterface {
        void chapterClicked(String chapterKey);
    }

    /**
     * Non-static holder; mContext is the row view's context and is used for preferences, resources
     * and starting the activity.
     */
    class ImageViewHolder extends FlexibleViewHolder {
        SimpleDraweeView mImage;
        Context mContext;

        ImageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            mImage = view.findViewById(R.id.itemImage);
        }
    }
}
