/*
 * Presents an available update with its version and description, and offers a download button
 * plus, outside upgrade mode 2, a cancel button. Download builds a DownloadManager for the release
 * URL and starts it. In mode 2 the dialog stays up and its progress bar follows the download.
 * Otherwise the listener is called and the dialog closes at once. Cancel calls the same listener
 * and closes, back presses and outside taps cannot close it, and onStart sizes its window from
 * dimension resources.
 */
package app.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elreno.cloud.R;
import com.elreno.cloud.model.UpdateInfo;

import java.io.File;

import app.binding.DialogUpdateBinding;
import base.BaseDialogFragment;
import download.OnDownloadListener;
import update.DownloadManager;
import util.DensityUtils;
import util.ToastUtil;

public class UpdateDialogFragment extends BaseDialogFragment<DialogUpdateBinding> {
    UpdateInfo upgradeInfo;
    ConfirmDialogFragment.OnActionListener listener;

    public UpdateDialogFragment(UpdateInfo upgradeInfo, ConfirmDialogFragment.OnActionListener listener) {
        this.upgradeInfo = upgradeInfo;
        this.listener = listener;
    }

    /**
     * Cancel and the download path outside mode 2 both end with listener.onAction, so the caller
     * gets the same callback either way.
     */
    private void onCancelClick(View view) {
        listener.onAction();
        dismiss();
    }

    private void onDownloadClick(View view) {
        // Sets up a download of the release URL into a file named update.apk, with a notification
        // and the launcher icon. Only the progress and error callbacks do anything here.
        DownloadManager manager = new DownloadManager.Builder(getActivity())
                .apkUrl(upgradeInfo.getReleaseUrl())
                .showNotification(true)
                .apkName("update.apk")
                .onDownloadListener(new OnDownloadListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void done(File apk) {

                    }

                    @Override
                    public void downloading(int max, int progress) {
                        // Outside mode 2 the dialog was dismissed right after the download
                        // started, so progress is ignored.
                        if (upgradeInfo.getUpgradeMode() != 2) {
                            return;
                        }
                        binding.progress.setVisibility(View.VISIBLE);
                        // The percentage is progress over max. For example, 30 of 120 gives 25.
                        binding.progress.setProgress((int)((float)progress / max * 100));
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void error(Exception exception) {
                        // Errors are only shown as a toast, and the dialog's state is left as it
                        // is.
                        ToastUtil.INSTANCE.show(getContext(), exception.getMessage());
                    }
                })
                .smallIcon(R.mipmap.ic_launcher)
                .build();
        manager.download();

        // In mode 2 the dialog stays open and shows the download progress.
        if (upgradeInfo.getUpgradeMode() != 2) {
            listener.onAction();
            dismiss();
        }
    }

    @Override
    protected DialogUpdateBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogUpdateBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog and its window can both be null, so each is checked before the resize.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.getDecorView().setPadding(0, 0, 0, 0);
                params.gravity = Gravity.CENTER;
                params.width = DensityUtils.INSTANCE.getDimensionPixelSize(getContext(), R.dimen.dialog_upgrade_width);
                params.height = DensityUtils.INSTANCE.getDimensionPixelSize(getContext(), R.dimen.dialog_upgrade_height);
                window.setAttributes(params);
            }
        }
    }

    @Override
    protected void initView() {
        // Back presses and outside taps do not close the dialog, so only the buttons do.
        setCancelable(false);
        // In mode 2 cancel is hidden, leaving download as the only button.
        if (upgradeInfo.getUpgradeMode() == 2) {
            binding.cancel.setVisibility(View.GONE);
        } else {
            binding.cancel.setVisibility(View.VISIBLE);
        }
        binding.version.setText(upgradeInfo.getVersion());
        binding.description.setText(upgradeInfo.getUpgradeDesc());
        binding.cancel.setOnClickListener(this::onCancelClick);
        binding.confirm.setOnClickListener(this::onDownloadClick);
    }

    @Override
    protected void initData() {

    }


}
