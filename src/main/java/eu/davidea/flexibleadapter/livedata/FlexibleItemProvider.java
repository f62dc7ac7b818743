package eu.davidea.flexibleadapter.livedata;

import java.util.ArrayList;
import java.util.List;

/**
 * Build FlexibleItem list from the source data retrieved from the ViewModel thanks to a user
 * passed Factory.<br/>
 * <b>
 * Only use this class for conversion when your data source and your FlexibleItem do not match.
 * </b>
 * <p/>
 * <pre style="code">
 *     public void onSourceLoaded(List&lt;EntityTest&gt; source) {
 *          List&lt;FlexibleItemTest&gt; flexibleItems = FlexibleItemProvider
 *              .with(this::create)
 *              .from(source);
 *          adapter.updateDataSet(flexibleItems, false)
 *     }
 *
 *     private FlexibleItemTest create(EntityTest business) {
 *         return new FlexibleItemTest(business.id, business.data);
 *     }
 * </pre>
 */
public class FlexibleItemProvider<Model, Flexible> {

    /**
     * Creates a new FlexibleItem from the provided source item.
     *
     * @param <Model>    the source model item.
     * @param <Flexible> the final FlexibleItem object.
     */
    public interface Factory<Model, Flexible> {
        Flexible create(Model source);
    }


    private final Factory<Model, Flexible> mFactory;

    /**
     * Private, so instances are only created through with().
     */
    private FlexibleItemProvider(Factory<Model, Flexible> factory) {
        this.mFactory = factory;
    }

    public static <Model, Flexible> FlexibleItemProvider<Model, Flexible> with(Factory<Model, Flexible> factory) {
        return new FlexibleItemProvider<>(factory);
    }

    /**
     * Always returns a new mutable list. A null or empty source gives an empty list without
     * calling the factory. Otherwise there is one result per source element, in source order,
     * including any null the factory returns.
     */
    public List<Flexible> from(List<Model> source) {
        List<Flexible> items = new ArrayList<>();
        if (!isSourceValid(source)) return items;

        for (Model item : source) {
            Flexible flexible = mFactory.create(item);
            items.add(flexible);
        }
        return items;
    }

    private boolean isSourceValid(List<?> source) {
        return source != null && !source.isEmpty();
    }

}
