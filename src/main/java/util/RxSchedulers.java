/*
 * Static helpers for RxJava 3 threading and disposal: a transformer that subscribes on io and
 * observes on the main thread, plain accessors for those two schedulers, and dispose helpers that
 * tolerate null.
 */
package util;

import androidx.annotation.Nullable;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> mainThread() {
        // Use with compose(): subscribeOn moves the upstream work to io, and observeOn delivers
        // every result on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * A null list is ignored; null entries are skipped by dispose. The list is emptied afterwards,
     * so later additions start fresh.
     */
    public static void disposeAll(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            dispose(disposable);
        }
        disposables.clear();
    }

    public static void dispose(@Nullable Disposable disposable) {
        // Already disposed entries are skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
