/*
 * Screen where the signed-in user edits their profile: avatar, nickname, birthday, country, about
 * text and up to four photos. It copies the current values from ChatSession's userInfo into the
 * views, and pickers and dialogs then change the fields on screen. Save uploads a newly picked
 * avatar and sends the text fields on an IO thread. The session copy is overwritten only when that
 * request succeeds. Photos are saved at once instead, through MediaApi.changeMedia, and each
 * reply's list replaces mediaList, which the MediaAdapter reads directly.
 */
package com.bu.buboo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bu.buboo.R;
import com.bu.buboo.api.MediaApi;
import com.bu.buboo.api.ProfileApi;
import com.bu.buboo.api.AvatarUpdateApi;
import com.bu.buboo.api.FileApi;
import com.bu.buboo.base.BaseActivity;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.MediaItem;
import com.bu.buboo.bean.FileInfo;
import com.bu.buboo.bean.ProfileUpdate;
import com.bu.buboo.bean.FileRequest;
import com.bu.buboo.bean.MediaRequest;
import com.bu.buboo.mvpview.TitleView;
import com.bu.buboo.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.ClickGuard;
import app.core.DensityUtil;
import app.core.ToastUtil;
import app.core.TitleBarUtil;
import app.core.PathUtils;
import app.core.OssUploader;
import app.core.ImageFileUtil;
import app.core.ImagePickContract;
import app.core.PermissionUtil;
import app.core.MultiImagePickContract;
import app.core.DrawableUtil;
import app.core.DateUtils;
import rx.android.schedulers.AndroidSchedulers;
import com.blankj.utilcode.util.ActivityUtils;

