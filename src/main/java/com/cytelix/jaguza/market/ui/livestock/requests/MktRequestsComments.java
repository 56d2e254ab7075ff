/*
 * Plain data holder for one comment on a market request, with a getter and setter per field. It
 * declares no constructor, so every field starts null until set. MktRequestsCommentsAdapter reads
 * comment, created_datetime and user to render a row.
 */
package com.cytelix.jaguza.market.ui.livestock.requests;

import com.cytelix.jaguza.activities.login.User;

public final class MktRequestsComments {
    private String comment;
    private String created_datetime;
    private String file;
    private String id;
    /**
     * Id of the MktRequests this comment belongs to, kept as a string like the other ids.
     */
    private String mkt_request_id;
    /**
     * May be null; the comments adapter then shows a blank name.
     */
    private User user;
    private String user_id;

    public final String getComment() {
        return this.comment;
    }

    public final String getCreated_datetime() {
        return this.created_datetime;
    }

    public final String getFile() {
        return this.file;
    }

    public final String getId() {
        return this.id;
    }

    public final String getMkt_request_id() {
        return this.mkt_request_id;
    }

    public final User getUser() {
        return this.user;
    }

    public final String getUser_id() {
        return this.user_id;
    }

    public final void setComment(String str) {
        this.comment = str;
    }

    public final void setCreated_datetime(String str) {
        this.created_datetime = str;
    }

    public final void setFile(String str) {
        this.file = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setMkt_request_id(String str) {
        this.mkt_request_id = str;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void setUser_id(String str) {
        this.user_id = str;
    }
}
