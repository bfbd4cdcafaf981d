/*
 * onCreate loads the stored user, fills the form in showUser and wires the avatar, birthday and
 * save taps. The avatar runs apart from save: a picked image is uploaded at once, then the user is
 * re-read from the server and only the new avatar address is copied into userModel. save checks
 * the form and works out both metric and imperial height and weight from whichever the user typed.
 * It sends all fields, and only on a 200 reply writes them into userModel, stores it and syncs the
 * watch. The birthday string is shared by showUser, pickBirthday and save.
 */
package com.norsavo.user.Activity.userInfo;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.HttpModel.AvatarBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.HttpModel.UserInfoBean;
import com.norsavo.user.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import app.download.UserInfoManager;
import app.prefs.AppPrefs;
import app.prefs.FileUtil;
import network.BaseObserver;
import network.BaseResponse;
import network.RetrofitHelper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The profile: avatar (picked from the gallery, uploaded at once), name, sex (0 male, 1 female),
 * birthday, height and weight in the user's unit. Save sends v2/user/updateUserInfo, then stores
 * the user and passes it to the watch.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Null only in the moment before onCreate finishes the page, when no user is stored.
     */
    public UserModel userModel;
    public ImageView iconIv;
    public EditText nameEdit, heightEdit, weightEdit;
    public RadioGroup sexGroup;
    public TextView birthdayText;
    /**
     * Always yyyy-MM-dd: either the stored value, the 1990-01-01 default, or the picker's
     * formatted choice. save sends this field, not the label text.
     */
    public String birthday;

    /**
     * Registered as a field so it exists before the activity starts, as the activity result API
     * requires; a cancelled pick delivers a null Uri.
     */
    public ActivityResultLauncher<String> avatarLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::uploadAvatar);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_user_info);
        setStatusBarStyle(this, true);
        initTitle(getString(R.string.screens_user_info));

        iconIv = findViewById(R.id.iconIv);
        nameEdit = findViewById(R.id.userNameEt);
        heightEdit = findViewById(R.id.heightEt);
        weightEdit = findViewById(R.id.weightEt);
        sexGroup = findViewById(R.id.sexRg);
        birthdayText = findViewById(R.id.birthdayTv);

        userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
        if (userModel == null) {
            finish();
            // Returning skips showUser and the listeners, which would read the null user.
            return;
        }
        showUser();

        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        iconIv.setOnClickListener(v -> avatarLauncher.launch("image/*"));
        birthdayText.setOnClickListener(v -> pickBirthday());
        findViewById(R.id.userInfoSaveTv).setOnClickListener(v -> save());
    }

    public final boolean isMetric() {
        // Any unit other than 0 is treated as imperial, for display and for conversion in save.
        return userModel.unit == 0;
    }

    public final void showUser() {
        ImageUtil.INSTANCE.loadUrlWithPlaceholder(this, userModel.avatar, iconIv, R.mipmap.my_head_58);
        nameEdit.setText(userModel.userName);
        sexGroup.check(userModel.sex == 1 ? R.id.femaleRb : R.id.maleRb);
        // An empty stored birthday shows the default, and that default is saved if the user never
        // opens the picker.
        birthday = TextUtils.isEmpty(userModel.birthday) ? "1990-01-01" : userModel.birthday;
        birthdayText.setText(birthday);
        ((TextView) findViewById(R.id.heightLabelTv)).setText(isMetric() ? R.string.screens_height_cm : R.string.screens_height_in);
        ((TextView) findViewById(R.id.weightLabelTv)).setText(isMetric() ? R.string.screens_weight_kg : R.string.screens_weight_lb);
        // Shows the pair that matches the unit; a value of 0 or less shows as blank, and save will
        // refuse it until something is typed.
        int height = isMetric() ? userModel.height : userModel.heightBritish;
        int weight = isMetric() ? userModel.weight : userModel.weightBritish;
        heightEdit.setText(height > 0 ? String.valueOf(height) : "");
        weightEdit.setText(weight > 0 ? String.valueOf(weight) : "");
    }

    public final void pickBirthday() {
        // Values parsed before a failure are kept and the rest keep their defaults: "2001-x" opens
        // the dialog on 1 January 2001. Catching RuntimeException also covers a string with fewer
        // than three parts.
        String[] parts = birthday.split("-");
        Calendar calendar = Calendar.getInstance();
        int year = 1990, month = 0, day = 1;
        try {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[2]);
        } catch (RuntimeException ignored) {
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, y, m, d) -> {
            // The dialog's month is 0-based, hence +1: 15 March 1995 gives "1995-03-15".
            birthday = String.format(Locale.ENGLISH, "%04d-%02d-%02d", y, m + 1, d);
            birthdayText.setText(birthday);
        }, year, month, day);
        // The latest date the dialog allows is the current moment, so a future birthday cannot be
        // picked.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    public final void save() {
        String name = nameEdit.getText().toString().trim();
        int height, weight;
        try {
            // If either field fails to parse, both become 0 and the check below rejects the form,
            // e.g. height "170" with an empty weight.
            height = Integer.parseInt(heightEdit.getText().toString().trim());
            weight = Integer.parseInt(weightEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            height = 0;
            weight = 0;
        }
        if (TextUtils.isEmpty(name) || height <= 0 || weight <= 0) {
            showToast(getString(R.string.screens_user_info_invalid));
            return;
        }
        // Both unit systems are kept: centimetres / inches and kilograms / pounds.
        final int heightMetric = isMetric() ? height : Math.round(height * 2.54f);
        // Imperial input 154 lb gives 154 / 2.2046 ≈ 69.85, rounded to 70 kg.
        final int weightMetric = isMetric() ? weight : Math.round(weight / 2.2046f);
        // Metric input 170 cm gives 170 / 2.54 ≈ 66.93, rounded to 67 in.
        final int heightBritish = isMetric() ? Math.round(height / 2.54f) : height;
        // Metric input 70 kg gives 70 × 2.2046 ≈ 154.3, rounded to 154 lb.
        final int weightBritish = isMetric() ? Math.round(weight * 2.2046f) : weight;
        // Anything other than the female button, including no selection, saves as 0.
        final int sex = sexGroup.getCheckedRadioButtonId() == R.id.femaleRb ? 1 : 0;
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        // Every field goes as a string, and both the metric and the imperial pair are sent
        // whichever unit was typed.
        DiyDialManager.getInstance().setUserInfo(name, String.valueOf(sex), birthday, String.valueOf(heightMetric),
                String.valueOf(weightMetric), String.valueOf(heightBritish), String.valueOf(weightBritish),
                new BaseObserver<BaseResponse>() {
                    @Override
                    public void handleResult(BaseResponse response) {
                        ProgressHudModel.newInstance().diss();
                        if (response.getCode() != 200) {
                            showToast(getString(R.string.screens_save_failed));
                            return;
                        }
                        // The local user changes only after the server accepted the profile; a
                        // rejected request leaves userModel as it was.
                        userModel.userName = name;
                        userModel.sex = sex;
                        userModel.birthday = birthday;
                        userModel.height = heightMetric;
                        userModel.weight = weightMetric;
                        userModel.heightBritish = heightBritish;
                        userModel.weightBritish = weightBritish;
                        UserInfoManager.getInstance().updateUserInfo(userModel);
                        // The watch gets the user after it has been stored, with the converted
                        // values already in place.
                        DataClient.getInstance().syncSetUserInfo(userModel);
                        showToast(getString(R.string.screens_saved));
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        ProgressHudModel.newInstance().diss();
                        showToast(getString(R.string.screens_save_failed));
                    }
                });
    }

    /**
     * Copies the picked picture to the app's "camera" file and uploads it; on success the user is
     * read back from the server to get the new avatar address.
     */
    public final void uploadAvatar(Uri uri) {
        // A null Uri means the picker was closed without a choice.
        if (uri == null) return;
        FileUtil.getInstance().copyUriToCameraFile(uri);
        File file = new File(FileUtil.getInstance().getDirPath("camera"));
        // If nothing exists at that path after the copy, the method stops with no upload and no
        // message.
        if (!file.exists()) return;
        // The local file is shown straight away as a preview, before the upload finishes.
        ImageUtil.INSTANCE.loadUrlWithPlaceholder(this, file.getPath(), iconIv, R.mipmap.my_head_58);
        RequestBody body = RequestBody.Companion.create(file, MediaType.Companion.parse("image/*"));
        // Sent as form field "file", with ".jpg" appended to the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName() + ".jpg", body);
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        RetrofitHelper.createService(UserApi.class).postUploadAvatar(part)
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<AvatarBean>() {
                    @Override
                    public void handleResult(AvatarBean response) {
                        // The overlay is closed before refreshUser runs, so the re-read happens
                        // without it.
                        ProgressHudModel.newInstance().diss();
                        if (response.getCode() == 200) {
                            refreshUser();
                        } else {
                            showToast(getString(R.string.screens_save_failed));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        ProgressHudModel.newInstance().diss();
                        showToast(getString(R.string.screens_save_failed));
                    }
                }));
    }

    public final void refreshUser() {
        RetrofitHelper.createService(UserApi.class).getForGetInfo()
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<UserInfoBean>() {
                    @Override
                    public void handleResult(UserInfoBean response) {
                        if (response.getCode() == 200) {
                            // The server's data goes through UserInfoManager, and the stored copy
                            // is then read back. Only avatar is taken from it, so the other fields
                            // of the in-memory userModel stay as they are.
                            UserInfoManager.getInstance().refreshUser(response.getData());
                            UserModel fresh = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getApplicationContext()));
                            if (fresh != null) {
                                userModel.avatar = fresh.avatar;
                                ImageUtil.INSTANCE.loadUrlWithPlaceholder(UserInfoActivity.this, userModel.avatar, iconIv, R.mipmap.my_head_58);
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable t) {
                    }
                }));
    }
}
