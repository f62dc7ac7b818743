/*
 * Fragment counterpart of BaseActivity: the presenter lives in a BaseViewModel scoped to this
 * fragment. It is attached in onViewCreated and detached in onDestroyView, so one presenter spans
 * every view the fragment creates. The fragment supplies its own LifecycleRegistry, and that
 * registry is what the presenter attaches to and detaches from.
 */
package org.bridedor.launchbox.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;
import androidx.lifecycle.ViewModelProviders;

public abstract class BaseFragment<V extends BaseContract.View, P extends BaseContract.Presenter<V>> extends Fragment implements LifecycleRegistryOwner, BaseContract.View {

    protected P presenter;

    private final LifecycleRegistry lifecycleRegistry;

    protected abstract P initPresenter();

    {
        // Built in the instance initializer, so getLifecycle returns this registry from
        // construction on, before any callback runs.
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseViewModel mModel = ViewModelProviders.of(this).get(BaseViewModel.class);

        boolean isNewPresenter = false;

        if (mModel.getPresenter() == null) {
            mModel.setPresenter(initPresenter());
            isNewPresenter = true;
        }

        presenter = (P) mModel.getPresenter();
        presenter.attachLifecycle(getLifecycle());
        presenter.attachView((V) this);

        if (isNewPresenter) {
            presenter.onPresenterCreated();
        }
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.detachLifecycle(getLifecycle());
        presenter.detachView();
    }
}
