package org.bridedor.launchbox.flexibleadapter.items;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Base of the rows that can sit under a header. Two items are equal when their ids are.
 */
public abstract class SubItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH>
        implements ISectionable<VH, IHeader> {

    private final String id;

    public SubItem(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object inObject) {
        return inObject instanceof SubItem && id.equals(((SubItem) inObject).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
