/*
 * Wraps a cancelable, bottom-aligned Dialog that holds a title, a comment EditText and a send
 * button. The constructor stores the activity, window width, title and a PriorityListener, then
 * builds the dialog at once; show() places it on screen. Pressing send trims the typed text and
 * passes it, with the FHomeworkState field, to the OnSendCommentListener set through
 * setOnSendCommentClick.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.StringUtils;

public class WorkManagerDetailCommentDialog implements View.OnClickListener {

    private Dialog mDialog;

    Activity mContext;
    /**
     * Pixel width applied to the dialog window each time it is shown.
     */
    int width;
    private TextView tvTitle;
    private String title;

    private ProgressDialog progressDialog;
    // 自定义监听器
    private OnSendCommentListener onSendCommentClick;
    int type;
    private EditText etCommentContent;

    private int FHomeworkState;
    private ImageButton ibCommentSend;
    private PriorityListener listener;

    public OnSendCommentListener getOnSendCommentClick() {
        return onSendCommentClick;
    }

    public void setOnSendCommentClick(OnSendCommentListener onSendCommentClick) {
        this.onSendCommentClick = onSendCommentClick;
    }

    public WorkManagerDetailCommentDialog(Activity context, int allwighth, String titile, PriorityListener listener) {

        this.mContext = context;
        this.width = allwighth;
        this.title = titile;
        this.listener = listener;
        init();
    }

    public void init() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.work_manager_comment_dialog_layout, null);

        mDialog = new Dialog(mContext, R.style.common_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        tvTitle = (TextView) view.findViewById(R.id.work_manager_comment_dialog_tv);
        etCommentContent = (EditText) view.findViewById(R.id.work_manager_comment_dialog_content);
        ibCommentSend = (ImageButton) view.findViewById(R.id.work_manager_comment_send);

        ibCommentSend.setOnClickListener(this);
        mDialog.setContentView(view);

        // A null or empty title leaves whatever text the layout defines.
        if (title != null && !StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

    }

    public void dismiss() {

        mDialog.dismiss();
    }

    public void show() {

        mDialog.show();
        // On every show the window is moved to the bottom, given the lawyermystyle animation and
        // sized to the stored width.
        Window mWindow = mDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.lawyermystyle);
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = width;
        mDialog.getWindow().setAttributes(lp);

    }

    @SuppressWarnings("unused")
    public boolean check() {

        return true;
    }

    public interface OnSendCommentListener {

        void OnOnSendCommentClick(String content, int state);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_manager_comment_send:
                {
                    String content = etCommentContent.getText().toString().trim();
                    // onSendCommentClick must be set before send is tapped, or this call throws a
                    // NullPointerException; an empty comment is still passed on as an empty
                    // string.
                    onSendCommentClick.OnOnSendCommentClick(content, FHomeworkState);
                }
                break;
            default:
                break;

        }

    }

    public void setEditext(String content) {
        // null clears the box instead of being passed to setText.
        if (content == null) {
            etCommentContent.setText("");
        } else {
            etCommentContent.setText(content);
        }

    }

}
