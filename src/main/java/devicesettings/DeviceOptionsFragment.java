/*
 * Shows a bottom-anchored dialog of actions for one device, laid out as a four-column grid.
 * setDeviceModel must be called before the dialog is shown. It stores the device and a JSON copy
 * in the arguments, which onCreate reads back when the system rebuilds the fragment. onViewCreated
 * calls setupViews, which fills options from the device type, the premium flag and the app config
 * and hands the list to OptionAdapter; onStart then sizes the window from its length. Taps return
 * through onItemClick, which switches on each item's actionId, and the request methods add their
 * subscriptions to disposables.
 */
package devicesettings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.OnItemClickListener;
import config.AppConfig;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.activity.WebViewActivity;
import com.elreno.cloud.home.UploadFileActivity;
import com.elreno.cloud.model.DeviceModel;
import com.elreno.cloud.model.DeviceType;
import com.elreno.cloud.pay.ProductActivity;

import core.ApiServiceLocator;

import databinding.DialogDeviceOptionsBinding;
import json.GsonHolder;
import app.binding.TitleSubtitleIconBinding;

import app.dialog.ConfirmDialogFragment;
import app.dialog.OptionPickerDialog;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.network.CloudApiService;
import app.network.ResponseObserver;

import util.DensityUtils;
import util.RxSchedulers;
import util.ToastUtil;

public class DeviceOptionsFragment extends DialogFragment implements OnItemClickListener, View.OnClickListener {

    DialogDeviceOptionsBinding binding;

    /**
     * Set only through setDeviceModel. setupViews, the request methods and both click handlers
     * read it.
     */
    DeviceModel deviceModel;

    /**
     * Subscriptions of pending requests, handed to RxSchedulers.disposeAll when dismiss() runs or
     * the dialog is destroyed.
     */
    List<Disposable> disposables = new ArrayList<>();

    /**
     * Built in buildOptions and shared with OptionAdapter, so an adapter position indexes straight
     * into this list in onItemClick.
     */
    List<OptionItem> options;

    /**
     * Read from the application when setDeviceModel runs, not when the options are built.
     */
    boolean hasPremium;

    /**
     * Four-column spacing: the left offset shrinks by one columnSpacing per column, and every item
     * gets rowSpacing below it.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        int columnSpacing = 2131166062;

        int rowSpacing = 2131165754;

        public GridSpacingDecoration(Context context) {
            Resources resources = context.getResources();
            columnSpacing = (int) resources.getDimension(columnSpacing);
            rowSpacing = (int) resources.getDimension(rowSpacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Example with a columnSpacing of 3 px: positions 0, 1, 2 and 3 get left offsets of
            // 12, 9, 6 and 3, and position 5 is column 1, so it gets 9. A position of -1 matches
            // no case and leaves left unchanged.
            int column = position % 4;

            switch (column) {
                case 0:
                    outRect.left = columnSpacing * 4;
                    break;
                case 1:
                    outRect.left = columnSpacing * 3;
                    break;
                case 2:
                    outRect.left = columnSpacing * 2;
                    break;
                case 3:
                    outRect.left = columnSpacing;
                    break;
            }

            outRect.bottom = rowSpacing;
        }

    }

    /**
     * Used when the system rebuilds the dialog; onCreate then restores the device and looks up the
     * listener.
     */
    public DeviceOptionsFragment() {
    }

    /**
     * The listener receives the device id when the option with actionId 8 is tapped.
     */
    public DeviceOptionsFragment(OptionClickListener listener) {
		this.listener = listener;
    }

