/*
 * Stand-in for Firebase Firestore's query (not served here): get() reads the collection from the
 * file of FirebaseFirestore's setting in the background, keeps the documents whose fields equal
 * those of whereEqualTo and sorts them by the field of orderBy, dropping those without it. The
 * task fails when the setting is unset or the file can't be read.
 */
package com.google.firebase.firestore;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class Query {

    private final String collection;
    private final Map<String, Object> equalTo = new HashMap<String, Object>();
    private String orderBy;

    Query(String collection) {
        this.collection = collection;
    }

    /**
     * Changes this query and returns it, and a second call on the same field replaces the first
     * value; Firestore queries are immutable, so there each call returns a new query and keeps
     * every filter.
     */
    public Query whereEqualTo(String field, Object value) {
        equalTo.put(field, value);
        return this;
    }

    /**
     * A later call replaces the sort field, whereas in Firestore each orderBy call adds another
     * sort key.
     */
    public Query orderBy(String field) {
        orderBy = field;
        return this;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() throws Exception {
                return new QuerySnapshot(read());
            }
        });
    }

    private List<QueryDocumentSnapshot> read() throws Exception {
        String path = System.getProperty(FirebaseFirestore.SETTING);
        if (path == null) {
            throw new IllegalStateException("The system property " + FirebaseFirestore.SETTING + " is not set");
        }
        JSONArray documents = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"))
                .optJSONArray(collection);
        List<QueryDocumentSnapshot> result = new ArrayList<QueryDocumentSnapshot>();
        for (int i = 0; documents != null && i < documents.length(); i++) {
            Map<String, Object> data = toMap(documents.getJSONObject(i));
            if (data.entrySet().containsAll(equalTo.entrySet()) && (orderBy == null || data.containsKey(orderBy))) {
                result.add(new QueryDocumentSnapshot(data));
            }
        }
        if (orderBy != null) {
            Collections.sort(result, new Comparator<QueryDocumentSnapshot>() {
                @Override
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    Object x = a.getData().get(orderBy);
                    Object y = b.getData().get(orderBy);
                    if (x instanceof Number && y instanceof Number) {
                        return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                    }
                    return String.valueOf(x).compareTo(String.valueOf(y));
                }
            });
        }
        return result;
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
