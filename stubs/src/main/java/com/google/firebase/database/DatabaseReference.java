// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served):
// a path in one in-memory JSON tree shared by the whole process. Values go in through Gson; null or
// empty values delete. Listeners are called on the main thread: a value listener at once and after
// every change at or below its path, a child listener with onChildAdded for each child there and
// then for each child added, changed or removed. Children are visited in key order.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

public class DatabaseReference {
    private static final JsonObject ROOT = new JsonObject();
    private static final List<Registration> LISTENERS = new ArrayList<>();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCount;

    private final List<String> path = new ArrayList<>();

    DatabaseReference(String path) {
        this(new ArrayList<>(), path);
    }

    private DatabaseReference(List<String> parent, String child) {
        path.addAll(parent);
        for (String segment : child.split("/")) if (!segment.isEmpty()) path.add(segment);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path, pathString);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        long time = System.currentTimeMillis();
        long count;
        synchronized (ROOT) {
            count = pushCount++;
        }
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, time /= 64) id[i] = PUSH_CHARS.charAt((int) (time % 64));
        // The twelve key characters after the time come from a process-wide counter, where
        // Firebase fills them with random characters.
        for (int i = 19; i >= 8; i--, count /= 64) id[i] = PUSH_CHARS.charAt((int) (count % 64));
        return child(new String(id));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        synchronized (ROOT) {
            put(path, value);
            changed();
        }
        // The task is already complete, where Firebase's completes only once the server accepts
        // the write.
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        synchronized (ROOT) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                put(child(entry.getKey()).path, entry.getValue());
            }
            changed();
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (ROOT) {
            Registration registration = new Registration(path, listener, null);
            LISTENERS.add(registration);
            registration.fire(null, registration.last);
        }
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (ROOT) {
            new Registration(path, listener, null).fire(null, copy(get(path)));
        }
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (ROOT) {
            Registration registration = new Registration(path, null, listener);
            LISTENERS.add(registration);
            registration.fire(null, registration.last);
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (ROOT) {
            // Drops the listener at every path it was added to, where Firebase removes it only
            // from this reference's location.
            LISTENERS.removeIf(registration -> registration.valueListener == listener);
        }
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (ROOT) {
            LISTENERS.removeIf(registration -> registration.childListener == listener);
        }
    }

    private static JsonElement get(List<String> path) {
        JsonElement node = ROOT;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    private static JsonElement copy(JsonElement element) {
        return element == null ? null : element.deepCopy();
    }

    private static void put(List<String> path, Object value) {
        // Gson reads the object's fields, where Firebase's mapper reads public getters and fields
        // and honours annotations such as @Exclude.
        JsonElement tree = value == null ? null : new Gson().toJsonTree(value);
        if (tree != null && (tree.isJsonNull() || tree.isJsonObject() && tree.getAsJsonObject().size() == 0)) tree = null;
        // Firebase accepts a write at the root reference; this stub throws instead.
        if (path.isEmpty()) throw new IllegalArgumentException("the root cannot be written");
        JsonObject node = ROOT;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement next = node.get(key);
            if (next == null || !next.isJsonObject()) {
                if (tree == null) return;
                next = new JsonObject();
                node.add(key, next);
            }
            node = next.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (tree != null) {
            node.add(last, tree);
            return;
        }
        node.remove(last);
        // a node left without children no longer exists
        for (int depth = path.size() - 1; depth > 0 && node.size() == 0; depth--) {
            node = get(path.subList(0, depth - 1)).getAsJsonObject();
            node.remove(path.get(depth - 1));
        }
    }

    private static void changed() {
        for (Registration registration : LISTENERS) {
            JsonElement now = copy(get(registration.path));
            if (!Objects.equals(now, registration.last)) {
                JsonElement before = registration.last;
                registration.last = now;
                registration.fire(before, now);
            }
        }
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        JsonElement last;

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.last = copy(get(path));
        }

        void fire(JsonElement before, JsonElement now) {
            Handler main = new Handler(Looper.getMainLooper());
            if (valueListener != null) {
                main.post(() -> valueListener.onDataChange(new DataSnapshot(now)));
                return;
            }
            JsonObject old = before != null && before.isJsonObject() ? before.getAsJsonObject() : new JsonObject();
            JsonObject current = now != null && now.isJsonObject() ? now.getAsJsonObject() : new JsonObject();
            String previous = null;
            // All keys sort as plain strings, where Firebase puts keys that parse as integers
            // first, in numeric order.
            for (String key : new TreeSet<>(current.keySet())) {
                DataSnapshot snapshot = new DataSnapshot(current.get(key));
                String previousKey = previous;
                if (!old.has(key)) {
                    main.post(() -> childListener.onChildAdded(snapshot, previousKey));
                } else if (!old.get(key).equals(current.get(key))) {
                    main.post(() -> childListener.onChildChanged(snapshot, previousKey));
                }
                previous = key;
            }
            for (String key : new TreeSet<>(old.keySet())) {
                if (!current.has(key)) {
                    DataSnapshot snapshot = new DataSnapshot(old.get(key));
                    main.post(() -> childListener.onChildRemoved(snapshot));
                }
            }
        }
    }
}