    /**
     * Each OptionItem carries an actionId from 1 to 8 that onItemClick maps to an action, and the
     * branch taken decides which items appear and in what order. Example: a non-premium device
     * that is not isQishuo, is of the RUICHI type, and has getFileUpload() and
     * getBuySupportService() true gets actionIds 5, 2, 3, 4, 1, 6, 8 and 7, which fill two rows of
     * four. A premium device of another type gets 5, 3, 4 and 7.
     */
    private void buildOptions() {
        options = new ArrayList<>();

        List<Integer> images = new ArrayList<>(Arrays.asList(
                2131624021,
                2131624048,
                2131623976,
                2131624036,
                2131624033
        ));

        // The premium flag is checked before isQishuo, so a premium device takes this branch
        // whatever isQishuo returns.
        if (hasPremium) {

            options.add(new OptionItem(getString(2131755398), 2131624021, 5));

            if (deviceModel.getType() == DeviceType.Companion.getTYPE_RUICHI()) {
                options.add(new OptionItem(getString(2131755208), 2131623976, 2));
            }

            options.add(new OptionItem(getString(2131755544), 2131624036, 3));
            options.add(new OptionItem(getString(2131755526), 2131624033, 4));

            options.add(new OptionItem(getString(2131755043), 2131624032, 7));

        } else if (deviceModel.isQishuo()) {

            options.add(new OptionItem(getString(2131755398), 2131624021, 5));
            options.add(new OptionItem(getString(2131755544), 2131624036, 3));
            options.add(new OptionItem(getString(2131755526), 2131624033, 4));

            if (CloudApplication.getInstance().getConfig().getFileUpload()) {
                options.add(new OptionItem(getString(2131755655), 2131624048, 1));
            }

            options.add(new OptionItem(getString(2131755043), 2131624032, 7));


        } else {
            options.add(new OptionItem(getString(2131755398), 2131624021, 5));

            if (deviceModel.getType() == DeviceType.Companion.getTYPE_RUICHI()) {
                options.add(new OptionItem(getString(2131755208), 2131623976, 2));
            }

            options.add(new OptionItem(getString(2131755544), 2131624036, 3));
            options.add(new OptionItem(getString(2131755526), 2131624033, 4));

            if (CloudApplication.getInstance().getConfig().getFileUpload()) {
                options.add(new OptionItem(getString(2131755655), 2131624048, 1));
            }

            if (CloudApplication.getInstance().getConfig().getBuySupportService() &&
                    deviceModel.getType() == DeviceType.Companion.getTYPE_RUICHI()) {
                options.add(new OptionItem(getString(2131755044), 2131624022, 6));
            }

            // Only this branch adds actionId 8, the one item with a subtitle, and that subtitle
            // comes from the device.
            options.add(new OptionItem(getString(2131755534), 2131624035, 8, deviceModel.getDeviceReplaceText()));

            options.add(new OptionItem(getString(2131755043), 2131624032, 7));
        }
    }

    private void setupViews() {
        // buildOptions runs first because the adapter below takes the list, and onStart later
        // sizes the window from its length.
        buildOptions();//创建设置选项

		binding.remarkText.setText(deviceModel.getDeviceRemark());
		binding.snText.setText(deviceModel.getDeviceSn());
		binding.copyButton.setOnClickListener(this);
		binding.closeButton.setOnClickListener(this);

        // These four spans match the position % 4 columns of GridSpacingDecoration and the
        // quarter-width cells of OptionAdapter.
        binding.optionList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        OptionAdapter adapter = new OptionAdapter(options, this);
        binding.optionList.setAdapter(adapter);
        binding.optionList.addItemDecoration(new GridSpacingDecoration(getContext()));//网格间距
    }

    /**
     * Sends the device id as a string. On success it shows a toast and dismisses; on failure it
     * only shows a toast and leaves the dialog open.
     */
    private void cleanProcesses() {
		ApiServiceLocator.INSTANCE.create(CloudApiService.class)
				.batchCleanUpProcess("" + deviceModel.getId())
				.compose(RxSchedulers.mainThread())
				.subscribe(new ResponseObserver<Object>() {
					@Override
					public void onFailure(Throwable e) {
						ToastUtil.INSTANCE.show(getContext(), getString(2131755540));
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						disposables.add(disposable);
					}

					@Override
					public void onSuccess(Object data) {
						ToastUtil.INSTANCE.show(getContext(), getString(2131755210));
						dismiss();
					}
				});
	}

	/**
	 * Unlike the other two requests, a failure here also calls dismiss().
	 */
	private void rebootDevice() {
		ApiServiceLocator.INSTANCE.create(CloudApiService.class)
				.rebootBatchDevice("" + deviceModel.getId())
				.compose(RxSchedulers.mainThread())
				.subscribe(new ResponseObserver<Object>() {
					@Override
					public void onFailure(Throwable e) {
						ToastUtil.INSTANCE.show(getContext(), getString(2131755540));
						dismiss();
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						disposables.add(disposable);
					}

					@Override
					public void onSuccess(Object data) {
						ToastUtil.INSTANCE.show(getContext(), getString(2131755545));
						dismiss();
					}
				});
	}

