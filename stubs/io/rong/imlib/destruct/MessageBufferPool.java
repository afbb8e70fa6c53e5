// Stand-in for RongCloud IM lib (io.rong.imlib.destruct.MessageBufferPool): queues burn-after-reading
// commands and sends them through the client.
package io.rong.imlib.destruct;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MessageBufferPool {
    private static final MessageBufferPool INSTANCE = new MessageBufferPool();

    public static MessageBufferPool getInstance() {
        return INSTANCE;
    }

    public void putMessageInBuffer(Message message) {
        RongIMClient.getInstance().sendMessage(message, null, null, null);
    }
}
