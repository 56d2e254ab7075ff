/*
 * One message with an id, sender, content, time, tag and an int reply value. The constructor takes
 * the id first, which differs from the field order.
 */
package com.cytelix.jaguza.classes;

public class MessageClass {
    public String content;
    public String message_id;
    public int reply;
    public String sender;
    public String tag;
    public String time;

    public MessageClass(String message_id, String sender, String content, String time, String tag, int reply) {
        this.content = content;
        this.message_id = message_id;
        this.sender = sender;
        this.time = time;
        this.tag = tag;
        this.reply = reply;
    }
}
