/*
 * Shows the launch list held by MainActivity in a RecyclerView, flattening it so that each
 * SectionImageItem is followed directly by its chapter image items. onCreateView builds the
 * adapter with an empty list and wires up pull-to-refresh. onViewCreated, onResume and each swipe
 * then read the list from the activity, store it in the presenter, rebuild the flat list and push
 * it to the adapter. The presenter only holds the list: the fragment writes the series and reads
 * the same list straight back within one call.
 */
package org.bridedor.launchbox.follow;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.MainActivity;
import org.bridedor.launchbox.R;
import org.bridedor.launchbox.base.BaseFragment;
import org.bridedor.launchbox.flexibleadapter.ExampleAdapter;
import org.bridedor.launchbox.flexibleadapter.items.SectionImageItem;

public class FollowUpFragment extends BaseFragment<FollowUpFragmentContract.View, FollowUpFragmentContract.Presenter> implements FollowUpFragmentContract.View {

  /**
   * Bundle key under which newInstance stores the category argument.
   */
  private static final String CATEGORY = "category";
  /**
   * Null until onCreateView runs, which is why reloadData and refreshData check it before use.
   */
  private ExampleAdapter mAdapter;
  RecyclerView mRecyclerView;
  private SwipeRefreshLayout refreshLayout;

  public FollowUpFragment() {}

  @Override protected FollowUpFragmentContract.Presenter initPresenter() {
    return new FollowUpFragmentPresenter();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  // reloads our fragment when the data changes.
  @Override public void onResume() {
    super.onResume();
    // On the first resume this repeats the load that onViewCreated has just done; on later resumes
    // it picks up whatever list the activity now returns.
    reloadData();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_follow_up, container, false);
    ArrayList<AbstractFlexibleItem> items = new ArrayList<AbstractFlexibleItem>();
    // The adapter starts empty, and the real items arrive in onViewCreated.
    mAdapter = new ExampleAdapter(items, this);
    mAdapter.addListener(this);

    mRecyclerView = view.findViewById(R.id.recyclerView);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    mRecyclerView.setAdapter(mAdapter);
    // Declares that the RecyclerView's own size does not depend on its contents, so changes to the
    // items do not resize the list container.
    mRecyclerView.setHasFixedSize(true);

    refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setOnRefreshListener(onRefreshListener);

    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // We retrieve the launchList from the Main Activity and store it as the series in the presenter.
    MainActivity mainActivity = (MainActivity) getActivity();
    // getActivity returns null while the fragment is detached, and the cast assumes the host is a
    // MainActivity.
    if (mainActivity != null) {
      presenter.setSeries(mainActivity.displayLaunchList());

      // Flattening example: a series [S1 with chapters c1 and c2, X] becomes [S1, c1, c2, X];
      // items that are not SectionImageItem pass through unchanged.
      ArrayList<AbstractFlexibleItem> items = new ArrayList<AbstractFlexibleItem>();
      for (AbstractFlexibleItem item : presenter.getSeries()) {
        items.add(item);
        if (item instanceof SectionImageItem) {
          items.addAll(((SectionImageItem) item).getChapterImageItems());
        }
      }
      mAdapter.updateDataSet(items);
      mAdapter.notifyDataSetChanged();
    }
  }

  public static FollowUpFragment newInstance(String category) {
    FollowUpFragment fragment = new FollowUpFragment();
    Bundle args = new Bundle();
    args.putString(CATEGORY, category);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Repeats the flattening done in onViewCreated, and does nothing if the view has not been built
   * or the fragment is detached.
   */
  public void reloadData() {
    MainActivity mainActivity = (MainActivity) getActivity();

    if (mAdapter != null && mainActivity != null) {
      presenter.setSeries(mainActivity.displayLaunchList());

      ArrayList<AbstractFlexibleItem> items = new ArrayList<AbstractFlexibleItem>();
      for (AbstractFlexibleItem item : presenter.getSeries()) {
        items.add(item);
        if (item instanceof SectionImageItem) {
          items.addAll(((SectionImageItem) item).getChapterImageItems());
        }
      }
      mAdapter.updateDataSet(items);
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Reloads synchronously, then clears the spinner after 500 ms on the thread that called
   * onRefresh, so the spinner stays visible briefly even when the reload finishes at once.
   */
  SwipeRefreshLayout.OnRefreshListener onRefreshListener =
      new SwipeRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
          reloadData();

          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              refreshLayout.setRefreshing(false);
            }
          }, 500);
        }
      };

  /**
   * Called by the presenter when it reaches ON_CREATE; this only redraws the adapter's current
   * items and does not read the activity's list again.
   */
  @Override public void refreshData() {
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }
}
