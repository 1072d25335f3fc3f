/*
 * Runs a sign-up form where the user enters a nickname, password, birthday and country, picks a
 * gender, and chooses one of three preset avatar views or an image picked from the device.
 * Submitting posts a register request. When a response arrives, uploadAvatar chooses a file from
 * avatarType and genderType. processAvatar then passes it through copyAvatarToFiles and uploadFile
 * on the io scheduler, and onUploadFinished closes the loading dialog and opens MainActivity. The
 * avatar choice is held in avatarType and avatarPath, which onClick and onImagePicked set, and the
 * highlighted border follows the last choice. The skip button opens MainActivity without
 * registering.
 */
package com.bu.buboo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.buboo.R;
import com.bu.buboo.api.UploadPolicyApi;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.FileApi;
import com.bu.buboo.api.AvatarUpdateApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.FileInfo;
import com.bu.buboo.bean.FileRequest;
import com.bu.buboo.bean.RegisterRequest;
import com.bu.buboo.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Calendar;
import java.util.Date;

import com.blankj.utilcode.util.ActivityUtils;
import app.core.ThreadUtil;
import app.core.ClickGuard;
import app.core.DateUtils;
import app.core.FileUtils;
import app.core.ImageFileUtil;
import rx.android.schedulers.AndroidSchedulers;
import app.core.OssUploader;
import app.core.PathUtils;
import app.core.PermissionUtil;
import app.core.PreferenceUtils;
import app.core.ToastUtil;

import countrypicker.CountryPickerDialog;
import countrypicker.DialogTheme;

import rx.Observable;

import rx.schedulers.Schedulers;

import app.dialog.LoadingDialog;

