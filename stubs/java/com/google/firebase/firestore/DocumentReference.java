// Stand-in for Cloud Firestore: com.google.firebase.firestore.DocumentReference. get, set and update
// work on the in-memory documents and return completed gms Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
        }
    }

    public Task<Void> set(Object data) {
        synchronized (firestore) {
            firestore.documents.put(path, toMap(data));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents.get(path);
            if (data == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            // A dotted name is stored as one literal key, unlike Firestore, which reads it as a
            // path into nested maps. An unpaired last argument is skipped here, where Firestore
            // throws.
            data.put(field, normalize(value));
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                data.put((String) moreFieldsAndValues[i], normalize(moreFieldsAndValues[i + 1]));
            }
        }
        return Tasks.forResult(null);
    }

    // A map is stored as it is; any other object by its public getters (getX/isX -> "x").
    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object data) {
        Map<String, Object> map = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) data).entrySet()) {
                map.put(entry.getKey(), normalize(entry.getValue()));
            }
            return map;
        }
        // Public fields and annotations such as @Exclude are ignored here, unlike Firestore's
        // mapper, which also serializes public fields and honours those annotations.
        for (Method method : data.getClass().getMethods()) {
            String name = method.getName();
            if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String key = null;
            if (name.startsWith("get") && name.length() > 3) {
                key = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
                key = name.substring(2);
            }
            if (key != null) {
                try {
                    map.put(Character.toLowerCase(key.charAt(0)) + key.substring(1), normalize(method.invoke(data)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("Could not serialize object: " + name, e);
                }
            }
        }
        return map;
    }

    // Firestore keeps whole numbers as long and the others as double.
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }
}
