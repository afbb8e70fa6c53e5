package com.torrerel.enterprise.videos.ui;

/**
 * The player the resume, company and web screens open for one video: the full-screen player of
 * VideoPlayActivity, taking the same extras (videoPath, mediaCodec, liveStreaming).
 */
public class PLVideoTextureActivity extends VideoPlayActivity {
}
