/*
 * Shows the launch list supplied by the hosting MainActivity in a RecyclerView whose rows each
 * take a fifth of its height. onCreateView sets up the toolbar, an adapter over an empty list and
 * the pull-to-refresh hook. onViewCreated, onResume and each pull then copy the activity's list
 * into the presenter's model and hand the presenter's series to the adapter. refreshData only asks
 * the adapter to rebind the rows it already holds.
 */
package org.bridedor.launchbox.launch;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.MainActivity;
import org.bridedor.launchbox.R;
import org.bridedor.launchbox.base.BaseFragment;
import org.bridedor.launchbox.flexibleadapter.ExampleAdapter;

public class LaunchFragment extends BaseFragment<LaunchFragmentContract.View, LaunchFragmentContract.Presenter> implements LaunchFragmentContract.View {

    private SwipeRefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    private ExampleAdapter mAdapter;
    private Toolbar mToolbar;

    /**
     * After each pull the list is reloaded at once, but the spinner is hidden 500 ms later whether
     * or not anything changed.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reloadData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    };

    @Override
    protected LaunchFragmentContract.Presenter initPresenter() {
        return new LaunchFragmentPresenter();
    }

    public LaunchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_launch, container, false);

        mToolbar = view.findViewById(R.id.toolbar);

        // The host must be a MainActivity, since this cast and the ones in onViewCreated and
        // reloadData fail on any other activity.
        if(getActivity() != null) {
            ((MainActivity) getActivity()).setSupportActionBar(mToolbar);
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Launch");
            }
        }

        ArrayList<AbstractFlexibleItem> mItems = new ArrayList<>();

        mAdapter = new ExampleAdapter(mItems, this);
        mAdapter.addListener(this);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // For example, a list 1000 px tall gets rows 200 px high; returning true accepts every
        // child's params once their height has been rewritten.
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getContext()){
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                // OVERRIDE the row height so that five rows fill the list
                lp.height = getHeight() / 5;
                return true;
            }
        };
        mRecyclerView.setLayoutManager(layoutmanager);

        mRecyclerView.setAdapter(mAdapter);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // content updates need not relayout the whole list.
        mRecyclerView.setHasFixedSize(true);

        //PULL TO REFRESH
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        if(activity != null) {
            presenter.setSeries(activity.displayLaunchList());
        }
        // When no activity is attached, the adapter still gets the presenter's current series,
        // which on a fresh presenter is the model's initial empty list.
        mAdapter.updateDataSet(presenter.getSeries());
    }

    public static LaunchFragment newInstance() {
        LaunchFragment fragment = new LaunchFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty; it only gives the fragment non-null arguments.
        fragment.setArguments(args);
        return fragment;
    }

    public void reloadData() {

        MainActivity activity = (MainActivity) getActivity();
        // mAdapter is null until onCreateView has run, and the activity is null once the fragment
        // is detached; in either case nothing is reloaded, so a pull that arrives after detach
        // does nothing.
        if(mAdapter != null && activity != null) {
            presenter.setSeries(activity.displayLaunchList());
            mAdapter.updateDataSet(presenter.getSeries());
        }
    }

    @Override
    public void refreshData() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
