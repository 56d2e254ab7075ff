/*
 * Plain holder for an id, title, details, image, tag and integer counter, all public and set by
 * the one constructor.
 */
package com.cytelix.jaguza.classes;

public class SimpleItemClass {
    public int counter;
    public String details;
    public String id;
    public String image;
    public String tag;
    public String title;

    public SimpleItemClass(String id, String title, String details, String image, String tag, int counter) {
        this.id = id;
        this.title = title;
        this.details = details;
        this.image = image;
        this.tag = tag;
        this.counter = counter;
    }
}
