/*
 * Shows a bundled image loaded with Glide and a copy button. The button passes a fixed string to
 * copyText, closes the dialog and shows a toast.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elreno.cloud.R;

import app.binding.DialogImageBinding;
import base.BaseDialogFragment;
import com.bumptech.glide.Glide;
import util.DensityUtils;
import util.ToastUtil;

public class ImageDialogFragment extends BaseDialogFragment<DialogImageBinding> {
    @Override
    protected void initView() {
        Glide.with(getContext()).load(R.mipmap.qr_ncms).into(binding.image);
        binding.copy.setOnClickListener(this::onShareClick);
    }

    private void onShareClick(View view) {
        // The copied text is a fixed literal and is not read from the image.
        DensityUtils.INSTANCE.copyText(getContext(), "examplecontact");
        dismiss();
        ToastUtil.INSTANCE.show(getContext(), getString(R.string.label_saved));

    }

    @Override
    protected DialogImageBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogImageBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    protected void initData() {

    }
}
