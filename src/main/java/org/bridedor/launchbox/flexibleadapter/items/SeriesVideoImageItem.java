/*
 * A list row that shows a video's preview image and, when tapped, opens that video in the YouTube
 * app or, failing that, in a browser. Binding follows SectionImageItem: a drawable named localUrl
 * is shown if the app has one, otherwise url is loaded through Fresco with a listener that sets
 * the view's aspect ratio from the decoded image. That listener also hides the summary text when
 * the network request is submitted and shows it again only if the load fails. Each row is equal
 * only to itself.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.utils.WrapContentDraweeView;

public class SeriesVideoImageItem extends AbstractFlexibleItem<SeriesVideoImageItem.ImageViewHolder> {
    private String url;
    private String localUrl;
    private String videoID;
    private Integer height;
    private String order;
    private ArrayList<ChapterImageItem> chapterImageItems;

    /**
     * Same as the constructor below, with height fixed at 0.
     */
    public SeriesVideoImageItem(String url, String localUrl, String videoID, String order, ArrayList<ChapterImageItem> chapterImageItems) {
        this.url = url;
        this.localUrl = localUrl;
        this.videoID = videoID;
        this.height = 0;
        this.order = order;
        this.chapterImageItems = chapterImageItems;

    }

    public SeriesVideoImageItem(String url, String localUrl, String videoID, Integer height, String order, ArrayList<ChapterImageItem> chapterImageItems) {
        this.url = url;
        this.localUrl = localUrl;
        this.videoID = videoID;
        this.height = height;
        this.order = order;
        this.chapterImageItems = chapterImageItems;

    }

    @Override
    public ImageViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ImageViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ImageViewHolder holder, int position, List payloads) {
        // A non-zero id means a bundled drawable is shown and no listener is attached, so
        // mSummary's visibility is not changed on that path.
        int identifier = holder.mContext.getResources().getIdentifier(localUrl, "drawable", holder.mContext.getPackageName());

        if (identifier != 0) {
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(identifier))
                    .build();
            // res: URI built from the numeric resource id, which Fresco loads like any other
            // source.
            holder.mImage.setImageURI(uri);

        } else {
            // Network branch: url is fetched by Fresco's pipeline under the controller built here.
            ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(url));
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            // Hide summary text while loading
                            holder.mSummary.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            if (imageInfo == null) {
                                return;
                            }

                            // Width over height, e.g. a 480x360 thumbnail gives about 1.33, so the
                            // view's height becomes three quarters of its width.
                            holder.mImage.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        }

                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            // Only a failure brings the summary back; a successful load leaves it
                            // invisible, so the image takes the text's place.
                            holder.mSummary.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onRelease(String id) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }
                    })
                    .build();
            // Attaching the new controller starts the request for this bind.
            holder.mImage.setController(controller);
        }

        // videoID is this item's field, so the tap opens the video of the row the holder currently
        // shows.
        holder.itemView.setOnClickListener(view -> {
            holder.watchYoutubeVideo(videoID);
        });

    }

    public ArrayList<ChapterImageItem> getChapterImageItems() {
        return chapterImageItems;
    }

    @Override
    public boolean equals(Object inObject) {
        return(this == inObject);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_row_series_video;
    }

    /**
     * mImage is the view with id seriesVideo, typed as WrapContentDraweeView so the listener can
     * call setAspectRatio on it.
     */
    class ImageViewHolder extends FlexibleViewHolder {
        WrapContentDraweeView mImage;
        TextView mSummary;
        Context mContext;

        ImageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            mImage = view.findViewById(R.id.seriesVideo);
            mSummary = view.findViewById(R.id.seriesSummary);
        }

        /**
         * Tries the vnd.youtube: scheme first; startActivity throws ActivityNotFoundException when
         * no installed app handles it, and the catch then opens the watch page as a web link.
         */
        void watchYoutubeVideo(String videoId){
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoId));
            try {
                mContext.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                mContext.startActivity(webIntent);
            }
        }
    }
}
