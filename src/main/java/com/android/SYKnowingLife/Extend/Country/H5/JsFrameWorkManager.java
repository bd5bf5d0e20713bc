/*
 * Keeps a local folder of JavaScript files and runs them inside a WebView, updating the folder
 * from a server. getInstance returns one shared instance and fills APPS_ROOT_DIR/jsFrameWork from
 * bundled assets when that folder is empty. checkVersionUpdate sends the saved version to
 * H5ZipVersion/GetLastedVersion; if a zip path comes back, it runs a DownLoadZipRunnable on a new
 * thread with this object as callback. onZipFinished then saves the folder path and version and
 * tells the OnJsFrameworkReady listener.
 */
package com.android.SYKnowingLife.Extend.Country.H5;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebView;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Core.Utils.FileAccessor;
import com.android.SYKnowingLife.Core.Utils.FileService;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class JsFrameWorkManager implements DownLoadZipRunnable.OnZipFinished {
    private static final String jsFrameWorkPath="jsFrameWork";
    private static final String KEY_LASTSYNCTIME = "LASTSYNCTIME";
    private static final String KEY_JSFRAMEWORK = "JSFRAMEWORK";
    private static final String TAG = "JsFrameWorkManager";
    private static JsFrameWorkManager mInstance;
    /**
     * Static and replaced on every getInstance call, so assets and the web service use the most
     * recent caller's context.
     */
    private static Context mContext;
    private WebService mWebService;
    private boolean isLoading=false;
    private String pendingZipVersion;
    private int offset=1024;
    private OnJsFrameworkReady onJsFrameworkReady;

    public static JsFrameWorkManager getInstance(Context mContext) {
        FileAccessor.initFileAccess();
        JsFrameWorkManager.mContext = mContext;
        if (mInstance == null) {
            mInstance = new JsFrameWorkManager();
        }
        mInstance.copyFromAssets(FileAccessor.APPS_ROOT_DIR+"/"+jsFrameWorkPath);
        return mInstance;
    }
    /**
     * Copies every asset under jsFrameWork only when parentPath is empty or missing; an
     * IOException stops the loop and leaves files already copied in place.
     */
    private void copyFromAssets(String parentPath) {
        if (!checkFileExsit(parentPath)) {
            File file=new File(parentPath);
            file.mkdirs();
            AssetManager mAssetManager=mContext.getResources().getAssets();
             String[] fileNames;
            try {
                fileNames = mAssetManager.list(jsFrameWorkPath);
                for (String path : fileNames) {
                   InputStream mInputStream= mAssetManager.open(jsFrameWorkPath+"/"+path);
                   File mFile=new File(parentPath+"/"+path);
                   copy(mInputStream, new FileOutputStream(mFile));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * True only for a folder with at least one entry, since listFiles gives null for a missing
     * path or a plain file.
     */
    public boolean checkFileExsit(String parentPath){
        File file=new File(parentPath);
        File[] files=file.listFiles();
        return files==null||files.length==0?false:true;
    }

    public void checkVersionUpdate() {
        // isLoading blocks a second check until the current one ends through a failure, an empty
        // answer or onZipFinished.
        if(isLoading){
            return;
        }
        // An empty local folder resets the saved version to "0", so the request below sends
        // zipVersion "0" rather than the version of files no longer on disk.
        if(!checkFileExsit(FileAccessor.APPS_ROOT_DIR+"/"+jsFrameWorkPath)){
            SharedPreferencesUtil.setStringValueByKey(KEY_LASTSYNCTIME, "0");
        }
        LogUtil.e(TAG, "check version start.");
        isLoading=true;
        if (mWebService == null) {
            mWebService = new WebService(mContext, new WebService.NetListener() {
                @Override
                public void onSuccess(String mTag, MciResult response) {
                    if (mTag.equals("H5ZipVersion/GetLastedVersion")) {
                        Type mType = new TypeToken<BaseWebViewActivity.ZipVersion>() {

                        }.getType();
                        RequestHelper.pharseZipResult(response, mType);
                        BaseWebViewActivity.ZipVersion mZipVersion = (BaseWebViewActivity.ZipVersion) response.getContent();
                        // No zip path means nothing new to fetch, which counts as ready.
                        if (mZipVersion == null || StringUtils.isEmpty(mZipVersion.getZipPath())) {
                            if(onJsFrameworkReady!=null){
                                onJsFrameworkReady.onJsFrameworkReady(true);
                            }
                            isLoading=false;
                            return;
                        }
                        String outPath = FileAccessor.APPS_ROOT_DIR;
                        LogUtil.e(TAG, "Download zip Start:"+System.currentTimeMillis());
                        // The version is held here and saved only by a successful onZipFinished,
                        // so a failed download leaves the saved version unchanged and the next
                        // check asks again.
                        pendingZipVersion = mZipVersion.getZipVersion();
                        // The runnable extracts into APPS_ROOT_DIR/jsFrameWork, the same folder
                        // copyFromAssets fills.
                        new Thread(new DownLoadZipRunnable(mZipVersion.getZipPath(), outPath, JsFrameWorkManager.this)).start();
                    }
                }

                @Override
                public void onFailed(String mTag, String errorMsg) {
                    if (mTag.equals("H5ZipVersion/GetLastedVersion")) {
                        if(onJsFrameworkReady!=null){
                            onJsFrameworkReady.onJsFrameworkReady(false);
                        }
                        isLoading=false;
                    }
                }
            });
        }
        String version =SharedPreferencesUtil.getStringValueByKey(KEY_LASTSYNCTIME, "0");
        String[] keys = new String[]{"appType", "zipVersion"};
        Object[] values = new Object[]{"CYKX", version};
        String url = RequestHelper.appendNewApiUrl("H5ZipVersion/GetLastedVersion");
        String authorization = SharedPreferencesUtil.getStringValueByKey(
                "Token", "");
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
                url, RequestHelper.getJsonParamByObject(keys, values), authorization,
                MciResult.class, mWebService, mWebService);
        mRequest.setActionName("H5ZipVersion/GetLastedVersion");
        mRequest.doRequest();
    }
    public boolean isLoading() {
        return isLoading;
    }
    public void injectJsFramework(WebView mWebView) {
        // Only the path saved after a successful download is read; the asset copy made by
        // getInstance is not stored under this key, so nothing is injected before the first
        // download.
        String parentPath = SharedPreferencesUtil.getStringValueByKey(KEY_JSFRAMEWORK, null);
        if(!StringUtils.isEmpty(parentPath)) {
            File file=new File(parentPath);
            File[] files=file.listFiles();
            long time1 = System.currentTimeMillis();
            if(files!=null) {
                // Each file's full text runs as a javascript: URL; listFiles gives no guaranteed
                // order, so the files may run in any order.
                for(File f:files){
                    String javaScript = FileService.readStringFromFile(f);
                    mWebView.loadUrl("javascript:" + javaScript);
                }
            }
            // injectFinish() is called only when at least one file was injected.
            if(!(files==null||files.length==0)) {
                long time2 = System.currentTimeMillis();
                LogUtil.e(TAG, "onPageLoadFinished: inject finish " + (time2 - time1) + "ms");
                mWebView.loadUrl("javascript:injectFinish()");
            }
        }
     
    }
    @Override
    public void onZipFinished(boolean isSuccess,String parentPath) {
        // The path and the pending version are saved together before the listener is told.
        if(isSuccess){
            SharedPreferencesUtil.setStringValueByKey(KEY_JSFRAMEWORK,parentPath);
            SharedPreferencesUtil.setStringValueByKey(KEY_LASTSYNCTIME, pendingZipVersion);
            if(onJsFrameworkReady!=null){
                onJsFrameworkReady.onJsFrameworkReady(true);
            }
        }else{
            if(onJsFrameworkReady!=null){
                onJsFrameworkReady.onJsFrameworkReady(false);
            }
        }
        // Cleared on both outcomes so the next checkVersionUpdate can run.
        isLoading=false;
    }
    public interface OnJsFrameworkReady{
        public void onJsFrameworkReady(boolean isSuccess);
    }
    public void setOnJsFrameworkReady(OnJsFrameworkReady onJsFrameworkReady){
        this.onJsFrameworkReady=onJsFrameworkReady;
    }
    /**
     * Copies in offset-sized chunks and closes both streams in every case. After an IOException it
     * returns the bytes written so far, not an error code.
     */
    private int copy(InputStream input, OutputStream output) {
        byte[] buffer = new byte[offset];
        BufferedOutputStream out = new BufferedOutputStream(output, offset);
        int count = 0, n = 0;
        try {
            while ((n = input.read(buffer, 0, offset)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

}
