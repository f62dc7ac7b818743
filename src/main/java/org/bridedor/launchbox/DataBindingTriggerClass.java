package org.bridedor.launchbox;

/**
 * An empty class used to trigger data binding annotation processing.
 */
@SuppressWarnings("ALL")
public class DataBindingTriggerClass {
}
