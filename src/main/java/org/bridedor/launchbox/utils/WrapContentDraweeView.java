/*
 * Image view that sizes itself from the image it loads. Each setImageURI call builds a new
 * controller that carries a shared listener. When an intermediate or final image is set, the
 * listener passes the image's width over its height to setAspectRatio, so the layout derives one
 * dimension from the other.
 */
package org.bridedor.launchbox.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

// Drawee view that adjusts its aspect ratio to the loaded image
@SuppressWarnings("ALL")
public class WrapContentDraweeView extends SimpleDraweeView
{
    /**
     * Handles intermediate images too, so a progressive or low-resolution preview sizes the view
     * before the full image arrives.
     */
    private final ControllerListener listener = new BaseControllerListener<ImageInfo>()
    {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo)
        {
            updateViewSize(imageInfo);
        }

        @Override
        public void onFinalImageSet(
                String id,
                @Nullable final ImageInfo imageInfo,
                @Nullable Animatable animatable)
        {
            updateViewSize(imageInfo);
        }
    };

    /**
     * The constructors only pass through to SimpleDraweeView; the listener is attached per load in
     * setImageURI, not at construction.
     */
    public WrapContentDraweeView(Context context)
    {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy)
    {
        super(context, hierarchy);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext)
    {
        // Every setImageURI call goes through here so the resize listener is always attached.
        // getControllerBuilder returns the raw base builder type, hence the cast. setOldController
        // lets Fresco reuse the existing controller.
        DraweeController controller = ((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setControllerListener(listener)
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();

        setController(controller);
    }
    /**
     * Example: a 1200x800 image gives 1200f / 800f = 1.5. A null ImageInfo, which the final
     * callback may pass, leaves the current ratio unchanged.
     */
    void updateViewSize(@Nullable ImageInfo imageInfo)
    {
        if (imageInfo != null)
        {
            setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
        }
    }
}
