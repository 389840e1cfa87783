/*
 * Holds the data for one row (its type, title, subtitle, image and time) in public fields set once
 * by the constructor.
 */
package com.branorex.biharnews;

public class Model {
    public  String title;
    public String subtitle,time;
    public String Image;
    public  static final int IMAGE_TYPE = 1;
    public  int type;

    public Model (int type,String title,String subtitle,String Image,String time) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.Image = Image;
        this.time = time;
    }
}
