/*
 * Reads a Video from the starting intent and titles the window with it. It then shows a WebView,
 * with JavaScript on, that loads the video's YouTube embed page with autoplay.
 */
package com.briribex.pashtosong;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.briribex.pashtosong.model.Video;

/**
 * Plays the video handed to it under the key `R.string.video` in YouTube's embed page.
 */
public class VideoPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a Serializable Video under the key in R.string.video, as
        // HomeAdapter puts it there.
        Video video = (Video) getIntent().getSerializableExtra(getString(R.string.video));
        setTitle(video.getTitle());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + video.getVideoCode() + "?autoplay=1");
        setContentView(webView);
    }
}
