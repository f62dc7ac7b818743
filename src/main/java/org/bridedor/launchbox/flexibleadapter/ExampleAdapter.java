package org.bridedor.launchbox.flexibleadapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * The adapter of every list in the app. Each item class gives its own layout, which is also its
 * view type.
 */
public class ExampleAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public ExampleAdapter(List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners);
    }
}
