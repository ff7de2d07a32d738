/*
 * Base for dialogs built on a view binding, driving that binding through the fragment lifecycle.
 * onCreate sets a no-title style, onCreateView asks the subclass for its binding and returns the
 * root, and onViewCreated then runs the subclass setup hooks. Rx subscriptions handed to
 * addDisposable are collected and passed together to RxSchedulers.disposeAll in onDestroy.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import util.RxSchedulers;

/**
 * Base for binding-backed dialogs. Subclasses inflate their binding in createBinding; initView
 * runs once the binding exists, then initData.
 */
public abstract class BaseDialogFragment<B extends ViewBinding> extends DialogFragment {
    /**
     * Null until onCreateView, which replaces it each time the view is recreated.
     */
    protected B binding;
    private final List<Disposable> disposables = new ArrayList<>();

    protected abstract B createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent);

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layouts draw their own rounded background, so the window itself is transparent.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here: the fragment manager adds the returned root to the container itself.
        binding = createBinding(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * A null activity is ignored; the fragment tag is the subclass's simple name.
     */
    public void show(@Nullable FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        } catch (IllegalStateException e) {
            // The host already saved its state; the dialog is not shown.
        }
    }

    public void showLoading() {
        // Does nothing when the dialog is detached or its host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).hideLoading();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs when the fragment is destroyed, not when its view is, so subscriptions stay
        // alive across a view recreation until then.
        RxSchedulers.disposeAll(disposables);
    }
}
