/*
 * A child row that shows a video title and a thumbnail from YouTube's image host, and opens the
 * video when tapped. The url field holds a video id rather than a full address: the same id goes
 * into the thumbnail path and into both watch links. The constructor without a title stores an
 * empty title, so the title view shows no text.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.R;

public class VideoItem extends SubItem<VideoItem.VideoViewHolder> {
    private String title;
    private String url;
    private String section;
    IHeader header;
    private String order;

    /**
     * Sets title to an empty string so bindViewHolder always has text to set.
     */
    public VideoItem(String url, String section, String order, String id) {
        super(id);
        this.url = url;
        this.title = "";
        this.section = section;
        this.order = order;
    }

    public VideoItem(String url, String title, String section, String order, String id) {
        super(id);
        this.url = url;
        this.title = title;
        this.section = section;
        this.order = order;
    }

    public String getSection() {
        return section;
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
    public VideoViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new VideoViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final VideoViewHolder holder, int position, List payloads) {
        holder.mTitle.setText(title);

        Uri uri = Uri.parse("https://img.youtube.com/vi/" + url + "/0.jpg");
        holder.mVideo.setImageURI(uri);

        // Set again on every bind so a recycled holder opens this item's video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.watchYoutubeVideo(url);
            }
        });

    }

    /**
     * Identity equality: two items for the same video are still different rows to the adapter.
     */
    @Override
    public boolean equals(Object inObject) {
        return(this == inObject);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_row_large_video;
    }

    public class VideoViewHolder extends FlexibleViewHolder {
        TextView mTitle;
        SimpleDraweeView mVideo;
        Context mContext;

        public VideoViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            mTitle = view.findViewById(R.id.videoTitle);
            mVideo = view.findViewById(R.id.videoImage);
        }

        /**
         * Tries the vnd.youtube: scheme first; if no app handles it, startActivity throws
         * ActivityNotFoundException and the catch opens the http watch page instead.
         */
        void watchYoutubeVideo(String id){
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + id));
            try {
                mContext.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                mContext.startActivity(webIntent);
            }
        }
    }
}
