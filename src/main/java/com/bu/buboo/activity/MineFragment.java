/*
 * Shows the signed-in user's profile screen: nickname, gender and age, country, level, coin
 * balance, VIP state, and menu rows that open other screens or a recharge dialog. onViewCreated
 * looks up the views, then initViews fills them from the user cached in ChatSession.
 * refreshUserInfo fetches fresh user data on an IO thread, and bindUserInfo stores it back into
 * ChatSession before rebinding. A refresh runs on resume, when the fragment is shown again, on a
 * RefreshUserInfoEvent, and when the recharge dialog closes. Tapping the avatar asks for
 * permission, picks and compresses an image, uploads it, updates the avatar on the server and
 * fetches the profile again, with avatarView disabled while this runs.
 */
package com.bu.buboo.activity;

import androidx.core.text.TextUtilsCompat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bu.buboo.R;
import com.bu.buboo.api.FileApi;
import com.bu.buboo.api.AvatarUpdateApi;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.FileInfo;
import com.bu.buboo.bean.FileRequest;
import com.bu.buboo.bean.RefreshUserInfoEvent;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.dialog.RechargeDialog;
import com.bu.buboo.mvpview.MineInfoItemView;
import com.bu.buboo.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.blankj.utilcode.util.ActivityUtils;
import app.core.ThreadUtil;
import app.core.ClickGuard;
import app.core.DensityUtil;
import app.core.DrawableUtil;
import app.core.ImageFileUtil;
import app.core.ImagePickContract;
import rx.android.schedulers.AndroidSchedulers;
import app.core.PathUtils;
import app.core.PermissionUtil;
import app.core.ToastUtil;