import countrypicker.CountryPickerDialog;
import countrypicker.DialogTheme;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import chat.ChatSession;
import conversation.ConversationUserInfoProvider;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taps on either side layout only hide the soft keyboard (see onClick).
     */
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;

    public TitleView titleView;
    public TransableCircleImageView avatarView;
    public TransableCircleImageView coverView;

    public EditText nicknameEdit;
    public TextView birthdayText;
    public TextView countryText;
    public EditText aboutEdit;
    public TextView aboutCountText;
    public TextView saveButton;
    
    public RecyclerView mediaRecycler;
    public ImageView addMediaButton;

    public MediaAdapter mediaAdapter;
    /**
     * Local path of the compressed avatar the user picked, or null. A non-null value makes the
     * save button upload it before the profile update.
     */
    public String avatarUrl;
    
    /**
     * Photos shown in the strip. It holds only items whose media type is "photo", and it is
     * rebuilt from each server reply. Its size decides whether the add button is shown.
     */
    public List<MediaItem> mediaList = new ArrayList<>();
    /**
     * Counts replies in the current upload batch. It starts at 1, so the reply that finds it equal
     * to the batch size is the last one. It is then reset to 1 for the next batch.
     */
    public int mediaCount = 1;


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initData runs, because initData reads and sets them.
        setContentView(R.layout.activity_edit_profile);

        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);
        titleView = findViewById(R.id.title_view);
        TitleBarUtil.setStatusBar(this, 0, titleView);
        avatarView = findViewById(R.id.avatar);
        coverView = findViewById(R.id.cover_view);
        nicknameEdit = findViewById(R.id.nickname_edit);
        birthdayText = findViewById(R.id.birthday_text);
        countryText = findViewById(R.id.country_text);
        aboutEdit = findViewById(R.id.about_edit);
        aboutCountText = findViewById(R.id.about_count);
        saveButton = findViewById(R.id.save_button);
        mediaRecycler = findViewById(R.id.media_recycler);
        addMediaButton = findViewById(R.id.add_media);
        
        // The avatar gets a 2dp border and the cover a 1dp border in the same colour.
        avatarView.setBorderColor(Color.parseColor("#B553FF"));
        avatarView.setBorderWidth(DensityUtil.dp2px(2.0f));

        coverView.setBorderColor(Color.parseColor("#B553FF"));
        coverView.setBorderWidth(DensityUtil.dp2px(1.0f));
        
        initData();
    }

    public final void initData() {
        // Initialize media data
        if (ChatSession.getInstance().userInfo.getMediaList() != null && !ChatSession.getInstance().userInfo.getMediaList().isEmpty()) {
            for (MediaItem mediaItem : ChatSession.getInstance().userInfo.getMediaList()) {
                // Items of any other media type in the session list are not shown on this screen.
                if (mediaItem.getMediaType().equals("photo")) {
                    mediaList.add(mediaItem);
                }
            }
        }
        // With an empty list the strip is hidden and only the add button shows.
        updateMediaVisibility();
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mediaRecycler.setLayoutManager(layoutManager);
        mediaAdapter = new MediaAdapter();
        mediaRecycler.setAdapter(mediaAdapter);
        titleView.setBackgroundColor(Color.parseColor("#292838"));
        titleView.getTitle().setText(getResources().getString(R.string.edit_profile));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fill in the current profile
        if(ChatSession.getInstance().userInfo != null) {
            Glide.with(getContext())
                    .load(ChatSession.getInstance().userInfo.getAvatarUrl())
                    .into(avatarView);
            
            nicknameEdit.setText(ChatSession.getInstance().userInfo.getNickname());
            birthdayText.setText(ChatSession.getInstance().userInfo.getBirthday());
            countryText.setText(ChatSession.getInstance().userInfo.getCountry());
            aboutEdit.setText(ChatSession.getInstance().userInfo.getAbout());
        }
        // The birthday is only set through the date dialog, which enforces the age check.
        birthdayText.setOnClickListener(v -> {
            showBirthdayPicker((TextView) v);
        });

        addMediaButton.setOnClickListener(v -> {
            // The picker opens only after the permission request reports it was granted.
            PermissionUtil.request(this, new PermissionUtil.PermissionCallback(this) {
                @Override
                public void onGranted() {
                    pickMedia();
                }
            });
        });
        
        countryText.setText(ChatSession.getInstance().userInfo.getCountry());
        countryText.setOnClickListener(v -> {
            showCountryPicker(v);

        });

        aboutEdit.setText(ChatSession.getInstance().userInfo.getAbout());
        // Caps the about text at 300 characters. Pasting up to 320 characters makes delete(300,
        // 320) trim it back to 300, and the label reads "300 / 300". The trim edits the Editable,
        // so the watcher runs again and then sees exactly 300.
        aboutEdit.addTextChangedListener(new TextWatcher() {
            private final int MAX_LENGTH = 300;
            private int charCount = 0;
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void afterTextChanged(Editable s) {

                refreshAboutCount();
                charCount = s.length();
                if (charCount > MAX_LENGTH) {
                    s.delete(MAX_LENGTH, charCount);
                    charCount = MAX_LENGTH;
                }
                aboutCountText.setText(charCount + " / " + MAX_LENGTH);
            }
        });
        
        // The first label shows the length of the saved about text.
        refreshAboutCount();

        avatarView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // Rounded pill background with a 25dp corner radius.
        saveButton.setBackground(DrawableUtil.builder()
                .setColor(Color.parseColor("#B553FF"))
                .setRadius(DensityUtil.dp2px(25.0f))
                .build());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While ClickGuard.isFastClick() reports true the tap is ignored, so quick
                // repeated taps do not start several saves.
                if (ClickGuard.isFastClick()) return;
                // The field texts are read here on the main thread, before the work moves to the
                // IO thread. The constructor takes about, birthday, country, nickname in that
                // order.
                ProfileUpdate profileUpdate=new ProfileUpdate(aboutEdit.getText().toString(),birthdayText.getText().toString(),countryText.getText().toString(),nicknameEdit.getText().toString());
                // Observable.just(1) only starts the chain. The map runs on an IO thread and the
                // result is handled on the main thread.
                Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, Boolean>() {
                            @Override
                            public Boolean call(Integer integer) {
                                // The avatar is uploaded only if one was picked and OssUploader
                                // has a non-empty token. If either step fails, a network error
                                // toast is shown and the profile text is still sent.
                                if(avatarUrl != null) {
                                    FileInfo avatar =null;
                                    if(!OssUploader.getToken().isEmpty()){
                                        avatar = FileApi.upload(avatarUrl);
                                    }
                                    if (avatar != null) {
                                        
                                        AvatarUpdateApi.updateAvatar(new FileRequest(avatar.getFilename()));
                                    }else{
                                        ToastUtil.show(getResources().getString(R.string.network_error));
                                        
                                    }
                                }
                                // The Boolean from the profile request decides between the success
                                // and failure branches below.
                                return ProfileApi.updateProfile(EditProfileActivity.this, profileUpdate);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean result) {
                                if (result) {
                                    // The session fields are overwritten only once the server
                                    // saved them.
                                    if(ChatSession.getInstance().userInfo != null) {
                                        ChatSession.getInstance().userInfo.setNickname(nicknameEdit.getText().toString());
                                        ChatSession.getInstance().userInfo.setBirthday(birthdayText.getText().toString());
                                        ChatSession.getInstance().userInfo.setCountry(countryText.getText().toString());
                                        ChatSession.getInstance().userInfo.setAbout(aboutEdit.getText().toString());
                                    }
                                    // The return value of getUserInfo is not used here.
                                    new ConversationUserInfoProvider().getUserInfo(ChatSession.getInstance().userInfo.getUserId());
                                    Toast.makeText(getContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                                    // The screen closes only on success. On failure it stays open
                                    // so the user can try saving again.
                                    finish();
                                }else{

                                    Toast.makeText(getContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();

                                }
                            }
                                            });
            }
        });

    }
    
    /**
     * Add button and strip follow the photo count. With 0 photos the strip is gone. With 1 to 3
     * both are shown. With exactly 4 the add button is hidden.
     */
    public final void updateMediaVisibility() {
        if (mediaList.isEmpty()) {
            addMediaButton.setVisibility(View.VISIBLE);
            mediaRecycler.setVisibility(View.GONE);
        } else {
            if (mediaList.size() == 4) {
                addMediaButton.setVisibility(View.GONE);
            } else {
                addMediaButton.setVisibility(View.VISIBLE);
            }
            mediaRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping either the avatar or the cover image starts the same avatar picker, after the
        // permission is granted.
        if (v == avatarView || v == coverView) {
            PermissionUtil.request(this, new PermissionUtil.PermissionCallback(this) {
                @Override
                public void onGranted() {
                    pickAvatar();
                }
            });
        } else if (v.getId() == R.id.left_layout || v.getId() == R.id.right_layout) {
            // Any exception from hiding the keyboard is swallowed, so a tap outside the fields
            // never crashes the screen.
            try {
                KeyboardUtils.hideSoftInput(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The Activity Result API requires launchers to be registered before the activity starts.
     * Registering in a field initializer meets that.
     */
    public final ActivityResultLauncher<String> avatarPickerLauncher =
            registerForActivityResult(new ImagePickContract(), new ActivityResultCallback<List<? extends Uri>>() {
                @Override
                public void onActivityResult(List<? extends Uri> result) {
                    // Results that arrive once the activity is no longer alive are
                    // dropped.
                    if (!ActivityUtils.isActivityAlive(EditProfileActivity.this)) return;
                    
                    // An empty result leaves the current avatar unchanged.
                    if (result.isEmpty()) return;
                    
                    // Only the first Uri is used. It is turned into a file path and then
                    // compressed.
                    String path = PathUtils.getPath(getContext(), result.get(0));
                    if (TextUtils.isEmpty(path)) return;
                    // A null from compress also clears any avatar picked earlier, so the next save
                    // skips the avatar upload.
                    avatarUrl = ImageFileUtil.compress(EditProfileActivity.this, path);
                    if (avatarUrl == null) return;
                    Glide.with(getContext())
                            .load(avatarUrl)
                            .into(avatarView);
                    // The session's avatar URL is set to the local file at once, before any save.
                    ChatSession.getInstance().userInfo.setAvatarUrl(avatarUrl);
                }
            });

    public void pickAvatar() {
        // The MIME filter limits the picker to images.
        avatarPickerLauncher.launch("image/*");
    }

    /**
     * The dialog opens on today's date.
     */
    public final void showBirthdayPicker(TextView textView) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar selectedCalendar = Calendar.getInstance();
                        // Verbose log of the raw year, month and day the dialog returned.
                        Log.v("editprofile",year+"++++"+month+"++++"+dayOfMonth);

                        selectedCalendar.set(Calendar.YEAR, year);
                        selectedCalendar.set(Calendar.MONTH, month);
                        selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Calendar currentCalendar = Calendar.getInstance();
                        currentCalendar.setTime(new Date(System.currentTimeMillis()));
                        int currentYear = currentCalendar.get(Calendar.YEAR);
                        int selectedYear = selectedCalendar.get(Calendar.YEAR);

                        // A birthday still to come this year makes the age one year less.
                        if(month>currentCalendar.get(Calendar.MONTH)||month==currentCalendar.get(Calendar.MONTH)&&dayOfMonth>currentCalendar.get(Calendar.DAY_OF_MONTH)) selectedYear++;
                        // Take current year Y. A birth date in year Y-18 whose month lies after
                        // the current month raises selectedYear to Y-17. That gives 17, which is
                        // rejected. The same month and day in year Y-18 gives 18, which is
                        // accepted.
                        if(currentYear-selectedYear>=18){
                            // Only accepted dates reach the text view, and that text is what the
                            // save request sends as the birthday.
                            textView.setText(DateUtils.formatDate(selectedCalendar));
                        }else{
                            ToastUtil.show(getResources().getString(R.string.birthday_not_match));
                        }

                    }
                },
                year, month, day
        );

        dialog.show();
    }
    
    /**
     * Counts the session's saved about text, not the edit field. A null about leaves the label
     * unchanged.
     */
    public final void refreshAboutCount() {
        if(ChatSession.getInstance().userInfo.getAbout() != null){
            int charCount = ChatSession.getInstance().userInfo.getAbout().length();
            aboutCountText.setText(charCount + " / 300");
        }
    }
    
    public final ActivityResultLauncher<String> mediaPickerLauncher =
            registerForActivityResult(new MultiImagePickContract(), new ActivityResultCallback<List<? extends Uri>>() {
                @Override
                public void onActivityResult(List<? extends Uri> result) {
                    // pathList holds the picked file paths and mediaPathList their compressed
                    // copies. Only the compressed copies are uploaded.
                    List<String> pathList = new ArrayList<>();
                    List<String> mediaPathList = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        // Paths are collected only while the activity is alive. If it is gone, the
                        // list stays empty and nothing is uploaded.
                        if (ActivityUtils.isActivityAlive(EditProfileActivity.this)) {
                            pathList.add(PathUtils.getPath(getContext(), result.get(i)));
                        }
                    }
                    
                    if(!pathList.isEmpty()) {
                        // The whole pick is rejected if it would push the total past four photos.
                        // With 3 photos shown, picking 2 fails because 2 > 4 - 3, and nothing is
                        // uploaded.
                        if(pathList.size()>4||pathList.size()>4-mediaList.size()){
                            ToastUtil.show(getString(R.string.up_to_four_images));
                            return;
                        }
                        for (int i = 0; i < pathList.size(); i++) {
                            if (ActivityUtils.isActivityAlive(EditProfileActivity.this)) {
                                String mediaUrl = ImageFileUtil.compress(getContext(), pathList.get(i));
                                mediaPathList.add(mediaUrl);
                            }
                        }
                        // Returning here keeps the add button enabled, because no batch was
                        // started.
                        if(mediaPathList.isEmpty()) return;
                        // The add button stays disabled until the last reply of this batch arrives
                        // (see mediaCount).
                        addMediaButton.setEnabled(false);
                        for (int i = 0; i < mediaPathList.size(); i++) {

                            int finalI = i;
                            // Each file is uploaded on its own IO task, so replies can arrive in
                            // any order. Each reply carries the full photo list from the server,
                            // which is why mediaList is replaced rather than appended to.
                            // A reply holding fewer photos than shown was made earlier and replaces nothing.
                            Observable.just(finalI)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<Integer, BaseBean<List<MediaItem>>>() {
                                        @Override
                                        public BaseBean<List<MediaItem>> call(Integer integer) {
                                            // A failed upload makes the map return null. The
                                            // subscriber then counts the reply but leaves the list
                                            // as it is.
                                            FileInfo fileInfo = FileApi.upload(mediaPathList.get(integer));
                                            if (fileInfo != null) {
                                                MediaRequest mediaRequest=new MediaRequest();
                                                mediaRequest.setMediaType("photo");
                                                // Action type 1 is the one this file uses to add a
                                                // photo. Removal in the adapter uses 3.
                                                mediaRequest.setActionType(1);
                                                mediaRequest.setMediaPath(new FileRequest(fileInfo.getFilename()));
                                                return MediaApi.changeMedia(mediaRequest);
                                            }
                                            return null;
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseBean<List<MediaItem>>>() {
                                        @Override
                                        public void call(BaseBean<List<MediaItem>> result) {
                                            // A null reply changes nothing on screen but still
                                            // counts toward finishing the batch.
                                            if(result != null) {
                                                // An earlier reply keeps the photos shown, like an empty one.
                                                if(result.getData().size() < mediaList.size()) result.getData().clear();
                                                if(!result.getData().isEmpty()) {
                                                    mediaList.clear();
                                                    for (MediaItem mediaItem : result.getData()) {
                                                        if (mediaItem.getMediaType().equals("photo")) {
                                                            mediaList.add(mediaItem);
                                                        }
                                                    }
                                                }
                                                
                                                mediaAdapter.notifyDataSetChanged();
                                                updateMediaVisibility();
                                            }
                                            // Check if all uploads are complete, a failed one
                                            // included
                                            if(mediaCount == mediaPathList.size()) {
                                                // For a batch of three, the replies see mediaCount
                                                // as 1, 2 and then 3. The third matches the batch
                                                // size, so it enables the button again and resets
                                                // the counter.
                                                addMediaButton.setEnabled(true);
                                                mediaCount = 1;
                                            } else {
                                                mediaCount++;
                                            }
                                        }
                                    });
                        }
                    }
                }
            });
    
    public void pickMedia() {
        mediaPickerLauncher.launch("image/*");
    }

    
    /**
     * Reads mediaList directly. Every change to that list is followed by notifyDataSetChanged and
     * updateMediaVisibility.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
        
        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaViewHolder(View.inflate(getContext(), R.layout.item_edit_media, null));
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            // The drawable app_e is shown while each photo loads.
            Glide.with(getContext())
                    .load(mediaList.get(position).getMediaUrl())
                    .placeholder(getResources().getDrawable(R.drawable.app_e))
                    .into(holder.imageView);
            // A tap on a photo opens the album in the picture viewer at that photo.
            holder.imageView.setOnClickListener(v -> {
                // The URL list is built when the photo is tapped, from mediaList as it is then.
                // The position is the one the holder was bound with.
                ArrayList<String> urls = new ArrayList<>();
                for (MediaItem item : mediaList) urls.add(item.getMediaUrl());
                startActivity(new Intent(getContext(), BigPicActivity.class).putStringArrayListExtra("thumbUrls", urls).putExtra("position", position));
            });
            
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the media id of the bound item, with action type 3.
                    MediaRequest mediaRequest=new MediaRequest();
                    mediaRequest.setMediaType("photo");
                    mediaRequest.setActionType(3);
                    mediaRequest.setDeleteMediaId(mediaList.get(position).getMediaId());
                    // Although subscribeOn comes after map, it still moves the subscription and
                    // the map's network call onto the IO thread.
                    Observable.just(1)
                            .map(new Func1<Integer, BaseBean<List<MediaItem>>>() {
                                @Override
                                public BaseBean<List<MediaItem>> call(Integer integer) {
                                    return MediaApi.changeMedia(mediaRequest);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseBean<List<MediaItem>>>() {
                                @Override
                                public void call(BaseBean<List<MediaItem>> baseBean) {
                                    if(baseBean != null){
                                        // Unlike the add path, any non-null reply replaces the
                                        // list, even an empty one. Removing the last photo
                                        // therefore empties the strip and brings back only the add
                                        // button.
                                        mediaList.clear();
                                        if(!baseBean.getData().isEmpty()) {
                                            for (MediaItem mediaItem : baseBean.getData()) {
                                                if (mediaItem.getMediaType().equals("photo")) {
                                                    mediaList.add(mediaItem);
                                                }
                                            }
                                        }
                                        mediaAdapter.notifyDataSetChanged();
                                        updateMediaVisibility();
                                        // The success toast shows only for a non-null reply. A
                                        // null reply leaves the list and screen unchanged, with no
                                        // message.
                                        ToastUtil.show(getResources().getString(R.string.delete_success));
                                    }
                                }
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }
        
        /**
         * Caches the image and remove-button views of one item layout.
         */
        public class MediaViewHolder extends RecyclerView.ViewHolder {
            public TransableCircleImageView imageView;
            public ImageView removeButton;
            
            public MediaViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image_view);
                removeButton = itemView.findViewById(R.id.remove_button);
            }
        }
    }


    private void showCountryPicker(View v) {
        // Light-themed dialog with a fixed title, shown through the fragment manager under the tag
        // "COUNTRY_PICKER".
        final CountryPickerDialog countryPickerDialog = CountryPickerDialog.newInstance("Select Country",DialogTheme.LIGHT);
        // The dialog is passed along so the callback can dismiss it once a country is chosen.
        countryPickerDialog.setListener((name, code, dialCode, flagDrawableResID) ->
                onCountrySelected(countryPickerDialog, name, code, dialCode, flagDrawableResID));
        countryPickerDialog.show(getSupportFragmentManager(),"COUNTRY_PICKER");
    }

    private void onCountrySelected(CountryPickerDialog dialog, String name, String code, String dialCode, int flagDrawableResID) {
        // Only the country name is kept, and the save request sends it as the country.
        countryText.setText(name);

        dialog.dismiss();
    }

}
