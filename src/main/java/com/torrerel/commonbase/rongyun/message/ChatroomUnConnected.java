package com.torrerel.commonbase.rongyun.message;

import com.torrerel.commonbase.listener.CallBackListener;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Local-only row of the live room chat: joining the room failed. Tapping it calls the listener, which
 * retries; the listener is not encoded, so a decoded copy has none.
 */
@MessageTag(value = "zcq:chatroomUnConnected", flag = MessageTag.NONE)
public class ChatroomUnConnected extends MessageContent {
    public CallBackListener listener;

    public ChatroomUnConnected(CallBackListener listener) {
        this.listener = listener;
    }

    public ChatroomUnConnected(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
