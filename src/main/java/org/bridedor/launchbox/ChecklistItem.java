package org.bridedor.launchbox;

/**
 * One entry of a checklist: its text and the id its tick is stored under.
 */
public class ChecklistItem {

    private final String title;
    private final String id;

    public ChecklistItem(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
