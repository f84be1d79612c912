/*
 * Shows one video taken whole from the intent, making no request of its own.
 */
package com.brivatro.maithili;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivatro.maithili.model.Video;

/**
 * Plays the "Video" extra: its title, and its YouTube embed page in a WebView.
 */
public class VideoPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Precondition: the starting intent carries a Video under "Video".
        Video video = (Video) getIntent().getSerializableExtra("Video");
        ((TextView) findViewById(R.id.title)).setText(video.getTitle());
        WebView webView = findViewById(R.id.webview);
        // The YouTube embed player runs in JavaScript, so JavaScript is switched on before
        // loading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + video.getVideoCode());
    }
}
