/*
 * Single chat message record holding a key, message text, timestamp string, sender id and optional
 * file name. Two instances count as equal when their keys match, whatever their other fields hold,
 * and the hash code follows the same key.
 */
package com.cytelix.jaguza.jaguzaagents.chats;

import java.util.Objects;

public final class FirebaseChat {
    private String key;
    private String message;
    private String date_time;
    private String user_id;
    private String file;

    /**
     * Leaves every field null, so callers must set at least key, user_id and date_time before the
     * adapter binds the message.
     */
    public FirebaseChat() {
    }

    public FirebaseChat(String key, String message, String date_time, String user_id, String file) {
        this.key = key;
        this.message = message;
        this.date_time = date_time;
        this.user_id = user_id;
        this.file = file;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof FirebaseChat) {
            // Only the key is compared, and two messages with null keys are equal.
            return Objects.equals(((FirebaseChat) other).key, this.key);
        }
        // For any non-FirebaseChat argument, including null, this is Object identity and returns
        // false.
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which keeps hashCode consistent with the key-only equals.
        return Objects.hashCode(this.key);
    }

    public final String getDate_time() {
        return this.date_time;
    }

    public final String getFile() {
        return this.file;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getUser_id() {
        return this.user_id;
    }

    public final void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public final void setFile(String file) {
        this.file = file;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
