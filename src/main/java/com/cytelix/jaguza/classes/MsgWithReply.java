/*
 * Has the same message fields as MessageClass plus replyList, a list of MessageClass entries. The
 * constructor stores the caller's list, so later changes to that list are seen here.
 */
package com.cytelix.jaguza.classes;

import java.util.ArrayList;

public class MsgWithReply {
    public String content;
    public String message_id;
    public ArrayList<MessageClass> replyList;
    public int reply;
    public String sender;
    public String tag;
    public String time;

    public MsgWithReply(String message_id, String sender, String content, String time, String tag, int reply, ArrayList<MessageClass> replyList) {
        this.content = content;
        this.message_id = message_id;
        this.sender = sender;
        this.time = time;
        this.tag = tag;
        this.reply = reply;
        this.replyList = replyList;
    }
}
