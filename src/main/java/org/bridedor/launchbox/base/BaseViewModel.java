package org.bridedor.launchbox.base;

import androidx.lifecycle.ViewModel;

/**
 * Keeps a presenter across configuration changes. When the owner is finished for good, the
 * presenter is told through onPresenterDestroy.
 */
public final class BaseViewModel<V extends BaseContract.View, P extends BaseContract.Presenter<V>> extends ViewModel {

    private P presenter;

    void setPresenter(P presenter) {
        if (this.presenter == null) {
            this.presenter = presenter;
        }
    }

    P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        presenter.onPresenterDestroy();
        presenter = null;
    }
}
