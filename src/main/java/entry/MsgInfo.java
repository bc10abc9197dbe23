/*
 * Holds one message: its text, its time as already formatted text, and a numeric type code that
 * callers use to tell the kinds apart.
 */
package entry;

/**
 * 消息；msgType：0 充值消息，1 返现消息，2 提现消息。
 */
public class MsgInfo {

    private String msgContent;
    private String msgTime;
    private int msgType;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