	/**
	 * Passes the value chosen in OptionPickerDialog as during, along with the device id. As in
	 * cleanProcesses, a failure leaves the dialog open.
	 */
	private void recoverDevice(int during) {
		ApiServiceLocator.INSTANCE.create(CloudApiService.class)
				.batchRecoveryDevice("" + deviceModel.getId(), during)
				.compose(RxSchedulers.mainThread())
				.subscribe(new ResponseObserver<Object>() {
					@Override
					public void onFailure(Throwable e) {
						ToastUtil.INSTANCE.show(getContext(), getString(2131755540));
					}

					@Override
					public void onSubscribe(Disposable disposable) {
						disposables.add(disposable);
					}

					@Override
					public void onSuccess(Object data) {
						ToastUtil.INSTANCE.show(getContext(), getString(2131755527));
						dismiss();
					}
				});
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title area, and the second argument is a theme
        // resource id.
        setStyle(STYLE_NO_TITLE, 2131820821);
        // Rebuilt by the system, the dialog takes its device from the arguments and its listener
        // from the screens beside it.
        if (savedInstanceState != null) {
            setDeviceModel(GsonHolder.getInstance().getGson().fromJson(requireArguments().getString("deviceModel"), DeviceModel.class));
            // If several fragments in the parent manager implement OptionClickListener, the last
            // one in the list wins. If none do, listener stays null.
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof OptionClickListener) listener = (OptionClickListener) fragment;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxSchedulers.disposeAll(disposables);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the DialogFragment places the returned root itself.
        binding = DialogDeviceOptionsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void showDialog(FragmentActivity activity) {

        try {
            // show() commits a fragment transaction, which throws IllegalStateException once the
            // host has saved its state. That exception is printed and the dialog is not shown, so
            // the caller does not crash.
            super.show(activity.getSupportFragmentManager(), DeviceOptionsFragment.class.getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();//创建视图
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs on every dismiss() call, including the ones made from the requests' own success
        // callbacks.
        RxSchedulers.disposeAll(disposables);
    }


    @Override
    public void onClick(View view) {
        // One view id copies the device serial and shows a toast; the other only dismisses.
        switch (view.getId()) {
            case 2131296445:
                DensityUtils.INSTANCE.copyText(getContext(), deviceModel.getDeviceSn());

                ToastUtil.INSTANCE.show(getContext(), getString(2131755228));

                break;

            case 2131296389:
                dismiss();
                break;
        }
    }


    @Override
    public void onItemClick(int position) {
        // Switches on actionId rather than position because buildOptions varies the list. Example:
        // for a premium device of another type, position 1 holds actionId 3 and opens the
        // confirmation that runs rebootDevice. Cases 2, 3 and 4 leave this dialog open behind the
        // confirm or picker dialog, and it closes when the request calls dismiss().
        switch (options.get(position).actionId) {
            case 1:
                UploadFileActivity.start(getContext(), "" + deviceModel.getId());
                dismiss();
                break;

            case 2:
                new ConfirmDialogFragment(getString(2131755219), this::cleanProcesses).show(getActivity());
                break;

            case 3:
                new ConfirmDialogFragment(getString(2131755223), this::rebootDevice).show(getActivity());
                break;

            case 4:
                new OptionPickerDialog(value -> {
                    recoverDevice(value);
                }, deviceModel.getType() == DeviceType.Companion.getTYPE_RUICHI()).show(getActivity());
                break;

            case 5:
                // The remark dialog is shown before this one calls dismiss().
                new DeviceRemarkDialogFragment(deviceModel).showDialog(getActivity());

                dismiss();
                break;

            case 6:
                ProductActivity.Companion.start(getContext(), deviceModel.getId(), true);
                dismiss();
                break;

            case 7:
                // Help opens without calling dismiss(), so this dialog stays open.
                WebViewActivity.Companion.start(getContext(), AppConfig.buildHelpUrl("" + deviceModel.getId()));
                break;

            case 8:
                // listener is set by the one-argument constructor, or found in onCreate after a
                // rebuild.
                listener.onOptionSelected(deviceModel.getId());

                dismiss();
                break;
        }
    }

	@Override
    public void onStart() {
        super.onStart();

        // When getDialog() returns null, the window is left unchanged and setCancelable is not called.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();

                // Without this, the decor view's default padding would keep the content from
                // reaching the screen edges despite the MATCH_PARENT width.
                window.getDecorView().setPadding(0, 0, 0, 0);

                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Fewer than four options fill less than one row, so a different dimension
                // resource sets the height; with exactly four, the second one applies.
                params.height = DensityUtils.INSTANCE.getDimensionPixelSize(getContext(), options.size() < 4 ? 2131165891 : 2131165991);

                window.setAttributes(params);
            }

            setCancelable(true);
        }
    }

    /**
     * Keeps the inflated binding so onBindViewHolder can reach the title, subtitle and icon views.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {

        TitleSubtitleIconBinding binding;

        public OptionViewHolder(View itemView, TitleSubtitleIconBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }


    public static class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        int itemSize;//每个选项的大小

        List<OptionItem> options;

        OnItemClickListener listener;

        public OptionAdapter(List<OptionItem> options, OnItemClickListener listener) {
            this.options = options;
            this.listener = listener;

            CloudApplication application = CloudApplication.getInstance();

            // Each cell is a quarter of the screen width after a dimension is subtracted. For
            // example, a 1080 px screen minus 40 px gives 1040 / 4 = 260 px square cells.
            itemSize = (int) (((float) DensityUtils.INSTANCE.getScreenWidth(application) - DensityUtils.INSTANCE.getDimensionPixelSize(application, 2131166107)) / 4f);
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but with attachToRoot false still gives the root layout
            // params from the parent, so getLayoutParams() below is non-null.
            TitleSubtitleIconBinding binding = TitleSubtitleIconBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

            //设置布局尺寸
            binding.getRoot().getLayoutParams().width = itemSize;
            binding.getRoot().getLayoutParams().height = itemSize;

            return new OptionViewHolder(binding.getRoot(), binding);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            OptionItem item = options.get(position);
            holder.binding.titleText.setText(item.title);
            holder.binding.iconView.setImageResource(item.iconRes);
            // The lambda keeps the position from bind time and passes it on to onItemClick in the
            // fragment.
            holder.binding.getRoot().setOnClickListener(e -> onItemClicked(position, e));
            // Visibility is set in both branches because a recycled holder may keep the state of
            // an earlier item. TextUtils.isEmpty also treats a null subtitle as empty.
            if (TextUtils.isEmpty(item.subtitle)) {
                holder.binding.subtitleText.setVisibility(View.GONE);
            } else {
                holder.binding.subtitleText.setVisibility(View.VISIBLE);
                holder.binding.subtitleText.setText(item.subtitle);
            }
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        private void onItemClicked(int position, View view) {
            listener.onItemClick(position);
        }

    }


    /**
     * With the three-argument constructor, subtitle stays null, which hides the subtitle view in
     * onBindViewHolder.
     */
    public static class OptionItem {
        public int iconRes;

        public String title;

        public int actionId;

        String subtitle;

        public OptionItem(String title, int iconRes, int actionId, String subtitle) {
            this.title = title;
            this.iconRes = iconRes;
            this.actionId = actionId;
			this.subtitle = subtitle;
        }

		public OptionItem(String title, int iconRes, int actionId) {
            this.title = title;
            this.iconRes = iconRes;
            this.actionId = actionId;
        }
    }

    public interface OptionClickListener {
        void onOptionSelected(int deviceId);
    }

    OptionClickListener listener;

    /**
     * Must be called before the dialog's view is created, since setupViews and buildOptions read
     * deviceModel. It replaces any existing arguments with a bundle holding only the JSON device
     * under the key that onCreate reads back, and it refreshes hasPremium from the application.
     */
    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        Bundle args = new Bundle();
        args.putString("deviceModel", GsonHolder.getInstance().getGson().toJson(deviceModel));
        setArguments(args);
		hasPremium = CloudApplication.getInstance().isPremium();
    }
}
