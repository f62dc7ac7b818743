/*
 * A list row for FlexibleAdapter that shows one series image and opens SectionActivity for that
 * series when tapped. bindViewHolder first looks for a drawable named localUrl in the app package
 * and shows it through a res: URI. Only when no such drawable exists does it load url through
 * Fresco, with a listener that reshapes the view to the loaded image's width-to-height ratio. The
 * series title and key travel to SectionActivity as intent extras, and each row is equal only to
 * itself.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.section.SectionActivity;

public class SectionImageItem extends AbstractFlexibleItem<SectionImageItem.ImageViewHolder> {
    private String url;
    private String localUrl;
    private String videoUrl;
    private String localVideoUrl;
    private Integer height;
    private String order;
    private String seriesTitle;
    private String seriesKey;
    /**
     * Kept as the constructor's own list, not a copy, so getChapterImageItems hands back that same
     * list.
     */
    private ArrayList<ChapterImageItem> chapterImageItems;

    private static final String FOLLOW_UP = "follow-up";

    /**
     * Same as the constructor below, with height fixed at 0.
     */
    public SectionImageItem(String url, String localUrl, String videoUrl, String localVideoUrl, String order, String seriesTitle, String seriesKey, ArrayList<ChapterImageItem> chapterImageItems) {
        this.url = url;
        this.localUrl = localUrl;
        this.videoUrl = videoUrl;
        this.localVideoUrl = localVideoUrl;
        this.height = 0;
        this.order = order;
        this.seriesTitle = seriesTitle;
        this.seriesKey = seriesKey;
        this.chapterImageItems = chapterImageItems;
    }

    public SectionImageItem(String url, String localUrl, String videoUrl, String localVideoUrl, Integer height, String order, String seriesTitle, String seriesKey, ArrayList<ChapterImageItem> chapterImageItems) {
        this.url = url;
        this.localUrl = localUrl;
        this.videoUrl = videoUrl;
        this.localVideoUrl = localVideoUrl;
        this.height = height;
        this.order = order;
        this.seriesTitle = seriesTitle;
        this.seriesKey = seriesKey;
        this.chapterImageItems = chapterImageItems;

    }

    @Override
    public ImageViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ImageViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ImageViewHolder holder, int position, List payloads) {
        // getIdentifier returns 0 when no drawable by that name exists, e.g. localUrl "cover_a"
        // resolves only if the app ships a drawable called cover_a; a 0 result picks the network
        // branch.
        int identifier = holder.mContext.getResources().getIdentifier(localUrl, "drawable", holder.mContext.getPackageName());

        if (identifier != 0) {
            // A res: URI whose path is the numeric resource id lets the SimpleDraweeView load the
            // bundled drawable through the same Fresco path as a remote image, with no listener
            // attached.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(identifier))
                    .build();
            holder.mImage.setImageURI(uri);

        } else {
            ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(url));

            // The controller is built by hand rather than with setImageURI so a listener can react
            // to the decoded image's size.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // A null ImageInfo leaves the view's current aspect ratio as it is.
                            if (imageInfo == null) {
                                return;
                            }

                            // Width over height as a float, e.g. a 1200x600 image gives 2.0, so
                            // the view's height becomes half its width.
                            holder.mImage.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        }

                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                        }

                        @Override
                        public void onRelease(String id) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }
                    })
                    .build();
            // Each bind attaches a fresh controller, so a recycled holder starts the request for
            // the row it now shows.
            holder.mImage.setController(controller);
        }

        // Set again on every bind so a recycled row opens the series it currently shows; the
        // lambda reads this item's seriesTitle and seriesKey.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(holder.mContext, SectionActivity.class);
            // The extra names must match the keys the receiving activity reads.
            intent.putExtra("SERIES_TITLE", seriesTitle);
            intent.putExtra("SERIES_KEY", seriesKey);
            holder.mContext.startActivity(intent);
        });

    }

    public String getOrder(){
        return order;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getSeriesKey() {
        return seriesKey;
    }

    public ArrayList<ChapterImageItem> getChapterImageItems() {
        return chapterImageItems;
    }

    /**
     * Identity equality: two items built from identical data are still different rows to the
     * adapter.
     */
    @Override
    public boolean equals(Object inObject) {
        return(this == inObject);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.launch_section_row;
    }

    /**
     * Finds its views once when created; mContext is the view's context, used both for the
     * drawable lookup and to start the activity.
     */
    class ImageViewHolder extends FlexibleViewHolder {
        SimpleDraweeView mVideoImage;
        SimpleDraweeView mImage;
        TextView mSummary;
        Context mContext;

        ImageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mVideoImage = view.findViewById(R.id.seriesVideo);
            mImage = view.findViewById(R.id.itemImage);
            mSummary = view.findViewById(R.id.seriesSummary);
            mContext = view.getContext();
        }
    }
}
