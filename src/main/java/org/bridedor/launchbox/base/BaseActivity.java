/*
 * Base for activities that pair with a presenter kept in a BaseViewModel, so the presenter
 * outlives configuration changes. onCreate fetches or builds the presenter, attaches it to this
 * activity's lifecycle and to this activity as its view, and calls onPresenterCreated only for a
 * newly built presenter. onDestroy detaches both, so the kept presenter holds no destroyed
 * activity.
 */
package org.bridedor.launchbox.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import org.bridedor.launchbox.App;

public abstract class BaseActivity<V extends BaseContract.View, P extends BaseContract.Presenter<V>> extends AppCompatActivity implements BaseContract.View {
    private static final String TAG = "BaseActivity";

    protected P presenter;

    protected abstract P initPresenter();

    @Override
    protected void attachBaseContext(Context base){
        // Wraps the base context with App.localeManager.setLocale before the activity uses it.
        super.attachBaseContext(App.localeManager.setLocale(base));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachLifecycle(getLifecycle());
        presenter.detachView();
    }

}
