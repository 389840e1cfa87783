package com.branorex.biharnews;

/**
 * One district of the categories JSON, as Gson reads it: its drawer id, its name and its feed links.
 */
public class Category {
    private int id;
    private String name;
    private String[] links;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String[] getLinks() {
        return links;
    }
}
