/*
 * Holds one market request, with getters and setters for each field. Gson uses these field names
 * as JSON keys, and MarketRequestAdapter serializes an instance this way to pass it to
 * ViewRequestActivity. The no-argument constructor starts comments as an empty list, so a request
 * built with it returns a usable list rather than null.
 */
package com.cytelix.jaguza.market.ui.livestock.requests;

import com.cytelix.jaguza.activities.login.User;

import java.util.ArrayList;
import java.util.List;

public final class MktRequests {
    private String animal_category_id;
    private String created_datetime;
    private String description;
    private String file;
    private String id;
    private String status;
    /**
     * Poster details; may be null, which MarketRequestAdapter handles when building the name and
     * telephone text.
     */
    private User user;
    private String user_id;

    /**
     * Element type is MktRequestsComments, the item type that MktRequestsCommentsAdapter displays.
     */
    private  List<MktRequestsComments> comments;

    public MktRequests() {
        this.comments = (List) new ArrayList();
    }

    public final String getAnimal_category_id() {
        return this.animal_category_id;
    }

    public final List<MktRequestsComments> getComments() {
        return this.comments;
    }

    public final String getCreated_datetime() {
        return this.created_datetime;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getFile() {
        return this.file;
    }

    public final String getId() {
        return this.id;
    }

    public final String getStatus() {
        return this.status;
    }

    public final User getUser() {
        return this.user;
    }

    public final String getUser_id() {
        return this.user_id;
    }

    public final void setAnimal_category_id(String str) {
        this.animal_category_id = str;
    }

    /**
     * Replaces the list reference itself; passing null undoes the constructor's empty-list
     * default.
     */
    public final void setComments(List<MktRequestsComments> list) {
        this.comments = list;
    }

    public final void setCreated_datetime(String str) {
        this.created_datetime = str;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final void setFile(String str) {
        this.file = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setStatus(String str) {
        this.status = str;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void setUser_id(String str) {
        this.user_id = str;
    }
}
