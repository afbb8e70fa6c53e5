// Stand-in for RongCloud IM lib (io.rong.imlib.model.Message): one stored chat message.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND(1),
        RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This enum has only four states and no numeric values, unlike RongIMLib, whose SentStatus
     * also has states such as RECEIVED and DESTROYED and maps each state to an int.
     */
    public enum SentStatus {
        SENDING,
        FAILED,
        SENT,
        READ
    }

    private int messageId;
    private String uId;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private String senderUserId;
    private MessageContent content;
    private String objectName;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    private long sentTime;
    private long receivedTime;
    private long readTime;
    private String extra;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.setContent(content);
        return message;
    }

    /** The type name from the content's @MessageTag, or null for an untagged content. */
    public static String objectNameOf(MessageContent content) {
        if (content == null) {
            return null;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
        this.objectName = objectNameOf(content);
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeString(uId);
        dest.writeString(targetId);
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(senderUserId);
        dest.writeString(messageDirection == null ? null : messageDirection.name());
        dest.writeString(sentStatus == null ? null : sentStatus.name());
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeLong(readTime);
        dest.writeString(extra);
        dest.writeString(content == null ? null : content.getClass().getName());
        if (content != null) {
            dest.writeByteArray(content.encode());
        }
    }

    protected Message(Parcel in) {
        messageId = in.readInt();
        uId = in.readString();
        targetId = in.readString();
        String type = in.readString();
        conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
        senderUserId = in.readString();
        String direction = in.readString();
        messageDirection = direction == null ? null : MessageDirection.valueOf(direction);
        String status = in.readString();
        sentStatus = status == null ? null : SentStatus.valueOf(status);
        sentTime = in.readLong();
        receivedTime = in.readLong();
        readTime = in.readLong();
        extra = in.readString();
        String contentClass = in.readString();
        if (contentClass != null) {
            byte[] data = in.createByteArray();
            try {
                setContent((MessageContent) Class.forName(contentClass).getConstructor(byte[].class).newInstance((Object) data));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot decode " + contentClass, e);
            }
        }
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
