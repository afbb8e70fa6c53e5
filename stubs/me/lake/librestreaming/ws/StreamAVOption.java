// Stand-in for librestreaming (me.lake.librestreaming.ws): the audio and video settings a camera view
// records and streams with.
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public int cameraIndex;
}
