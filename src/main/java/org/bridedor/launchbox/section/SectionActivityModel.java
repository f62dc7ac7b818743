/*
 * Empty model object that the section presenter creates and holds.
 */
package org.bridedor.launchbox.section;

public class SectionActivityModel {

    public SectionActivityModel() {
        // Default constructor
    }
}
