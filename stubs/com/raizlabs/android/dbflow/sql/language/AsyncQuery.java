// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a query on a background thread and hands the result to its callback on the main thread. */
public class AsyncQuery<T> {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow queue");
        thread.setDaemon(true);
        return thread;
    });
    private final From<T> query;
    private QueryTransaction.QueryResultListCallback<T> listCallback;

    AsyncQuery(From<T> query) {
        this.query = query;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        listCallback = callback;
        return this;
    }

    public void execute() {
        final QueryTransaction<T> transaction = new QueryTransaction<>();
        final Handler main = new Handler(Looper.getMainLooper());
        QUEUE.execute(() -> {
            final List<T> result = query.queryList();
            if (listCallback != null) main.post(() -> listCallback.onListQueryResult(transaction, result));
        });
    }
}
