/*
 * Maps a quality level to a fixed VideoPara of width, height, frame rate and bitrate.
 */
package app.push.gslb;

import com.netease.LSMediaCapture.lsMediaCapture;

/**
 * 按清晰度给出采集尺寸、帧率和码率；wideScreen 为 16:9，否则 4:3
 */
public class VideoParaFactory {
    public static lsMediaCapture.VideoPara create(lsMediaCapture.VideoQuality quality, boolean wideScreen) {
        // quality must not be null, because switching on a null enum throws NullPointerException.
        switch (quality) {
            case LOW:
                // Height is fixed per level and only the width depends on wideScreen. For example,
                // LOW gives 480x240 with wideScreen or 320x240 without. Bitrates are multiples of
                // 1024, so 300 * 1024 is 307200.
                return new lsMediaCapture.VideoPara(wideScreen ? 480 : 320, 240, 15, 300 * 1024);
            case MEDIUM:
                return new lsMediaCapture.VideoPara(wideScreen ? 640 : 480, 360, 20, 600 * 1024);
            case HIGH:
                return new lsMediaCapture.VideoPara(wideScreen ? 960 : 720, 540, 20, 800 * 1024);
            case SUPER:
                return new lsMediaCapture.VideoPara(wideScreen ? 1280 : 960, 720, 20, 1200 * 1024);
            // Any quality other than the four listed gets 1080 lines at 20 fps and 2000 * 1024.
            default:
                return new lsMediaCapture.VideoPara(wideScreen ? 1920 : 1440, 1080, 20, 2000 * 1024);
        }
    }
}
