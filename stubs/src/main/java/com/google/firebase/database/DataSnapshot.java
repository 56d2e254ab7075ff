// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served):
// a copy of one node of the in-memory tree, mapped to the caller's class through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : new Gson().fromJson(value, valueType);
    }

    /** The node's children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (String key : new TreeSet<>(value.getAsJsonObject().keySet())) children.add(new DataSnapshot(value.getAsJsonObject().get(key)));
        }
        return children;
    }
}
