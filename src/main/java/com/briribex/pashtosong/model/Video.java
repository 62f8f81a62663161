package com.briribex.pashtosong.model;

import java.io.Serializable;

/**
 * Gson model of one video as the backend sends it. It travels in Intent extras, so it is
 * Serializable.
 */
public class Video implements Serializable {
    private String videoCode;
    private String title;
    private String description;

    public String getVideoCode() {
        return videoCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
