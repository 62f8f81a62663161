/*
 * Holds the reply of getAds: a key string and a nested Video, each with a getter and setter.
 */
package com.briribex.pashtosong.model;

import com.google.gson.annotations.SerializedName;

public class Ad {
    /**
     * Gson fills this from the JSON key youtubekey, not from the field name.
     */
    @SerializedName("youtubekey")
    private String youtubeKey;
    private Video video;

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
