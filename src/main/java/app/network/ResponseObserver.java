package app.network;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer of an API call. onNext hands the payload to onSuccess; onError runs onFailure and then
 * onFinally. Every hook is a no-op until overridden.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    public ResponseObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    /**
     * Marked @Nullable against Observer's @NonNull so that Kotlin sees a platform type here:
     * subclasses may override it with Throwable or Throwable?.
     */
    @Override
    public void onError(@Nullable Throwable e) {
        onFailure(e);
        onFinally(e);
    }

    public void onFailure(Throwable e) {
    }

    public void onFinally(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
