package devicesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elreno.cloud.model.DeviceModel;
import com.elreno.cloud.model.event.RefreshMobileEvent;

import core.ApiServiceLocator;
import core.EventBus;

import databinding.DialogRemarkBinding;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

import json.GsonHolder;

import app.network.CloudApiService;
import app.network.ResponseObserver;

import util.RxSchedulers;
import util.ToastUtil;

/**
 * Dialog for editing a device's remark. The text field starts with the current remark, and save
 * sends it with the device id.
 */
public class DeviceRemarkDialogFragment extends DialogFragment {

	DialogRemarkBinding binding;

	DeviceModel deviceModel;

	Disposable saveRequest;

	private void setupViews() {
		// deviceModel comes from the constructor, or from the arguments when the system rebuilds
		// the dialog, and is read here, so it must be non-null by the time the view is created.
		binding.remarkInput.setText(deviceModel.getDeviceRemark());

		binding.cancelButton.setOnClickListener(this::onCancelClicked);
		binding.saveButton.setOnClickListener(this::onSaveClicked);
	}

	private void onCancelClicked(View view) {
		dismiss();
	}

	private void onSaveClicked(View view) {
		String remark = binding.remarkInput.getText().toString();
		HashMap<String, String> params = new HashMap<>();
		params.put("remark", remark);
		// The id is sent as a string made by concatenation.
		params.put("id", "" + deviceModel.getId());
		ApiServiceLocator.INSTANCE.create(CloudApiService.class)
				.editDevice(params)
				.compose(RxSchedulers.mainThread())
				.subscribe(new ResponseObserver<Object>() {
					@Override
					public void onFailure(Throwable e) {
						// Failure only shows a toast and does not call dismiss(), so the entered text
						// stays in place.
						ToastUtil.INSTANCE.show(getContext(), getString(2131755395));
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						saveRequest = disposable;
					}

					@Override
					public void onSuccess(Object data) {
						ToastUtil.INSTANCE.show(getContext(), getString(2131755400));
						// After a successful save, RefreshMobileEvent is posted before dismiss() runs.
						EventBus.Companion.getInstance().post(new RefreshMobileEvent());
						dismiss();
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 2131820821);
		if (savedInstanceState != null) {
			deviceModel = GsonHolder.getInstance().getGson().fromJson(requireArguments().getString("deviceModel"), DeviceModel.class);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A save still pending when the dialog goes away answers no one.
		RxSchedulers.dispose(saveRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DialogRemarkBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupViews();
	}

	public DeviceRemarkDialogFragment(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
		Bundle args = new Bundle();
		args.putString("deviceModel", GsonHolder.getInstance().getGson().toJson(deviceModel));
		setArguments(args);
	}

	public DeviceRemarkDialogFragment() {
	}

	public void showDialog(FragmentActivity activity) {

		try {
            // An IllegalStateException from showing is only printed, so the dialog may not appear
            // and the caller is not told.
            super.show(activity.getSupportFragmentManager(), DeviceRemarkDialogFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
}