import chat.ChatSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * View fields are assigned in onViewCreated and are null before it, so initViews and the bind
     * methods must not run earlier.
     */
    public ViewGroup headerLayout;
    public TransableCircleImageView avatarView;
    public ImageView vipBadge;
    public MineInfoItemView levelItem;
    public MineInfoItemView coinsItem;
    public MineInfoItemView customServiceItem;
    public MineInfoItemView blockListItem;
    public MineInfoItemView aboutItem;
    public MineInfoItemView settingItem;
    public MineInfoItemView vipItem;
    /**
     * Path of the compressed copy of the last picked image; the upload step reads it on the IO
     * thread, and it keeps its value across picks.
     */
    public String avatarPath;
    public TextView nicknameView;
    public ViewGroup nameLayout;
    public ImageView editIcon;
    public ConstraintLayout genderAgeLayout;
    public ImageView genderIcon;
    public TextView ageView;
    public TextView countryView;
    public TextView levelView;
    /**
     * Replaced by ChatSession.historyChats in updateVipStatus when that list is non-null; the
     * first entry's price is shown to users without an active VIP.
     */
    public List<ChatRecord> vipPlans = new ArrayList<>(); //套餐

    // True while the coins dialog is shown.
    public boolean rechargeDialogShown = false;
    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires; only the first entry of the result list is used.
     */
    public final ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ImagePickContract(), result -> {
        if (!result.isEmpty() && result.get(0) != null) {
            String filePath = "";
            // If the activity is gone, filePath stays empty and the check below ends the flow.
            if (ActivityUtils.isActivityAlive(getActivity())) {
                try {
                    // Turns the picked content uri into a file path; any exception ends the flow
                    // with a failure toast.
                    filePath = PathUtils.getPath(getContext(), result.get(0));
                } catch (Exception e) {
                    ToastUtil.show(getResources().getString(R.string.upload_failed));
                    avatarView.setEnabled(true);
                    return;
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                avatarView.setEnabled(true);
                return;
            }

            if (ActivityUtils.isActivityAlive(getActivity()))
                avatarPath = ImageFileUtil.compress(getContext(), filePath);
            if (avatarPath == null) {
                avatarView.setEnabled(true);
                return;
            }

            // Runs the upload off the main thread. The uploaded file's name is passed to
            // AvatarUpdateApi, and its boolean result picks the branch below. A failed upload
            // yields FALSE.
            Observable.just(1).subscribeOn(Schedulers.io())
          .map(input -> {
            if (avatarPath != null) {
              FileInfo avatarFile = FileApi.upload(avatarPath);
              if (avatarFile != null) {
                // Only the filename from the upload response is sent, wrapped in a FileRequest.
                return AvatarUpdateApi.updateAvatar(new FileRequest(avatarFile.getFilename()));
              }
            }
            return Boolean.FALSE;
          }).observeOn(AndroidSchedulers.mainThread()).subscribe(updated -> {
            if (updated) {
                // After a successful update, the profile is fetched again so the displayed avatar
                // uses the URL the server now reports.
                Observable.just(1).subscribeOn(Schedulers.io()).map(input -> {
                    if (ActivityUtils.isActivityAlive(getActivity())) {
                        final UserInfo2 userInfo2 = WalletApi.getUserInfo(getContext(), ChatSession.getInstance().userInfo.getUserId());
                        if (userInfo2 != null) {
                            // ChatSession.online is set true here and cleared again once the new
                            // avatar has been applied below.
                            ChatSession.getInstance().online=true;
                            return userInfo2;
                        }
                    }
                    // RxJava 1 lets map emit null; the subscriber treats null as a failed fetch.
                    return null;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(userInfo2 -> {
                    // A failed fetch, or a screen gone meanwhile, leaves the avatar shown as it is.
                    if (userInfo2 == null) {
                        avatarView.setEnabled(true);
                        return;
                    }
                    if (ChatSession.getInstance().userInfo != null) {
                        if (ActivityUtils.isActivityAlive(getActivity())) {
                            Glide.with(getContext()).load(userInfo2.getAvatarUrl()).into(avatarView);
                        }
                        // Writes the new URL into the cached session user, so later binds from
                        // ChatSession show the new avatar.
                        ChatSession.getInstance().userInfo.setAvatarUrl(userInfo2.getAvatarUrl());
                        ToastUtil.show(getResources().getString(R.string.avatar_updated));
                        ChatSession.getInstance().online=false;
                        avatarView.setEnabled(true);
                     }
                     });
                }else {
                // The server refused the update; the toast and re-enable happen only while the
                // activity is alive.
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    ToastUtil.show(getResources().getString(R.string.upload_failed));
                    avatarView.setEnabled(true);
                }
            }
        },throwable -> {
                // Any exception thrown during upload or update lands here instead of in the
                // success branch.
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    ToastUtil.show(getResources().getString(R.string.upload_failed));
                    avatarView.setEnabled(true);
                }
            });
            // Returns before the final re-enable, because the asynchronous flow above enables the
            // avatar itself.
            return;
        }
        // Reached when the result list is empty or its first entry is null.
        avatarView.setEnabled(true);
    });

    /**
     * Requires a non-null cached user, which refreshUserInfo checks first; exceptions from
     * WalletApi go to fromCallable's error path.
     */
    private UserInfo2 fetchUserInfo() throws Exception{
        return WalletApi.getUserInfo(getContext(), ChatSession.getInstance().userInfo.getUserId());
    }

    /**
     * A null result is ignored. The level label is rebuilt from empty, so level 3 gives "LV.3" and
     * replaces the "LV3" form written by initViews.
     */
    private void bindUserInfo(UserInfo2 userInfo2){
        if (userInfo2 != null) {
            levelView.setText("");
            levelView.append("LV.");
            levelView.append(userInfo2.getLevel() + "");
            // Update coin balance.
            coinsItem.getDesc().setText(String.valueOf(userInfo2.getAvailableCoins()));
            if (ActivityUtils.isActivityAlive(getActivity())) {
                Glide.with(this.getActivity()).load(String.valueOf(userInfo2.getAvatarUrl()))
                        .into(avatarView);
                // The cached user must be replaced before bindProfileInfo, because that method
                // reads ChatSession, not the argument.
                ChatSession.getInstance().userInfo = userInfo2;
                bindProfileInfo();
            }

        }
    }

    public static void handleError(Throwable tr){

    }
    //refresh personal data
    public final void refreshUserInfo() {
        if (ChatSession.getInstance().userInfo != null) {
            Observable.fromCallable(this::fetchUserInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()
            ).subscribe(userInfo2 -> {
                bindUserInfo(userInfo2);
            }, throwable -> {
                handleError(throwable);
            });
        } else {
            ToastUtil.show(getString(R.string.userinfo_empty));
            final Intent intent = new Intent(getContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public void pickAvatar() {
        // The MIME pattern is passed as the contract's input.
        pickImageLauncher.launch("image/*");
    }

    /**
     * rechargeDialogShown serves as the guard for this dialog. It is set once the dialog is shown
     * and cleared on dismiss, along with a refresh so the new coin balance appears.
     */
    private void showRechargeDialog() {
        // When the fragment is detached, getContext is null; no dialog appears and the flag stays
        // false.
        if (getContext() != null) {
            // Needs a non-null cached user for its user id.
            final RechargeDialog rechargeDialog = new RechargeDialog(getContext(), ChatSession.getInstance().userInfo.getUserId());
            rechargeDialog.setOnDismissListener(dialog -> {
                refreshUserInfo();//刷新用户信息
                rechargeDialogShown = false;
            });
            rechargeDialog.show();
            rechargeDialogShown = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // EventBus throws when the same subscriber is registered twice, so the isRegistered
            // check guards against repeat onCreate calls on one instance.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where refreshUserInfo starts its
     * work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshUserInfoEvent event) {
        refreshUserInfo();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes have no parent to apply
        // to.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not trigger onResume, so this refresh covers switching
        // back to this fragment.
        if (!hidden) {
            refreshUserInfo();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also refreshes after returning from the screens this fragment opens, such as profile
        // editing or subscription.
        refreshUserInfo();
    }

    /**
     * Active VIP means the vip flag is set and the expiry, a numeric epoch-millisecond string, is
     * later than now. That case shows the expiry date and the badge. Otherwise, with at least one
     * plan, it shows e.g. "$9.99/" plus the vip_period string and hides the badge. With neither,
     * the row is left as it was.
     */
    public void updateVipStatus() {
        if (ChatSession.getInstance().historyChats != null) {
            vipPlans = ChatSession.getInstance().historyChats;
        }
        if (ChatSession.getInstance().userInfo!=null&& ChatSession.getInstance().userInfo.getVip() && Long.parseLong(ChatSession.getInstance().userInfo.getVipExpiryTime()) > System.currentTimeMillis()) {
                vipItem.getDesc().setText("");
                showVipExpiryDate(ChatSession.getInstance().userInfo.getVipExpiryTime());
                vipItem.getDesc().setTextColor(Color.parseColor("#F4D7AF"));
                vipItem.getDesc().setTextSize(14);

                if (vipBadge != null) {
                    vipBadge.setVisibility(View.VISIBLE);
                }
            }else if(!vipPlans.isEmpty()){
                vipItem.getDesc().setText("");
                vipItem.getDesc().setTextColor(Color.parseColor("#F4D7AF"));
                vipItem.getDesc().append("$");
                vipItem.getDesc().append(vipPlans.get(0).getPrice().toString());
                vipItem.getDesc().append("/");
                vipItem.getDesc().append(getResources().getString(R.string.vip_period));
                vipItem.getDesc().setTextSize(14);
                if (vipBadge != null) {
                    vipBadge.setVisibility(View.GONE);
                }
            }
            }

    /**
     * Formats epoch milliseconds as a day in the default locale and time zone; "0" gives
     * "1970-01-01" when that zone is UTC. A non-numeric string throws NumberFormatException.
     */
    public final void showVipExpiryDate(String timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        vipItem.getDesc().setText(sdf.format(Long.parseLong(timestamp)));
    }
    public final void initViews() {
        // Binds from the cached session user, so stale values show until the first refresh
        // completes.
        bindProfileInfo();
        if (ChatSession.getInstance().userInfo !=null && ChatSession.getInstance().userInfo.getLevel() != null){
            // Appends rather than sets, so the label depends on the text view starting empty.
            levelView.append("LV");
            levelView.append(ChatSession.getInstance().userInfo.getLevel().toString());
        }

        // Setup click listeners.
        avatarView.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        blockListItem.setOnClickListener(this);
        coinsItem.setOnClickListener(this);
        customServiceItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
        levelItem.setOnClickListener(this);
        levelView.setOnClickListener(this);

        // Setup style.
        avatarView.setBorderColor(Color.WHITE);
        avatarView.setBorderWidth(DensityUtil.dp2px(2f));
        // The avatar loads only when a URL is cached; otherwise the layout's image stays.
        if(ChatSession.getInstance().userInfo != null&& ChatSession.getInstance().userInfo.getAvatarUrl() != null){
            Glide.with(getContext()).load(ChatSession.getInstance().userInfo.getAvatarUrl()).into(avatarView);
        }
        coinsItem.getIcon().setImageResource(R.drawable.mine_coins);
        customServiceItem.getIcon().setImageResource(R.drawable.mine_service);
        blockListItem.getIcon().setImageResource(R.drawable.mine_block);
        aboutItem.getIcon().setImageResource(R.drawable.mine_about);
        settingItem.getIcon().setImageResource(R.drawable.mine_setting);
        vipItem.getIcon().setImageResource(R.drawable.mine_vip);
        levelItem.getIcon().setImageResource(R.drawable.mine_level);

        coinsItem.getName().setText(R.string.my_coins);
        customServiceItem.getName().setText(R.string.customer_service);
        levelItem.getName().setText(R.string.my_level);
        blockListItem.getName().setText(R.string.users_blocked);
        aboutItem.getName().setText(R.string.about);
        settingItem.getName().setText(R.string.setting);
        vipItem.getName().setText(R.string.vip);
        vipItem.getName().setTextColor(Color.parseColor("#F4D7AF"));
        vipItem.getName().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        vipItem.getName().setTextSize(16);
        // 设置右对齐
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            vipItem.getName().setGravity(Gravity.END);
            levelItem.getName().setGravity(Gravity.END);
            coinsItem.getName().setGravity(Gravity.END);
            settingItem.getName().setGravity(Gravity.END);
            blockListItem.getName().setGravity(Gravity.END);
            customServiceItem.getName().setGravity(Gravity.END);
            aboutItem.getName().setGravity(Gravity.END);
        }
        // Coins show only when the cached value is non-null; a later bindUserInfo overwrites them
        // with fetched data.
        if (ChatSession.getInstance().userInfo != null&& ChatSession.getInstance().userInfo.getAvailableCoins() != null) {
            coinsItem.getDesc().setText(String.valueOf(ChatSession.getInstance().userInfo.getAvailableCoins()));
            coinsItem.getDesc().setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The service row is visible only when enabledFlag is non-null and false; null or true
        // hides it.
        customServiceItem.setVisibility((ChatSession.getInstance().enabledFlag != null && !ChatSession.getInstance().enabledFlag) ? View.VISIBLE : View.GONE);
    }

    /**
     * Every branch reads ChatSession.userInfo, so callers must store fresh data there first. It
     * ends by calling updateVipStatus, so each profile bind also updates the VIP row.
     */
    public final void bindProfileInfo() {

        if (ChatSession.getInstance().userInfo !=null&& ChatSession.getInstance().userInfo.getNickname() != null) {
            nicknameView.setText(ChatSession.getInstance().userInfo.getNickname());
        }
        if (ChatSession.getInstance().userInfo != null) {
            String genderSymbol = "", ageText = "", country = "";
            int colorIndex = 0;
            if (ChatSession.getInstance().userInfo.getGender() != null) {
                // Gender 1 and 2 choose an icon. Any other value leaves the symbol empty and
                // colorIndex at 0, which gets the same background as male.
                if (ChatSession.getInstance().userInfo.getGender() == 1) {
                    genderIcon.setImageResource(R.drawable.gender_male);
                    genderSymbol = "♂";
                    colorIndex = 1;
                } else if (ChatSession.getInstance().userInfo.getGender() == 2) {
                    genderIcon.setImageResource(R.drawable.gender_female);
                    genderSymbol = "♀";
                    colorIndex = 2;
                }
            }
            // String.valueOf on a null object yields the text "null", which the check below maps
            // to an empty age.
            ageText = String.valueOf(ChatSession.getInstance().userInfo.getAge());
            if (ageText.equals("null")) {
                ageText = "";
            }
            ageView.setText(ageText);
            // The badge is hidden only when both the gender symbol and the age are empty; the
            // symbol is used only for this test.
            if (genderSymbol.isEmpty() && ageText.isEmpty()) {
                genderAgeLayout.setVisibility(View.GONE);
            } else {
                genderAgeLayout.setVisibility(View.VISIBLE);
                // colorIndex 2 selects the first color; 0 and 1 both get the second.
                genderAgeLayout.setBackground(DrawableUtil.builder()
                        .setColor(Color.parseColor(colorIndex == 2 ? "#80EF347A" : "#804847FA"))
                        .setRadius(DensityUtil.dp2px(4F))
                        .build());
            }
            // Same "null" text handling as age; an empty country hides its label.
            country = String.valueOf(ChatSession.getInstance().userInfo.getCountry());
            if (country.equals("null")) {
                country = "";
            }
            if (!country.isEmpty()) {
                countryView.setVisibility(View.VISIBLE);
                countryView.setText(country);
                countryView.setBackground(
                        DrawableUtil.builder().setColor(Color.parseColor("#80A747FA"))
                                .setRadius(DensityUtil.dp2px(4f))
                                .build()
                );
            } else {
                countryView.setVisibility(View.GONE);
            }
            updateVipStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard's isFastClick, with a 500 ms interval, gates all clicks; a true result drops
        // the click.
        ClickGuard.setInterval(500L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v == avatarView) {
            // Casts the host to MainActivity, so this fragment must be hosted by MainActivity or
            // the cast throws.
            PermissionUtil.request((MainActivity) getActivity(), new PermissionUtil.PermissionCallback((MainActivity) getActivity()) {
                @Override
                public void onGranted() {
                    // Disabling before picking stops a second tap from starting another upload
                    // until the launcher callback enables the view again.
                    avatarView.setEnabled(false);
                    pickAvatar();
                }
            });
        } else if (v == nameLayout || v == editIcon) {
            startActivity(new Intent(getContext(), EditProfileActivity.class));
        } else if (v == settingItem) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (v == aboutItem) {
            startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (v == blockListItem) {
            startActivity(new Intent(getContext(), BlockListActivity.class));
        } else if (v == customServiceItem) {
            startActivity(new Intent(getContext(), CustomServiceActivity.class));
        } else if (v == vipItem) {
            startActivity(new Intent(getContext(), SubscribeActivity.class));
        } else if (v == levelItem || v == levelView) {
            startActivity(new Intent(getContext(), MyLevelActivity.class));
        } else if (v == coinsItem) {
            // Skips while a dialog is open; otherwise the dialog appears 400 ms after the tap via
            // ThreadUtil.postDelayed.
            if(!rechargeDialogShown) {
                ThreadUtil.postDelayed(this::showRechargeDialog, 400L);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All lookups must finish before initViews, which dereferences every one of these fields.
        headerLayout = view.findViewById(R.id.mine_header);
        avatarView = view.findViewById(R.id.mine_avatar);
        vipBadge = view.findViewById(R.id.mine_vip_badge);
        coinsItem = view.findViewById(R.id.mine_coins);
        customServiceItem = view.findViewById(R.id.mine_custom_service);
        blockListItem = view.findViewById(R.id.mine_block_list);
        aboutItem = view.findViewById(R.id.mine_about);
        settingItem = view.findViewById(R.id.mine_setting);
        levelItem = view.findViewById(R.id.mine_level);
        vipItem = view.findViewById(R.id.mine_vip);
        nicknameView = view.findViewById(R.id.mine_nickname);
        nameLayout = view.findViewById(R.id.name_layout);
        editIcon = view.findViewById(R.id.mine_edit);
        genderAgeLayout = view.findViewById(R.id.mine_gender_age);
        genderIcon = view.findViewById(R.id.mine_gender);
        ageView = view.findViewById(R.id.mine_age);
        countryView = view.findViewById(R.id.mine_country);
        levelView = view.findViewById(R.id.mine_level_text);
        initViews();
    }
}
