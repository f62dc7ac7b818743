/*
 * Renders one idea row in one of four layouts chosen by its style string: video, image, link, or
 * plain text for any other value. Binding always sets the title and details, and then the style
 * decides the rest. A video shows a YouTube thumbnail built from url and opens the video on tap.
 * An image loads url through Fresco and takes its real aspect ratio, and a link shows urlTitle and
 * opens a bottom sheet with the link. The holder looks up every view for every style, but each
 * view is used only in its own style's branch.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.utils.LinkBottomSheetDialog;

public class IdeaItem extends SubItem<IdeaItem.TextViewHolder> {
    private String title;
    private String details;
    private String style;
    private String order;
    private String url;
    /**
     * Empty when the six-argument constructor is used; only the link style displays it.
     */
    private String urlTitle;

    IHeader header;

    public IdeaItem(String title, String details, String url, String style, String order, String id) {
        super (id);
        this.title = title;
        this.details = details;
        this.url = url;
        this.style = style;
        this.order = order;
        urlTitle = "";
    }

    public IdeaItem(String title, String details, String url, String style, String order, String urlTitle, String id) {
        super (id);

        this.title = title;
        this.details = details;
        this.url = url;
        this.style = style;
        this.order = order;
        this.urlTitle = urlTitle;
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
        // style must be non-null, since switching on a null String throws. The same values drive
        // bindViewHolder, so a new style needs a case in both places.
        switch (style) {
            case "video":
                return R.layout.item_row_idea_video;
            case "image":
                return R.layout.item_row_idea_image;
            case "link":
                return R.layout.item_row_idea_link;
            default:
                return R.layout.item_row_idea_text;
        }
    }

    @Override
    public TextViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new TextViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final TextViewHolder holder, int position, List payloads) {
        holder.mHeader.setText(title);
        holder.mDetails.setText(details);

        switch (style) {
            case "video":
                Uri videoImageURI = Uri.parse("https://img.youtube.com/vi/" + url + "/0.jpg");
                holder.mVideo.setImageURI(videoImageURI);

                holder.mVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.watchYoutubeVideo(url);
                    }
                });

                break;
            case "image":
                // The controller listener acts only once the final image is set; its other
                // callbacks do nothing.
                ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(new ControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {

                            }

                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                if (imageInfo != null) {
                                    // Width over height as a float, e.g. 1200 by 800 gives 1.5;
                                    // the cast avoids integer division, which would give 1.
                                    float aspectRatio = imageInfo.getWidth() / (float) imageInfo.getHeight();
                                    holder.mImage.setAspectRatio(aspectRatio);
                                }
                            }

                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {

                            }

                            @Override
                            public void onRelease(String id) {

                            }
                        })
                        .build();

                holder.mImage.setController(controller);

                break;
            case "link":
                // Tapping anywhere on a link row opens the bottom sheet with one-entry lists for
                // the title and the URL, paired by index.
                holder.mUrlTitle.setText(urlTitle);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> highlightsArray = new ArrayList<String>();
                        highlightsArray.add(urlTitle);

                        ArrayList<String> urlArray = new ArrayList<String>();
                        urlArray.add(url);

                        if (!urlArray.isEmpty()) {
                            holder.displayLinkBottomDialog(highlightsArray, urlArray);
                        }
                    }
                });
            default:
                break;
        }
    }

    @Override
    public boolean equals(Object mItem) {
        return  this == mItem;
    }

    final class TextViewHolder extends FlexibleViewHolder {
        Context mContext;

        TextView mHeader;
        TextView mDetails;

        SimpleDraweeView mVideo;
        SimpleDraweeView mImage;
        TextView mUrlTitle;

        TextViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();

            mHeader = view.findViewById(R.id.headerText);
            mDetails = view.findViewById(R.id.detailsText);

            mVideo = view.findViewById(R.id.videoImage);
            mImage = view.findViewById(R.id.itemImage);
            mUrlTitle = view.findViewById(R.id.urlText);
        }

        void displayLinkBottomDialog(ArrayList<String> highlights, ArrayList<String> urls) {
            // The highlights and URLs reach LinkBottomSheetDialog as fragment arguments under the
            // keys HIGHLIGHTS and URLS.
            BottomSheetDialogFragment bottomSheetDialogFragment = new LinkBottomSheetDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("HIGHLIGHTS", highlights);
            args.putStringArrayList("URLS", urls);
            bottomSheetDialogFragment.setArguments(args);
            // The row's context must be an AppCompatActivity, because the cast supplies the
            // fragment manager; any other context throws ClassCastException.
            bottomSheetDialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(),
                    bottomSheetDialogFragment.getTag());
        }

        void watchYoutubeVideo(String id) {
            // Tries the YouTube app scheme first and falls back to the watch page when no activity
            // handles it. If the web intent also has no handler, that exception is not caught.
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
