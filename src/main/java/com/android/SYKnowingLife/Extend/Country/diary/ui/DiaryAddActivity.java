/*
 * Collects a work-diary title, body text and up to four photos, then submits them as one request
 * and closes on success. Photos come from the camera or from a multi-select album screen, and both
 * return through onActivityResult, which rebuilds the grid list of image paths. That list ends
 * with a "camera_default" placeholder cell while fewer than four images are chosen, and the grid
 * click handler relies on it. On submit, ValidateData fills the title and content fields, then
 * PostWorkDiary encodes each image as a string and posts the diary. The server reply arrives in
 * onSuccess or onFailed, keyed by the method name used as the action tag.
 */
package com.android.SYKnowingLife.Extend.Country.diary.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AlbumGridImageAdapter;
import com.android.SYKnowingLife.Base.Views.AlbumMultiSelectActivity;
import com.android.SYKnowingLife.Base.Views.MyGrideView;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.diary.bean.WorkDiary;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.view.GetPhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryAddActivity extends BaseActivity {

    private EditText etTitle;
    private EditText etContent;
    private MyGrideView mGV;
    private Button btn;
    /**
     * Grid data: real image paths followed by at most one entry containing "default"; four real
     * paths means the list is full and has no placeholder.
     */
    private ArrayList<String> bmpZipList;
    private final static int CAMERA_CAPTURE = 1;
    private static final int CAMERA_SELECT = 2;
    /**
     * Target file handed to the camera app; kept across recreation through the saved state so the
     * capture result can still be found.
     */
    private File photoFile;
    public static List<Integer> delList = new ArrayList<Integer>();
    private ArrayList<String> pathList = null;
    private AlbumGridImageAdapter GVAdapter;
    /**
     * Set while a submission is in flight so repeated button taps send only one request; cleared
     * by both result callbacks.
     */
    private boolean isLoading = false;
    private String title;
    private String content;

    private WorkDiary mDiary;

    private final String METHOD_PostWorkDiary = "Official/PostWorkDiary";
    /**
     * Parameter names paired by position with the values array built in PostWorkDiary: the diary
     * object goes under "wd" and the type under "type".
     */
    private final String[] paraPostWorkDiary = {"wd", "type"};

    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path if the activity was destroyed while the camera app was
        // in front, since onActivityResult falls back to photoFile.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        View view = loadContentView(R.layout.diaryadd_layout);
        initView(view);
        // Diary category read from the caller's intent, defaulting to 0, and sent unchanged as the
        // "type" parameter.
        type = getIntent().getIntExtra("diaryType", 0);
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        setTitleBarVisible(true);
        showTitleBar(true, true, false);
        setTitleBarText("", "写日志", "");
        setLeftBackgroundResource(R.drawable.btn_bar_back);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    private void initView(View view) {
        bmpZipList = new ArrayList<String>();
        etTitle = (EditText) view.findViewById(R.id.diaryadd_title);
        etContent = (EditText) view.findViewById(R.id.diaryadd_content);
        mGV = (MyGrideView) view.findViewById(R.id.diaryadd_GV);
        btn = (Button) view.findViewById(R.id.diaryadd_Btn);
        btn.setOnClickListener(this);

        bmpZipList.add("camera_default");
        GVAdapter = new AlbumGridImageAdapter(this, bmpZipList);
        mGV.setNumColumns(4);
        mGV.setAdapter(GVAdapter);
        mGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell reacts. If it holds a real path, the grid already has four
                // images, so the limit message is shown instead of the chooser.
                if (position == bmpZipList.size() - 1) {
                    if (!bmpZipList.get(position).contains("default"))
                        showToast("最多只能添加4张图片");
                    else {
                        //隐藏软键盘
                        HideInputToken(etContent);
                        showChoiceWin();
                    }
                }
            }
        });

        //初始化标题
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy年MM月dd日");
        String time = dateformat1.format(new Date());
        String t = time + "工作日志";
        etTitle.setText(t);
        etTitle.setSelection(t.length());
    }

    private void PostWorkDiary() {
        // Guard against double submission; isLoading stays true until onSuccess or onFailed resets
        // it.
        if (!isLoading) {
            isLoading = true;
            showDialogByStr("正在提交...");

            mDiary = new WorkDiary();
            mDiary.setTitle(title);
            mDiary.setContent(content);
            // Images are converted to encoded strings here, at submit time, not when they are
            // picked.
            mDiary.setImgList(pathList());

            Object[] values = new Object[]{mDiary, type};

            String url = RequestHelper.appendNewApiUrl(METHOD_PostWorkDiary);

            String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");

            String postBody = RequestHelper.getJsonParamByObject(paraPostWorkDiary,
                    values);
            // The activity's web service is passed as both listeners, so results come back to
            // onSuccess and onFailed with the action name below as the tag.
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(url,
                    postBody, authorization, MciResult.class, mWebService,
                    mWebService);
            mRequest.setTIMEOUT(30 * 1000);
            // Zero retries with a 30-second timeout, so a slow post fails once through onFailed
            // rather than being sent again.
            mRequest.setDEFAULT_MAX_RETRIES(0);
            mRequest.setActionName(METHOD_PostWorkDiary);
            mRequest.doRequest();

        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (METHOD_PostWorkDiary.equals(mTag)) {
            dimissDialog();
            // The reply content is expected to be a Boolean. When it is false, only the dialog and
            // the loading flag are reset and the screen stays open for another attempt.
            boolean success = (Boolean) response.getContent();
            if (success) {
                showToast("提交成功");
                //发广播刷新工作日志列表
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
                        .getInstance(this);
                // Local broadcast with action "diary.fresh", sent just before finishing so that
                // any registered list screen can reload.
                Intent intent = new Intent("diary.fresh");
                mLocalBroadcastManager.sendBroadcast(intent);
                finish();
                isLoading = false;
            } else {
                isLoading = false;
            }

        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        // Resetting the flag first allows the user to retry; a null message dismisses the dialog
        // without a toast.
        isLoading = false;
        dimissDialog();
        if (errorMsg != null) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.diaryadd_Btn:
                if (ValidateData()) {
                    PostWorkDiary();

                }
                break;
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    /**
     * Stores the trimmed checks' source text in the title and content fields that PostWorkDiary
     * reads, so it must run first.
     */
    private boolean ValidateData() {
        title = etTitle.getText().toString();
        if (StringUtils.isEmpty(title.trim())) {
            // A blank title falls back to the field's hint before validation; if the hint is also
            // blank, the empty-title message follows.
            title = etTitle.getHint().toString();
        }
        if (StringUtils.isEmpty(title.trim())) {
            ToastUtils.showMessage("日志标题不能为空");
            return false;
        } else if (title.trim().length() > 15) {
            ToastUtils.showMessage("日志标题过长");
            return false;
        }
        content = etContent.getText().toString();
        // The trimmed content must be longer than two characters: "ab" (length 2) is rejected and
        // "abc" (length 3) passes.
        if (StringUtils.isEmpty(content.trim()) || content.trim().length()  <=2) {
            ToastUtils.showMessage("日志内容不能少于2个字");
            return false;
        }
        return true;
    }

    /**
     * Builds the upload list from bmpZipList, skipping placeholders. Paths whose file is missing
     * or whose encoding comes back empty are dropped without a message, so the result can hold
     * fewer images than the grid shows.
     */
    private ArrayList<String> pathList() {
        pathList = new ArrayList<String>();
        for (String path : bmpZipList) {
            if (path.contains("default")) {
                continue;
            }
            try {
                String picture = BitmapUtils.bitmapToString(BitmapUtils.decodeUri(path));
                if (!TextUtils.isEmpty(picture)) {
                    pathList.add(picture);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pathList;
    }

    private void showChoiceWin() {

        final GetPhotoView getPhotoView = new GetPhotoView(this,
                getResources().getString(R.string.select_from_camera),
                getResources().getString(R.string.select_from_storage));
        getPhotoView.show();

        getPhotoView.getPhotoByCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromCamera();
                getPhotoView.dismiss();
            }
        });

        getPhotoView.getPhotoByStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromGallery();
                getPhotoView.dismiss();

            }
        });
    }

    private void takePhotoFromCamera() {

        // The capture is written to the shared camera folder on external storage, so nothing is
        // launched unless that storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
                    + getPhotoFileName());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, CAMERA_CAPTURE);
        } else {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Quoted 'IMG' is literal text, giving names like "IMG_" + eight date digits + "_" + six
        // time digits + ".jpg", unique per second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void takePhotoFromGallery() {
        Intent intent = new Intent(this, AlbumMultiSelectActivity.class);
        Bundle bundle = new Bundle();
        // Sends only the real paths already chosen, plus the cap of 4. The album screen returns
        // its full selection under "dataList", and that selection replaces the grid contents.
        bundle.putStringArrayList("dataList", getIntentArrayList(bmpZipList));
        bundle.putInt("PhotoCount", 4);
        intent.putExtras(bundle);
        startActivityForResult(intent, CAMERA_SELECT);
    }

    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
        ArrayList<String> tDataList = new ArrayList<String>();
        for (String s : dataList) {
            if (!s.contains("default"))
                tDataList.add(s);
        }
        return tDataList;
    }

    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Looks up the file-system path in the media DATA column. With no cursor it falls back to
        // the URI's own path, and with an empty cursor it returns null.
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    private void reSetDefaultBmp(String img_path) {
        // Rebuilds the list as existing real paths plus the new one. For example, 2 existing + 1
        // new = 3, so a placeholder is appended (4 cells); 3 + 1 = 4 leaves no placeholder, and
        // the next tap on the last cell shows the limit message.
        ArrayList<String> tBmpZipList = getIntentArrayList(bmpZipList);
        tBmpZipList.add(img_path);
        if (tBmpZipList.size() < 4)
            tBmpZipList.add("camera_default");

        GVAdapter.addList(tBmpZipList);

        Log.v("reSetDefaultBtmp", img_path + " ===> " + "");

    }

    public String getRealPathFromURIByManagedQuery(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Same lookup as getRealPathFromURI but through the activity-managed query; the cursor is
        // closed here only below API 14.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        int actual_image_column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String res = cursor.getString(actual_image_column_index);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_CAPTURE:
                String img_path = null;
                // Some camera apps return an intent with a content URI and others return none. A
                // missing URI or intent falls back to photoFile, the file passed as EXTRA_OUTPUT.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        uri = Uri.fromFile(photoFile);
                    }
                    Log.v("CAMERA_CAPTURE", uri.toString());
                    // Below API 17 the path is resolved with the managed-query variant; otherwise
                    // the content resolver is queried directly.
                    if (Integer.parseInt(Build.VERSION.SDK) < 17) {
                        img_path = getRealPathFromURIByManagedQuery(uri);
                    } else {
                        img_path = getRealPathFromURI(uri);
                    }

                } else {
                    img_path = photoFile.getPath();
                    if (img_path != null)
                        Log.v("CAMERA_CAPTURE 2", img_path);
                }

                // The result code is not checked. A cancelled capture is filtered out because the
                // target file then does not exist or is empty, so nothing is added.
                if (img_path != null && img_path != ""
                        && new File(img_path).exists() && new File(img_path).length() != 0) {
                    reSetDefaultBmp(img_path);
                }
                break;
            case CAMERA_SELECT:
                if (data != null) {
                    ArrayList<String> tDataList = (ArrayList<String>) data
                            .getExtras().getSerializable("dataList");
                    if (tDataList != null) {
                        // The album result replaces the whole grid; a placeholder is appended only
                        // when fewer than four images came back.
                        if (tDataList.size() < 4)
                            tDataList.add("camera_default");
                        GVAdapter.addList(tDataList);
                    }
                }
                break;
        }
    }

}