import com.uber.autodispose.AutoDispose;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by uploadAvatar to a preset name such as male_1.png for avatarType 1 to 3, or to
     * avatarPath for 4, then handed to processAvatar.
     */
    public String avatarFileName;
    /**
     * Compressed copy of the picked image, from ImageFileUtil.compress in onImagePicked;
     * uploadAvatar reads it only when avatarType is 4, and tapping a preset later leaves it set.
     */
    public String avatarPath;
    public EditText passwordEdit;
    public ConstraintLayout birthdayLayout;
    public TextView birthdayText;
    public TextView countryText;
    public RadioButton radioOption1;
    public RadioButton radioOption2;
    public RadioGroup genderGroup;
    public ConstraintLayout countryLayout;
    public EditText nickNameEdit;
    public TransableCircleImageView avatarCustom;
    public TransableCircleImageView avatarThree;
    public TransableCircleImageView avatarTwo;
    public TransableCircleImageView avatarOne;
    public TextView skipButton;
    public TextView submitButton;

    /**
     * Created in submitRegistration, shown in the request's onSubscribe, and dismissed on error or
     * in onUploadFinished; onUploadFinished does nothing while it is null.
     */
    public LoadingDialog loadingDialog;

    /**
     * uploadFile assigns it only when OssUploader's token is non-empty but reads it either way, so
     * it keeps its value between calls.
     */
    public FileInfo selectedFile = null;

    /**
     * The default of 1 matches the border onCreate draws on avatarOne; the preset taps in onClick
     * set 1 to 3 and onImagePicked sets 4.
     */
    public int avatarType = 1;
    /**
     * Written by submitRegistration as 1 or 2 from the radio buttons; if neither is checked it
     * keeps its current value, which is 1 at first.
     */
    public int genderType = 1;

    /**
     * The register observer in submitRegistration reaches the dialog through this accessor.
     */
    public static LoadingDialog getLoadingDialog(RegisteredActivity registeredActivity) {
        return registeredActivity.loadingDialog;
    }

    public static TextView getBirthdayText(RegisteredActivity registeredActivity) {
        return registeredActivity.birthdayText;
    }

    public static TransableCircleImageView getAvatarTwo(RegisteredActivity registeredActivity) {
        return registeredActivity.avatarTwo;
    }

    public static TransableCircleImageView getAvatarOne(RegisteredActivity registeredActivity) {
        return registeredActivity.avatarOne;
    }

    public static TransableCircleImageView getAvatarThree(RegisteredActivity registeredActivity) {
        return registeredActivity.avatarThree;
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as
     * registerForActivityResult requires; GetContent hands onImagePicked the chosen Uri, or null
     * when the user backs out.
     */
    public final ActivityResultLauncher<String> imagePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    /**
     * Called from the register observer's onNext, so the avatar upload starts only after the
     * register request has emitted a response.
     */
    public static void onRegisterSuccess(RegisteredActivity registeredActivity) {
        registeredActivity.uploadAvatar();
    }

    private void onImagePicked(Uri uri) {
        // The picker result can arrive after the activity has finished; returning here keeps the
        // code away from its views.
        if (!ActivityUtils.isActivityAlive(this)) return;
        String path = PathUtils.getPath(getContext(), uri);
        // If PathUtils gives no path, the pick is ignored and avatarType and the borders stay on
        // the previous choice; the same holds when compression returns null below.
        if (TextUtils.isEmpty(path)) return;
        avatarPath = ImageFileUtil.compress(this, path);
        if (avatarPath == null) return;
        // The choice switches to the picked image only once a compressed file exists: each preset
        // border is cleared to width 0 and avatarCustom gets the 2 dp highlight.
        avatarType = 4;
        this.avatarOne.setBorderColor(Color.parseColor("#00000000"));
        this.avatarOne.setBorderWidth(SizeUtils.dp2px(0.0F));
        this.avatarTwo.setBorderColor(Color.parseColor("#00000000"));
        this.avatarTwo.setBorderWidth(SizeUtils.dp2px(0.0F));
        this.avatarThree.setBorderColor(Color.parseColor("#00000000"));
        this.avatarThree.setBorderWidth(SizeUtils.dp2px(0.0F));
        this.avatarCustom.setBorderColor(Color.parseColor("#34EFEC"));
        this.avatarCustom.setBorderWidth(SizeUtils.dp2px(2.0F));
        // Shows the compressed file, which is the same file uploadAvatar will send.
        Glide.with(getContext()).load(avatarPath).into(this.avatarCustom);
    }

    /**
     * Only the images change with gender and avatarType stays as it is, so a slot keeps its
     * number; uploadAvatar picks the male or female file from genderType at submit time.
     */
    public final void initData() {
        birthdayText.setHint(R.string.date_of_birth);
        genderGroup
                .setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Ids other than the two radio buttons, including -1 when the
                                // check is cleared, leave the images unchanged.
                                switch (checkedId) {
                                    case R.id.radio_option1:
                                        avatarOne.setImageResource(R.drawable.male_ic);
                                        avatarTwo.setImageResource(R.drawable.male_sec_ic);
                                        avatarThree.setImageResource(R.drawable.male_third_ic);
                                        break;
                                    case R.id.radio_option2:
                                        avatarOne.setImageResource(R.drawable.female_ic);
                                        avatarTwo.setImageResource(R.drawable.female_sec_ic);
                                        avatarThree.setImageResource(R.drawable.female_third_ic);
                                        break;
                                }
                            }
                        });
    }

    /**
     * 上传头像文件并提交文件名
     */
    private Boolean uploadFile(int type, String path, String fileName) throws Exception {
        // With an empty token no upload runs. Type 1 joins the directory returned by
        // copyAvatarToFiles with the preset name, for example the files directory plus
        // /female_1.png; type 2 uploads the picked path as it is.
        if (!OssUploader.getToken().isEmpty()) {
            selectedFile = type == 1 ? FileApi.upload(path + "/" + fileName) : FileApi.upload(path);
        }
        if (selectedFile != null) {
            // The filename from the upload result is sent as the new avatar, and this call's
            // result becomes the flag handed to onUploadFinished.
            return AvatarUpdateApi.updateAvatar(new FileRequest(selectedFile.getFilename()));
        } else {
            return false;
        }
    }

    /**
     * avatarType selects the avatar: 1 to 3 are the preset images, 4 is the picked image. Each
     * preset depends on genderType, which submitRegistration sets before the request, so it must
     * run after that.
     */
    public final void uploadAvatar() {
        if (avatarType == 1) {
            avatarFileName = "male.png";
            // Example: avatarType 1 with genderType 2 gives female.png; here and in the branches
            // below, any genderType other than 1 selects the female file.
            if (genderType != 1) avatarFileName = "female.png";
            processAvatar(1, avatarFileName);
        } else if (avatarType == 2) {
            if (genderType == 1) {
                avatarFileName = "male_1.png";
            } else {
                avatarFileName = "female_1.png";
            }
            processAvatar(1, avatarFileName);
        } else if (avatarType == 3) {
            if (genderType == 1) {
                avatarFileName = "male_2.png";
            } else {
                avatarFileName = "female_2.png";
            }
            processAvatar(1, avatarFileName);
        } else if (avatarType == 4) {
            // The picked file is already on disk, so type 2 makes copyAvatarToFiles return the
            // path unchanged.
            avatarFileName = avatarPath;
            processAvatar(2, avatarFileName);

        }
    }

    /**
     * Runs on a ThreadUtil worker so onCreate does not wait for UploadPolicyApi.load.
     */
    public final void loadUploadPolicy() {
        ThreadUtil.execute(() -> UploadPolicyApi.load());
    }

    public void openImagePicker() {
        // The MIME filter limits GetContent to images; the result goes to onImagePicked.
        imagePicker.launch("image/*");
    }

    public final void showCountryPicker() {
        CountryPickerDialog dialog = CountryPickerDialog.newInstance(
                getResources().getString(R.string.select_a_country),
                DialogTheme.LIGHT
        );
        // The dialog is captured so onCountrySelected can dismiss it; only the country name is
        // kept, and the code, dial code and flag are dropped.
        dialog.setListener((countryName, countryCode, dialCode, flagResId) -> onCountrySelected(dialog, countryName, countryCode, dialCode, flagResId));
        dialog.show(getSupportFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * Returns the app files directory for type 1 and the untouched path otherwise; uploadFile
     * pairs the result with the original name to build the upload path, and a thrown exception
     * goes to processAvatar's error handler.
     */
    private String copyAvatarToFiles(int type, String path) throws Exception {
        if (type == 1) {
            String absolutePath = getFilesDir().getAbsolutePath();
            FileUtils.copyFile(this, path, absolutePath, path);
            return absolutePath;
        } else {
            return path;
        }
    }

    private void onCountrySelected(CountryPickerDialog dialog, String
            countryName, String countryCode, String dialCode, int flagResId) {
        // Fills the field that submitRegistration checks for emptiness and sends as the country.
        countryText.setText(countryName);
        dialog.dismiss();
    }

    /**
     * Two steps run on the io scheduler and each reports back on the main thread. The copy result
     * feeds uploadAvatarAsync, and an error in either step still calls onUploadFinished(false), so
     * a thrown error also closes the dialog and leaves the screen.
     */
    public final void processAvatar(int type, String paths) {
        Observable.fromCallable(() -> copyAvatarToFiles(type, paths))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> uploadAvatarAsync(type, paths, path), e -> onUploadFinished(false));
    }

    /**
     * Argument order matters: uploadFile receives the copied directory as its path and the
     * original name or path as its fileName.
     */
    private void uploadAvatarAsync(int type, String paths, String path) {
        Observable.fromCallable(() -> uploadFile(type, path, paths))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUploadFinished, e -> onUploadFinished(false));
    }

    /**
     * The success flag is not read: once the upload step ends, either result opens MainActivity,
     * as does a copy or upload that throws.
     * loadingDialog is created in submitRegistration before the request, so it is set on this
     * path.
     */
    private void onUploadFinished(Boolean success) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * The dialog opens on today's date; the picked date is written to birthdayText only when the
     * computed age is at least 18.
     */
    public final void showDatePicker() {
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                RegisteredActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Calendar todayCalendar = Calendar.getInstance();
                        Date todayDate = new Date(System.currentTimeMillis());
                        todayCalendar.setTime(todayDate);
                        int todayYear = todayCalendar.get(Calendar.YEAR);
                        // Age counts whole years: a birthday still to come this year counts one
                        // year less.
                        int age = todayYear - year;
                        if (month > todayCalendar.get(Calendar.MONTH) || month == todayCalendar.get(Calendar.MONTH) && dayOfMonth > todayCalendar.get(Calendar.DAY_OF_MONTH)) age--;
                        // Example with zero-based months as DatePicker and Calendar give them:
                        // today is month 5, day 9, and the pick is 18 years back in month 5, day
                        // 10. Age starts at 18 and the later day in the same month drops it to 17,
                        // so the toast shows and birthdayText keeps its old value.
                        if (age >= 18) {
                            long selectedTime = calendar.getTimeInMillis();
                            // This yyyy-MM-dd text is sent unchanged as the birthday in
                            // RegisterRequest.
                            birthdayText.setText(DateUtils.format(selectedTime, "yyyy-MM-dd"));
                        } else {
                            ToastUtil.show(getResources().getString(R.string.year_old_tips));
                        }
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    public final void requestImagePermission() {
        // The picker opens only from onGranted, once the permission is granted.
        PermissionUtil.request(this, new PermissionUtil.PermissionCallback(this) {
            @Override
            public void onGranted() {
                openImagePicker();
            }
        });
    }

    /**
     * Only the nickname, birthday and country are tested for emptiness, each showing the same
     * message; the password goes into the request as typed.
     */
    public final void submitRegistration() {
        if (StringUtils.isEmpty(nickNameEdit.getText().toString())) {
            ToastUtils.showShort(R.string.empty);
            return;
        }
        if (StringUtils.isEmpty(birthdayText.getText().toString())) {
            ToastUtils.showShort(R.string.empty);
            return;
        }
        if (StringUtils.isEmpty(countryText.getText().toString())) {
            ToastUtils.showShort(R.string.empty);
            return;
        }
        if (radioOption1.isChecked()) {
            genderType = 1;
        } else if (radioOption2.isChecked()) {
            genderType = 2;
        }
        // Created before the request so onSubscribe can show it and the later upload chain can
        // dismiss it.
        loadingDialog = LoadingDialog.create(this);
        // AutoDispose ends the subscription at the lifecycle event that closes the state it
        // subscribed in; for a tap while the activity is resumed, that event is on pause.
        ApiClient.getInstance().create(ApiService.class).postRegisterRx(
                        ApiClient.toJsonBody(
                                new RegisterRequest(
                                        birthdayText.getText().toString(),
                                        countryText.getText().toString(),
                                        genderType,
                                        nickNameEdit.getText().toString(),
                                        passwordEdit.getText().toString()
                                )
                        )
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getLoadingDialog(RegisteredActivity.this).show();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The BaseBean is not inspected, so any emitted response starts the avatar
                        // upload, and the screen moves on only when that chain finishes.
                        onRegisterSuccess(RegisteredActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the form stays open for another try,
                        // with no message shown.
                        getLoadingDialog(RegisteredActivity.this).dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_rule_next_btn:
                submitRegistration();
                break;
            case R.id.register_rule_jump_btn:
                // ClickGuard gets a 1000 ms interval before the fast-click test, and a tap it
                // reports as fast is dropped.
                ClickGuard.setInterval(1000L);
                if (ClickGuard.isFastClick()) return;
                // Skipping bypasses both registration and the avatar upload.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.country_layout:
                showCountryPicker();
                break;
            case R.id.birthday_layout:
                showDatePicker();
                break;
            case R.id.avatar_one_ic:
                // Each preset tap sets avatarType and moves the 2 dp highlight to its view while
                // clearing the other three to width 0; the next two cases repeat the pattern.
                avatarType = 1;
                this.avatarOne.setBorderColor(Color.parseColor("#34EFEC"));
                this.avatarOne.setBorderWidth(SizeUtils.dp2px(2.0F));
                this.avatarTwo.setBorderColor(Color.parseColor("#00000000"));
                this.avatarTwo.setBorderWidth(SizeUtils.dp2px(0.0F));
                this.avatarThree.setBorderColor(Color.parseColor("#00000000"));
                this.avatarThree.setBorderWidth(SizeUtils.dp2px(0.0F));
                this.avatarCustom.setBorderColor(Color.parseColor("#00000000"));
                this.avatarCustom.setBorderWidth(SizeUtils.dp2px(0.0F));
                break;
            case R.id.avatar_sec_ic:
                avatarType = 2;
                this.avatarOne.setBorderColor(Color.parseColor("#00000000"));
                this.avatarOne.setBorderWidth(SizeUtils.dp2px(0.0F));
                this.avatarTwo.setBorderColor(Color.parseColor("#34EFEC"));
                this.avatarTwo.setBorderWidth(SizeUtils.dp2px(2.0F));
                this.avatarThree.setBorderColor(Color.parseColor("#00000000"));
                this.avatarThree.setBorderWidth(SizeUtils.dp2px(0.0F));
                this.avatarCustom.setBorderColor(Color.parseColor("#00000000"));
                this.avatarCustom.setBorderWidth(SizeUtils.dp2px(0.0F));
                break;
            case R.id.avatar_third_ic:
                avatarType = 3;
                this.avatarOne.setBorderColor(Color.parseColor("#00000000"));
                this.avatarOne.setBorderWidth(SizeUtils.dp2px(0.0F));
                this.avatarTwo.setBorderColor(Color.parseColor("#00000000"));
                this.avatarTwo.setBorderWidth(SizeUtils.dp2px(0.0F));
                this.avatarThree.setBorderColor(Color.parseColor("#34EFEC"));
                this.avatarThree.setBorderWidth(SizeUtils.dp2px(2.0F));
                this.avatarCustom.setBorderColor(Color.parseColor("#00000000"));
                this.avatarCustom.setBorderWidth(SizeUtils.dp2px(0.0F));
                break;
            case R.id.avatar_need_ic:
                // The custom slot changes avatarType only later, in onImagePicked, once an image
                // has been picked and compressed.
                requestImagePermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regised);
        BarUtils.transparentStatusBar(this);
        skipButton = findViewById(R.id.register_rule_jump_btn);
        skipButton.setOnClickListener(this);
        submitButton = findViewById(R.id.register_rule_next_btn);
        submitButton.setOnClickListener(this);
        avatarCustom = findViewById(R.id.avatar_need_ic);
        avatarCustom.setOnClickListener(this);
        avatarThree = findViewById(R.id.avatar_third_ic);
        avatarThree.setOnClickListener(this);
        avatarTwo = findViewById(R.id.avatar_sec_ic);
        avatarTwo.setOnClickListener(this);
        avatarOne = findViewById(R.id.avatar_one_ic);
        avatarOne.setOnClickListener(this);
        radioOption2 = findViewById(R.id.radio_option2);
        radioOption1 = findViewById(R.id.radio_option1);
        genderGroup = findViewById(R.id.gender_group);
        countryText = findViewById(R.id.country_text);
        birthdayText = findViewById(R.id.birthday_text);
        countryLayout = findViewById(R.id.country_layout);
        countryLayout.setOnClickListener(this);
        birthdayLayout = findViewById(R.id.birthday_layout);
        birthdayLayout.setOnClickListener(this);
        nickNameEdit = findViewById(R.id.nick_name_edit);
        passwordEdit = findViewById(R.id.passwd_edit);
        // Both flags are written as soon as the screen is created, before any registration or
        // skip.
        PreferenceUtils.putBoolean("REGISTRATION_PAGE_LOGO", true);
        PreferenceUtils.putBoolean("has_login", true);
        // Highlights avatarOne to match the default avatarType of 1.
        this.avatarOne.setBorderColor(Color.parseColor("#34EFEC"));
        this.avatarOne.setBorderWidth(SizeUtils.dp2px(2.0F));
        loadUploadPolicy();
        // Runs after every view lookup because its listener writes to avatarOne through
        // avatarThree.
        initData();
    }
}
