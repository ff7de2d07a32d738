/*
 * Shows the signed-in user and opens the account pages. Each resume first draws the stored user,
 * then asks the server for fresh user info. On success it saves the result to UserStore and draws
 * again. Each row click starts one activity through open.
 */
package pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.binding.FragmentInviteBinding;

import com.bumptech.glide.Glide;
import com.elreno.cloud.R;
import com.elreno.cloud.fragment.BindingFragment;
import com.elreno.cloud.model.UserModel;
import com.elreno.cloud.pay.OrderListActivity;
import com.elreno.cloud.user.AboutActivity;
import com.elreno.cloud.user.AccountActivity;
import com.elreno.cloud.user.ContactActivity;
import com.elreno.cloud.user.RealNameActivity;
import com.elreno.cloud.user.SettingActivity;

import app.network.CloudApiService;
import app.network.ResponseObserver;
import core.ApiServiceLocator;
import io.reactivex.rxjava3.disposables.Disposable;
import store.UserStore;
import util.RxSchedulers;

/**
 * The "mine" page, last of the main screen's pages: the signed-in user (nickname, or the phone
 * when there is none, and the avatar) and one row for each account page.
 */
public class InviteFragment extends BindingFragment<FragmentInviteBinding> {

    public static Fragment newInstance() {
        return new InviteFragment();
    }

    @Override
    public void inflateBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; attachToRoot is false, so the
        // fragment machinery adds the view itself.
        binding = FragmentInviteBinding.inflate(inflater, container, false);
    }

    @Override
    public void initViews() {
        binding.rowAccount.setOnClickListener(v -> open(AccountActivity.class));
        binding.rowOrders.setOnClickListener(v -> open(OrderListActivity.class));
        binding.rowRealName.setOnClickListener(v -> open(RealNameActivity.class));
        binding.rowContact.setOnClickListener(v -> open(ContactActivity.class));
        binding.rowAbout.setOnClickListener(v -> open(AboutActivity.class));
        binding.rowSetting.setOnClickListener(v -> open(SettingActivity.class));
    }

    /**
     * The account pages can change the nickname and avatar on the server, so the user is read
     * again on every return to this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Drawing from the stored copy first fills the page at once, before the request returns.
        showUser();
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getMobileUserInfo()
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The request's disposable is handed to addSubscription from
                        // BindingFragment.
                        addSubscription(d);
                    }

                    @Override
                    public void onSuccess(UserModel user) {
                        // Saving before drawing means showUser, and any later reader of UserStore,
                        // sees the server's copy.
                        UserStore.getInstance().setUser(user);
                        showUser();
                    }
                });
    }

    private void showUser() {
        // showUser also runs from the network callback; with no binding it draws nothing.
        if (binding == null) {
            return;
        }
        UserModel user = UserStore.getInstance().getUser();
        if (user == null) {
            binding.userName.setText(R.string.mine_not_signed_in);
            binding.avatar.setImageResource(R.drawable.shape_avatar_default);
            return;
        }
        // An empty or null nickname falls back to the phone number.
        binding.userName.setText(TextUtils.isEmpty(user.getUserName()) ? user.getMobile() : user.getUserName());
        // A missing avatar url shows the placeholder circle.
        Glide.with(this)
                .load(user.getHeadPortrait())
                .placeholder(R.drawable.shape_avatar_default)
                .circleCrop()
                .into(binding.avatar);
    }

    private void open(Class<?> page) {
        // An explicit intent for the given activity class, started from this fragment.
        startActivity(new Intent(getContext(), page));
    }
}
