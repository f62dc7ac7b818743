/*
 * Bottom sheet that lists link labels and opens the matching URL in a Custom Tab when a row is
 * tapped. Two parallel string lists arrive in the fragment arguments and are carried across
 * recreation through saved state. setupDialog inflates the list, sets it as the dialog content and
 * hooks a state callback into the sheet's behavior, so that swiping the sheet hidden dismisses the
 * fragment. A row tap opens the URL, then dismisses the sheet.
 */
package org.bridedor.launchbox.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

import org.bridedor.launchbox.R;

public class LinkBottomSheetDialog extends BottomSheetDialogFragment
{
    /**
     * These are parallel lists: the label at index i belongs to the URL at index i. Both are read
     * under HIGHLIGHTS and URLS. The row count comes from urlList, so highlightList must be at
     * least as long.
     */
    ArrayList<String> highlightList;
    ArrayList<String> urlList;

    // bottom sheet state change listener
    private BottomSheetBehavior.BottomSheetCallback
            mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback()
    {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState)
        {
            // Dismissing on STATE_HIDDEN removes the fragment once the user drags the sheet fully
            // away.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
            {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset)
        {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // get data from bundle
        if(savedInstanceState != null)
        {
            // On recreation the lists come from onSaveInstanceState rather than the arguments.
            highlightList = savedInstanceState.getStringArrayList("HIGHLIGHTS");
            urlList = savedInstanceState.getStringArrayList("URLS");
        } else
        {
            Bundle data = getArguments();
            if(data != null)
            {
                highlightList = data.getStringArrayList("HIGHLIGHTS");
                urlList = data.getStringArrayList("URLS");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        outState.putStringArrayList("HIGHLIGHTS", highlightList);
        outState.putStringArrayList("URLS", urlList);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.dialog_modal, null);

        // setup recyclerview
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);

        // Using this can increase performance
        recyclerView.setHasFixedSize(true);

        // use linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        ItemAdapter mAdapter = new ItemAdapter();
        recyclerView.setAdapter(mAdapter);

        // This must come before the lookup below. Only after setContentView does contentView have
        // the bottom sheet container as its parent, and that container's CoordinatorLayout params
        // hold the BottomSheetBehavior.
        dialog.setContentView(contentView);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // If the parent has a different behavior, no callback is set, so hiding the sheet does not
        // call dismiss through this path.
        if (behavior instanceof BottomSheetBehavior)
        {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback
                    (mBottomSheetBehaviorCallback);
        }
    }

    public class ItemAdapter extends RecyclerView
            .Adapter<ItemAdapter.ViewHolder>
    {

        // Provide a reference to the view of each item as a view holder
        public class ViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener
        {
            private TextView textView;

            private ViewHolder(View v)
            {
                super(v);
                textView = v.findViewById(R.id.headerText);

                // link itself
                v.setOnClickListener(this);
            }

            // click event
            @Override
            public void onClick(View v)
            {
                // custom tabs integration

                openLink(urlList.get(this.getAdapterPosition()));
                // The row's adapter position picks the URL from urlList; the sheet closes once the
                // link is launched.
                dismiss();
            }
        }


        // Create new views
        @Override
        public ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType)
        {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.link_row, parent, false);

            return new ViewHolder(v);
        }

        // Replace the contents of a view
        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // The label comes from highlightList at the same index as the URL the row opens.
            holder.textView.setText(highlightList.get(position));
        }

        // Return the size of your dataset
        @Override
        public int getItemCount()
        {
            return urlList.size();
        }

    }

    /**
     * Builds a Custom Tab whose toolbars use the app's primary colors. requireNonNull throws
     * NullPointerException if the fragment no longer has a context when the row is tapped.
     */
    private void openLink(String url)
    {
        // use Chrome Custom Tabs intent
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        builder.setSecondaryToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
        CustomTabsIntent customTabsIntent = builder.build();
        Context context = getContext();
        customTabsIntent.launchUrl(Objects.requireNonNull(context), Uri.parse(url));
    }
}
