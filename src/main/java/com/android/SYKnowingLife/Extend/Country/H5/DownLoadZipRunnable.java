/*
 * Downloads a zip archive and unpacks it into a jsFrameWork folder under the output directory,
 * then reports the result through OnZipFinished. run only passes a FileRequest to KLApplication's
 * addRequest. The request's response listener writes the bytes to tmp.zip and hands that file to
 * unzip, which extracts each file entry and then deletes the archive. A malformed URL, a request
 * error and any I/O or zip exception each end in onZipSuccess(false) with an empty path. Success
 * passes the absolute path of the extraction folder.
 */
package com.android.SYKnowingLife.Extend.Country.H5;

import com.android.SYKnowingLife.Base.Net.WebService.FileRequest;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.KLApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class DownLoadZipRunnable implements Runnable {
    private static String TAG = "BaseWebViewActivity";
    private String outPath;
    private String zipPath;
    private URL zipURL;
    private FileOutputStream mOutputStream;
    private File mFile;
    private OnZipFinished onZipFinished;

    private int offset = 1024;

    public DownLoadZipRunnable(String zipPath, String outPath, OnZipFinished onZipFinished) {
        this.outPath = outPath;
        this.zipPath = zipPath;
        this.onZipFinished = onZipFinished;
        // If the URL cannot be parsed, failure is reported while the object is still being built,
        // and mFile stays null; the null checks in unzip allow for this.
        try {
            zipURL = new URL(zipPath);
            String fileName = new File(zipURL.getFile()).getName();
            mFile = new File(outPath + "/" + fileName);
        } catch (MalformedURLException e) {
            onZipSuccess(false);
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
//获取连接
        FileRequest request = new FileRequest(zipPath, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(Object mTag, byte[] response) {
                // The download always goes to tmp.zip in outPath. This local hides the mFile
                // field, and it is this file that unzip extracts and deletes.
                File mFile = new File(outPath + "/tmp.zip");
                try {
                    int length = response.length;
                    if (mFile.exists() && length == mFile.length()) {
                        mFile.delete();
                        // 判断文件是否已存在，根据文件长度判断文件是否相同
                        LogUtil.d(TAG, "file " + mFile.getName() + " already exits!!");
                    }
                    mOutputStream = new FileOutputStream(mFile);
                    // copy closes mOutputStream itself and returns the bytes written, or -1 after
                    // a write error; here the count is only logged.
                    int bytesCopied = copy(response, mOutputStream);
                    LogUtil.e(TAG, "Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
                    mOutputStream.close();
                    LogUtil.e(TAG, "Download zip Finished:"+System.currentTimeMillis());
                    // unzip reports the final outcome, so no success callback is made here.
                    unzip(mFile, outPath + "/jsFrameWork", true);
                } catch (FileNotFoundException e) {
                    onZipSuccess(false);
                    e.printStackTrace();
                } catch (IOException e) {
                    onZipSuccess(false);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Object tag, VolleyError error) {
                onZipSuccess(false);
            }
        });
        KLApplication.getInstance_2().addRequest(request);
    }

    /**
     * Copies until end of stream, so 2500 bytes move as 1024, 1024 and 452 and the method returns
     * 2500. An IOException makes the result -1, and both streams are closed in every case.
     */
    private int copy(BufferedInputStream input, OutputStream output) {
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
            count = -1;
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

    private int copy(byte[] input, OutputStream output) {
        ByteArrayInputStream mByteArrayInputStream = new ByteArrayInputStream(input);
        BufferedInputStream in = new BufferedInputStream(mByteArrayInputStream, offset);
        return copy(in, output);
    }

    /**
     * Directory entries are skipped because each file's parent folders are created as needed; the
     * return value is the total bytes written.
     */
    private long unzip(File inputFile, String outDir, boolean replaceAll) {
        File outputDir = new File(outDir);
        long extractedSize = 0L;
        Enumeration<ZipEntry> entries;
        ZipFile zip = null;
        try {
            zip = new ZipFile(inputFile);
            getOriginalSize(zip);
            entries = (Enumeration<ZipEntry>) zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    // With outDir /data/app/jsFrameWork, entry ../x.js resolves to /data/app/x.js,
                    // lacks the prefix /data/app/jsFrameWork/ and is skipped. The trailing
                    // separator also stops a sibling such as /data/app/jsFrameWorkOld from
                    // matching.
                    File desFile = new File(outputDir, entry.getName());
                    // skip entries that would be written outside the output directory
                    if (!desFile.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (!desFile.getParentFile().exists()) {
                        desFile.getParentFile().getAbsolutePath();
                        LogUtil.e(TAG, "make=" + desFile.getParentFile().getAbsolutePath());
                        desFile.getParentFile().mkdirs();
                    }
                    LogUtil.e(TAG, "解压文件:" + desFile.getName() + " file size:" + desFile.length());
                    FileOutputStream fos = new FileOutputStream(desFile);

                    BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(entry));
                    int count = copy(bis, fos);
                    // A failed copy becomes an IOException, so the catch below reports failure and
                    // later entries are not extracted.
                    if (count < 0) {
                        throw new IOException("failed to extract " + entry.getName());
                    }
                    extractedSize += count;
                    fos.close();
                }
            }
            if (mFile != null && mFile.exists()) {
                mFile.delete();
            }
            LogUtil.e(TAG, "zip extractor successfully. " + outputDir);
            onZipSuccess(true, outputDir.getAbsolutePath());
        } catch (ZipException e) {
            onZipSuccess(false);
            e.printStackTrace();
        } catch (IOException e) {
            onZipSuccess(false);
            e.printStackTrace();
        } finally {
            // Cleanup runs on success and failure alike, but only once the archive was opened, and
            // it deletes tmp.zip and the file held in the mFile field. If new ZipFile throws, zip
            // is null and tmp.zip stays on disk.
            if (zip != null) {
                try {
                    zip.close();
                    inputFile.delete();
                    if (mFile != null && mFile.exists()) {
                        mFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return extractedSize;
    }

    /**
     * Failure always carries an empty path, and with no listener set the outcome is dropped.
     */
    private void onZipSuccess(boolean isSuccess) {
        onZipSuccess(isSuccess, "");
    }
    private void onZipSuccess(boolean isSuccess,String parentFile) {
        if (onZipFinished != null) {
            onZipFinished.onZipFinished(isSuccess,parentFile);
        }
    }

    /**
     * Sums the uncompressed sizes of entries whose size is known; ZipEntry.getSize returns -1 when
     * unknown, so sizes 100, -1 and 50 give 150.
     */
    private long getOriginalSize(ZipFile file) {
        Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) file.entries();
        long originalSize = 0l;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();

            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }


    public interface OnZipFinished {
        public void onZipFinished(boolean isSuccess,String parentPath);
    }

}
