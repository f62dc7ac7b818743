/*
 * Shows one image tile that prefers a bundled drawable named by localUrl and otherwise loads the
 * remote url through Fresco. The title text is derived from localUrl; it is hidden while a remote
 * load is pending and shown again if that load fails. Section 0 uses a separate header layout, and
 * unless isHeader is set, a tap opens PhotoViewActivity with both URLs.
 */
package org.bridedor.launchbox.flexibleadapter.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.bridedor.launchbox.PhotoViewActivity;
import org.bridedor.launchbox.R;

public class ImageItem extends SubItem<ImageItem.ImageViewHolder>{
    private String url;
    private String localUrl;
    private Integer height;
    private String section;
    private String order;
    private IHeader header;
    private Boolean isHeader;

    public ImageItem(String url, String localUrl, String section, String order, String id, Boolean isHeader) {
        super (id);
        this.url = url;
        this.localUrl = localUrl;
        this.height = 0;
        this.section = section;
        this.order = order;
        this.isHeader = isHeader;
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
        // The section string 0 picks the header image layout; any other value picks the standard
        // image row.
        if(this.section.equals("0")) {
            return R.layout.item_row_dynamic_header_image;
        } else {
            return R.layout.item_row_image;
        }
    }

    @Override
    public ImageViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ImageViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ImageViewHolder holder, int position, List payloads) {
        //If there is a local Url, load local image
        String title = localUrl.replaceAll("_", " ").toUpperCase();
        // Underscores become spaces and the text is upper-cased, e.g. my_first_series is shown as
        // MY FIRST SERIES.
        holder.mTitle.setText(title);

        // getIdentifier returns 0 when the app has no drawable with that name, which sends the
        // bind to the remote branch.
        int localImage = holder.mContext.getResources().getIdentifier(
                localUrl, "drawable", holder.mContext.getPackageName());

        if (localImage != 0) {
            // A res URI carrying the numeric resource id lets Fresco load the bundled drawable
            // through the same view.
            Uri imageUri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(localImage))
                    .build();
            holder.mImage.setImageURI(imageUri);
            // A reused holder may come from a remote load that hid the title.
            holder.mTitle.setVisibility(View.VISIBLE);
        } else {
            // Remote load: onSubmit hides the title while loading, onFailure shows it again, and
            // onFinalImageSet resizes the view to the image.
            ImageRequest request = ImageRequest.fromUri(Uri.parse(url));

            AbstractDraweeController dc = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) { holder.mTitle.setVisibility(View.INVISIBLE); }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            if (imageInfo != null) {
                                // Float division keeps the fraction, e.g. 1280 by 720 gives about
                                // 1.78 rather than 1.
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
                            holder.mTitle.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onRelease(String id) {

                        }
                    })
                    .build();
            holder.mImage.setController(dc);
        }

        // Only non-header tiles open PhotoViewActivity, which receives the remote and local URLs
        // as the extras URL and LOCAL_URL.
        if(!isHeader) {
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(holder.mContext, PhotoViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("LOCAL_URL", localUrl);
                holder.mContext.startActivity(intent);
            });
        }
    }

    @Override
    public boolean equals(Object mItem) {
        // Identity equality: only this exact instance matches in the adapter.
        return  this == mItem;
    }
    
    class ImageViewHolder extends FlexibleViewHolder {
        Context mContext;

        SimpleDraweeView mImage;
        TextView mTitle;

        ImageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();

            mImage = view.findViewById(R.id.itemImage);
            mTitle = view.findViewById(R.id.seriesTitle);
        }
    }
}
