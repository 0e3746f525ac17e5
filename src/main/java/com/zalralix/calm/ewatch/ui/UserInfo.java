/*
 * Displays the logged-in user's profile and lets the user replace the avatar with a gallery or
 * camera image. Each time the activity resumes, the profile is read from AppUtil.sessionData and
 * the avatar is taken from the image cache or downloaded through the ImageLoaderManager singleton,
 * which is initialised in initViews and released in onDestroy. An avatar change runs pick or
 * capture, then crop, then upload across onActivityResult calls, with cameraUri carrying the file
 * between steps. The upload's result comes back through UserInfoMessageSink and UserInfoHandler,
 * and saveHeadUrl stores and displays the new URL.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.cache.ImageCachePaths;
import com.zalralix.calm.ewatch.cache.ImageLoadTask;
import com.zalralix.calm.ewatch.cache.ImageLoaderManager;
import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.data.ProfileInfo;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.net.HttpPostThread;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.A_BaseActivity;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfo extends A_BaseActivity {

    private RelativeLayout nicknameRow, birthdayRow, sexRow, heightRow, weightRow, headRow;

    private Button logoutButton;

    private TextView nicknameText, birthdayText, sexText, heightText, weightText;

    private ImageView headImage;

    private View.OnClickListener clickListener;

    public UserInfo() {
        super();
        clickListener = new UserInfoClickListener(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);

        initViews();
    }

    private void initViews() {
        // The loader is set up with the application context before any ImageLoadTask is queued in
        // onResume or saveHeadUrl.
        ImageLoaderManager.getInstance().init(this.getApplicationContext());

        logoutButton = (Button) findViewById(R.id.userinfo_bn_exitlogin);
        logoutButton.setOnClickListener(clickListener);
        nicknameRow = (RelativeLayout) findViewById(R.id.userinfo_rl_nickName);
        nicknameRow.setOnClickListener(clickListener);
        birthdayRow = (RelativeLayout) findViewById(R.id.userinfo_rl_birthday);
        birthdayRow.setOnClickListener(clickListener);
        sexRow = (RelativeLayout) findViewById(R.id.userinfo_rl_sex);
        sexRow.setOnClickListener(clickListener);
        heightRow = (RelativeLayout) findViewById(R.id.userinfo_rl_height);
        heightRow.setOnClickListener(clickListener);
        weightRow = (RelativeLayout) findViewById(R.id.userinfo_rl_weight);
        weightRow.setOnClickListener(clickListener);
        nicknameText = (TextView) findViewById(R.id.userinfo_tv_nickname);
        birthdayText = (TextView) findViewById(R.id.userinfo_tv_birthday);
        sexText = (TextView) findViewById(R.id.userinfo_tv_sex);
        heightText = (TextView) findViewById(R.id.userinfo_tv_height);
        weightText = (TextView) findViewById(R.id.userinfo_tv_weight);
        headImage = (ImageView) findViewById(R.id.userinfo_iv_headUrl);
        headImage.setOnClickListener(clickListener);
        headRow = (RelativeLayout) findViewById(R.id.userinfo_rl_headUrl);
        headRow.setOnClickListener(clickListener);
    }

    /**
     * Filling the fields here rather than in onCreate means edits made on other screens show when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtil.sessionData == null) {
            AppUtil.sessionData = new HealthDao(this);
        }
        ProfileInfo profile = AppUtil.sessionData.getUserProfile(AppUtil.loginUid);
        if (profile != null) {
            nicknameText.setText(profile.nickName);
            birthdayText.setText(profile.birthday);
            if (profile.sex == 1) {
                sexText.setText(getResources().getString(R.string.man));
            } else {
                sexText.setText(getResources().getString(R.string.woman));
            }
            heightText.setText(profile.height + getResources().getString(R.string.height_cm));
            // Height and weight are shown with unit suffixes from resources, unlike
            // UserBaseInfoSet, which shows the bare numbers.
            weightText.setText(profile.weight + getResources().getString(R.string.weightset_kg));

            String url = AppUtil.sessionData.getHeadUrl(AppUtil.loginUid);
            AppUtil.logMessage("head=" + url);
            // The cache path is built from headDir and the URL through joinPath, the same way as
            // in saveHeadUrl, so an avatar downloaded there is found here on the next resume.
            String path = ImageCachePaths.joinPath(AppUtil.headDir, url);
            Bitmap bitmap = AppUtil.loadBitmap(path);
            // When a head URL is stored, a cached bitmap is shown at once, otherwise a download
            // task is queued that shows the icon drawable until it finishes.
            if (!url.equals("")) {
                // Download the avatar if it is not cached yet
                if (bitmap == null) {
                    ImageLoadTask loadTask = new ImageLoadTask(headImage, R.drawable.icon, path,
                            url, 50, 50, 1000);
                    ImageLoaderManager.getInstance().display(loadTask);
                } else {
                    headImage.setImageBitmap(bitmap);
                }
            } else {
                // Without a stored URL, a default picture chosen by sex is set as the view's
                // background, not as its image bitmap.
                if (profile.sex == 1) {
                    headImage.setBackgroundResource(R.drawable.user_man);
                } else {
                    headImage.setBackgroundResource(R.drawable.user_woman);
                }
            }
        } else {
            AppUtil.showToast(this, getResources().getString(R.string.getuserbaseinfo_err), Toast.LENGTH_SHORT);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // This balances the init call in initViews on the shared singleton.
        ImageLoaderManager.getInstance().release();
    }

    PopupWindow headPopup;

    /**
     * Builds the avatar-choice popup into the headPopup field and wires camera, gallery and
     * cancel; the field and this method have package access, so the listener objects given this
     * activity can reach the popup.
     */
    final void showHeadPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.headpop, null);
        headPopup = new PopupWindow(view);
        headPopup.setAnimationStyle(R.style.pop_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        headPopup.setBackgroundDrawable(dw);
        headPopup.setOutsideTouchable(true);
        // Matches the parent's width and wraps content in height, because the popup was built
        // without a size.
        headPopup.setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        headPopup.setFocusable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new UserInfoKeyListener(this));

        TextView cameraText = (TextView) view.findViewById(R.id.headpop_tv_camer);
        TextView photoText = (TextView) view.findViewById(R.id.headpop_tv_photo);
        TextView cancelText = (TextView) view.findViewById(R.id.headpop_tv_cancel);
        cameraText.setOnClickListener(new UserInfoCameraClickListener(this));
        photoText.setOnClickListener(new UserInfoGalleryClickListener(this));
        cancelText.setOnClickListener(new UserInfoDismissClickListener(this));
    }

    final void openGallery() {
        ImagePicker.pickFromGallery(this, 6001);
    }

    private Uri cameraUri;

    final void openCamera() {
        // The output URI is kept in a field because the camera result delivered later to
        // onActivityResult carries no path; case 6002 reads it back.
        cameraUri = ImagePicker.createOutputUri(this, 1);
        ImagePicker.takePhoto(this, cameraUri, 6002);
    }

    private File photoFile;

    // 6001: gallery pick, 6002: camera capture, 6003: crop result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6001) {
            if (resultCode == RESULT_CANCELED) {
                AppUtil.showToast(this, getResources().getString(R.string.headpop_exitchoose), Toast.LENGTH_SHORT);
            } else if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String filePath = ImagePicker.getPathFromUri(this, uri);
                    // The content URI is turned into a file URI through a file path before it is
                    // handed to the cropper.
                    uri = Uri.fromFile(new File(filePath));
                    // A fresh URI becomes the crop output; case 6003 then reads the cropped image
                    // from cameraUri.
                    cameraUri = ImagePicker.createOutputUri(this, 1);
                    ImagePicker.cropImage(this, uri, cameraUri, 6003,
                            1, 1, 300, 300);
                }
            }
        } else if (requestCode == 6002) {
            if (resultCode == RESULT_CANCELED) {
                AppUtil.showToast(this, getResources().getString(R.string.headpop_exitphoto), Toast.LENGTH_SHORT);
            } else if (resultCode == RESULT_OK) {
                if (cameraUri != null) {
                    // The capture URI is copied to a local before cameraUri is replaced by the
                    // crop output, so the crop reads the photo and writes to a different file.
                    Uri uri = cameraUri;
                    cameraUri = ImagePicker.createOutputUri(this, 1);
                    ImagePicker.cropImage(this, uri, cameraUri, 6003,
                            1, 1, 300, 300);
                } else {
                    AppUtil.showToast(this,
                            getResources().getString(R.string.headpop_choosephotofail), Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == 6003) {
            if (resultCode == RESULT_CANCELED) {
                AppUtil.showToast(this, getResources().getString(R.string.headpop_exitcrop), Toast.LENGTH_SHORT);
            } else if (resultCode == RESULT_OK) {
                if (cameraUri != null) {
                    photoFile = new File(cameraUri.getPath());
                    // Without a network the cropped file is remembered in photoFile but nothing is
                    // sent, and the user must pick again to retry.
                    if (!AppUtil.isNetworkAvailable(this)) {
                        AppUtil.showToast(this, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT);
                        return;
                    }
                    uploadHead(photoFile);
                } else {
                    AppUtil.showToast(this,
                            getResources().getString(R.string.headpop_cropfileerr), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void uploadHead(File head) {
        Uri uri = Uri.fromFile(head);
        // The file name is everything after the last slash; for .../abc.jpg it is abc.jpg, and
        // only a file of that name inside AppUtil.headDir is encoded and sent.
        String fileName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1,
                uri.toString().length());
        if (new File(AppUtil.headDir + "/" + fileName).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(AppUtil.headDir + "/" + fileName);
            String base64 = Base64.encodeToString(bitmapToBytes(bitmap), Base64.DEFAULT);
            // The JPEG bytes are sent as a base64 data URI string in the filedata field, alongside
            // the uid.
            String imgData = "data:image/jpg;base64," + base64;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", AppUtil.loginUid);
            params.put("filedata", imgData);
            try {
                uploadTask = new HttpPostThread(uploadCallback,
                        "https://api.vendor.example/api/user/updateAvatar", params);
                uploadTask.start();
                // The progress dialog is shown only after the thread has started; if the file is
                // absent, nothing is sent and no message appears.
                AppUtil.showProgressDialog(this, null,
                        getResources().getString(R.string.uploadhead));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Records the new URL in the DAO and queues a download to the path derived from it, so the
     * view updates and the image is cached for onResume.
     */
    void saveHeadUrl(String url) {
        AppUtil.sessionData.updateHeadUrl(AppUtil.loginUid, url);
        String path = ImageCachePaths.joinPath(AppUtil.headDir, url);
        ImageLoadTask loadTask = new ImageLoadTask(headImage, R.drawable.icon, path, url, 50, 50,
                1000);
        ImageLoaderManager.getInstance().display(loadTask);
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 means the least JPEG compression; a null bitmap, as BitmapFactory returns
        // for an undecodable file, makes compress throw NullPointerException.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }
        // toByteArray still returns the written bytes after close, because closing a
        // ByteArrayOutputStream has no effect.
        return bos.toByteArray();
    }

    private HttpPostThread uploadTask;

    /**
     * Field initialisers run during construction, before the constructor body, so this callback
     * already exists when uploadHead runs.
     */
    private MessageCallback uploadCallback = new UserInfoMessageSink(this);

    Handler uploadHandler = new UserInfoHandler(this);
}
