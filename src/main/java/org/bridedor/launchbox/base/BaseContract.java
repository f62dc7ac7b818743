package org.bridedor.launchbox.base;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Contracts should extend this interface and implement
 * or extend this to the appropriate depths.
 */
public interface BaseContract {

    /**
     * Base view for any view in contract should extend this
     */
    interface View {
    }


    /**
     * Base interface for any presenter in a particular contract
     * should extend this or an extending interface.
     *
     * @param <V> the view type for the contract which extends {@link View}
     */
    interface Presenter<V extends View> {

        /**
         * Called after the Presenter is created and the View is initially attached
         */
        void onPresenterCreated();

        /**
         * Set the Activity/Fragment lifecycle like in an onCreate or the component's onCreate
         *
         * @param lifecycle The activity or fragments lifecycle
         */
        void attachLifecycle(Lifecycle lifecycle);

        /**
         * Detach the Activity lifecycle like in an onDestroy method
         *
         * @param lifecycle The activity or fragments lifecycle
         */
        void detachLifecycle(Lifecycle lifecycle);

        /**
         * @return The stored bundle value
         */
        Bundle getStateBundle();

        /**
         * @return boolean if the presenter is attached to the View
         */
        boolean isViewAttached();

        /**
         * Attach your View from the implementing
         * {@link org.bridedor.launchbox.base.BaseActivity#onCreate(Bundle)}
         * or {@link BaseFragment#onViewCreated(android.view.View, Bundle)}
         *
         * @param view the current mvp view
         */
        void attachView(V view);

        /**
         * @return the attached view
         */
        V getView();

        /**
         * Detach the view in Activity#onDestroy or in
         * {@link BaseFragment#onDestroyView()}
         */
        void detachView();

        /**
         * Called when finishing, and the view is being destroyed.
         */
        void onPresenterDestroy();
    }
}
