package dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.DialogAdBinding;

import base.BaseDialogFragment;

import com.bumptech.glide.Glide;
import com.elreno.cloud.R;
import com.elreno.cloud.model.DialogData;

/**
 * The first-page popup: the image the server names, and a close button under it.
 */
public class DialogAdFragment extends BaseDialogFragment<DialogAdBinding> {
    private final DialogData dialogData;

    public DialogAdFragment(DialogData dialogData) {
        this.dialogData = dialogData;
    }

    @Override
    protected DialogAdBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogAdBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    protected void initView() {
        binding.adClose.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initData() {
        Glide.with(this)
                .load(dialogData.getImageUrl())
                .placeholder(R.drawable.shape_ad_default)
                .into(binding.adImage);
    }

    /**
     * The image and the close button float on the dimmed page, without the dialog's white card.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
