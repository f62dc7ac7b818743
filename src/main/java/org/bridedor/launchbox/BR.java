/*
 * Declares the single data binding id _all, with value 0.
 */
package org.bridedor.launchbox;

public class BR {
    public static final int _all = 0;
}
