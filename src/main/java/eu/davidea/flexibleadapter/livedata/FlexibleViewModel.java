package eu.davidea.flexibleadapter.livedata;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * Base ViewModel to provide the LiveData of FlexibleItem list.
 * <p>
 *
 * @param <Source>        the source data type (can be the same of the FlexibleItem or not)
 * @param <FlexibleItem>  the FlexibleItem type, the item model managed from the View
 * @param <Identifier>    the Identifier/Key type
 */
public abstract class FlexibleViewModel<Source, FlexibleItem, Identifier> extends ViewModel {

    /** Identifier of the source data to load. */
    protected MutableLiveData<Identifier> identifier;

    /** Holds the resulting FlexibleItem models already converted or mapped. */
    protected LiveData<List<FlexibleItem>> liveItems = Transformations.switchMap(
            identifier = new MutableLiveData<>(),
            new Function<Identifier, LiveData<List<FlexibleItem>>>() {
                // The identifier field is assigned inside this call's argument, so it exists
                // before liveItems does. Each new identifier swaps the observed LiveData for
                // getSource(id).
                @Override
                public LiveData<List<FlexibleItem>> apply(Identifier id) {
                    return Transformations.map(
                            getSource(id),
                            new Function<Source, List<FlexibleItem>>() {
                                @Override
                                public List<FlexibleItem> apply(Source source) {
                                    if (isSourceValid(source)) {
                                        return map(source);
                                    }
                                    // An invalid source keeps the current list. This reads
                                    // liveItems itself, which holds null until a first valid
                                    // source has been mapped.
                                    return liveItems.getValue();
                                }
                            }
                    );
                }
            }
    );

    /**
     * Returns the {@link LiveData} object containing the list of FlexibleItems.
     * @return the live object to observe.
     */
    public LiveData<List<FlexibleItem>> getLiveItems() {
        return liveItems;
    }

    /**
     * Loads the source data that will be used for the FlexibleItem generation.
     * Nothing happens if the identifier is the same as the current one.
     * @param id The unique data identifier
     */
    public void loadSource(Identifier id) {
        // The id must be non-null because equals is called on it. Equal ids are skipped so
        // switchMap does not query getSource again for the same key.
        if (!id.equals(identifier.getValue())) identifier.setValue(id);
    }

    /**
     * Returns the {@link LiveData} object containing a Source of data.<br/>
     * Valid sources are then passed to the {@link #map(Object)} method, which will be used
     * to create your final FlexibleItems.
     * @param id the unique identifier.
     * @return the live object to observe.
     */
    protected abstract LiveData<Source> getSource(Identifier id);

    /**
     * Checks if the source passed by the getter is valid.
     * @param source the composed source data
     * @return true to continue and generate FlexibleItems, false to just reuse the current
     * LiveData item list.
     */
    protected abstract boolean isSourceValid(Source source);

    /**
     * A map from the source model to the FlexibleItem list.
     * @param source the source data.
     * @return the FlexibleItem list from the given source.
     */
    protected abstract List<FlexibleItem> map(Source source);

}
