/*
 * Shows one YouTube video row. The stored url is a video id, used both for the thumbnail image and
 * for the tap that opens the video. A tap tries the YouTube app first and falls back to the web
 * watch page.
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

public class RowVideoItem extends SubItem<RowVideoItem.VideoViewHolder>{
    private String url;
    private String title;
    private String section;
    private String order;

    IHeader header;

    public RowVideoItem(String url, String section, String order, String id) {
        super (id);
        this.url = url;
        // The four-argument constructor leaves the title empty, so the row shows no title text.
        this.title = "";
        this.section = section;
        this.order = order;
    }

    public RowVideoItem(String url, String title, String section, String order, String id) {
        super (id);

        this.url = url;
        this.title = title;
        this.section = section;
        this.order = order;
    }

    public String getSection() {
        return this.section;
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
        return R.layout.item_row_video;
    }

    @Override
    public VideoViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new VideoViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final VideoViewHolder holder, int position, List payloads) {
        holder.mTitle.setText(title);

        Uri videoImageURI = Uri.parse("https://img.youtube.com/vi/" + url + "/0.jpg");
        holder.mVideo.setImageURI(videoImageURI);

        // The listener is replaced on each bind, so a reused holder opens this item's video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.watchYoutubeVideo(url);
            }
        });
    }

    @Override
    public boolean equals(Object mItem) {
        // Identity equality: only this exact instance matches in the adapter.
        return  this == mItem;
    }

    public class VideoViewHolder extends FlexibleViewHolder {
        Context mContext;

        TextView mTitle;

        SimpleDraweeView mVideo;

        public VideoViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mContext = view.getContext();

            mTitle = view.findViewById(R.id.videoTitle);
            mVideo = view.findViewById(R.id.videoImage);
        }

        void watchYoutubeVideo(String id) {
            // If the app scheme has no handler, ActivityNotFoundException triggers the browser
            // intent; a failure there is not caught.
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
