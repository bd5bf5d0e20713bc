/*
 * Dial-pad screen: each key press appends a character to a StringBuilder that is copied into the
 * number TextView, and that view's text watcher switches between the own-number hint and a contact
 * list filtered through a T9Adapter built from T9Service.listContact. The call key starts a phone
 * call with the shown number, and the keypad toggle hides or shows the key grid together with the
 * call and delete buttons. The title bar's left button closes the screen and its right button
 * opens the favourites screen for logged-in users or asks them to log in. A broadcast receiver is
 * registered in onStart and unregistered in onStop, so it listens only while the screen is
 * started.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Extend.Contact.Adapter.T9Adapter;
import com.android.SYKnowingLife.Extend.Contact.DownLoadTask.T9Service;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

/**
 * Description::联系人拨号主页面
 */
public class ContactCallFragmentActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {

    /**
     * 我的收藏
     */
    private Button myCollect;
    /**
     * 拨号面板控制
     */
    private ImageView ivKbDisCtrl;
    private ImageView myCallBtn;


    /**
     * 拨打电话
     */
    private ImageView ivMakeCall;

    /**
     * 删除拨号号码
     */
    private ImageView ivCallNumDel;

    /**
     * 拨号盘
     */
    private LinearLayout tlKeyNumber;

    /**
     * 键盘的ID
     */
    private ImageView key;
    /**
     * Resource IDs of the twelve keypad keys, in order 1 to 9, then 0, then l and r, which onClick
     * maps to '*' and '#'; initNumberKeyboard walks this array to attach the click listener.
     */
    private int[] keyID;
    /**
     * Holds the typed number; setTextView and the delete key edit it first and then copy it whole
     * into phoneNumberInput, which fires onTextChanged.
     */
    private StringBuilder inputPhoneNumber;
    /**
     * 输入的号码
     */
    private TextView phoneNumberInput;

    /**
     * 联系人展示
     */

    private T9Adapter adapter;
    /**
     * 拨号校友
     */
    private ListView lvContact;
    /**
     * 搜索结果 提示
     */
    private TextView tvPhoneHide;
    /**
     * 自己的号码
     */
    private ImageView ivNumber;

    /**
     * Created on the first onStart and reused by every later onStart.
     */
    private IntentFilter filter_system;

    /**
     * Listens for the "contact_initialized" broadcast while registered between onStart and onStop.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("contact_initialized")) {

            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (null == filter_system) {
            filter_system = new IntentFilter();
        }
        filter_system.addAction("contact_initialized");
        // Paired with the unregisterReceiver call in onStop.
        registerReceiver(receiver, filter_system);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration made in the matching onStart, so the receiver is not left
        // registered while the screen is stopped.
        this.unregisterReceiver(receiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be loaded before initView looks up its views.
        loadContentView(R.layout.main_call_fragment);
        setProgressBarVisibility(false);
        setContentLayoutVisible(true);
        setTitleBarVisible(true);
        setTitleBarText("", "拨号", "收藏");
        showTitleBar(true, true, true);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        // initData must run first because initNumberKeyboard reads keyID; with the order swapped,
        // keyID would still be null when the loop reads its length.
        initData();
        initView();
    }

    private void initData() {
        inputPhoneNumber = new StringBuilder();
        keyID = new int[]{R.id.number_keyboard_iv_key_1,
                R.id.number_keyboard_iv_key_2, R.id.number_keyboard_iv_key_3,
                R.id.number_keyboard_iv_key_4, R.id.number_keyboard_iv_key_5,
                R.id.number_keyboard_iv_key_6, R.id.number_keyboard_iv_key_7,
                R.id.number_keyboard_iv_key_8, R.id.number_keyboard_iv_key_9,
                R.id.number_keyboard_iv_key_0, R.id.number_keyboard_iv_key_l,
                R.id.number_keyboard_iv_key_r};
    }

    /**
     * 页面的控件初始化
     */
    private void initView() {
        ivNumber = (ImageView) findViewById(R.id.number_keybroad_iv);
        phoneNumberInput = (TextView) findViewById(R.id.main_call_fragment_phone_number_input);
        // Attached before any key can be pressed, so every setText from the keypad drives
        // onTextChanged and the list filtering.
        phoneNumberInput.addTextChangedListener(this);
        ivKbDisCtrl = (ImageView) findViewById(R.id.number_keyboard_iv_key_pressed);
        ivKbDisCtrl.setOnClickListener(this);
        ivMakeCall = (ImageView) findViewById(R.id.number_keyboard_iv_key_call);
        ivMakeCall.setOnClickListener(this);
        ivCallNumDel = (ImageView) findViewById(R.id.number_keyboard_iv_key_delete);
        ivCallNumDel.setOnClickListener(this);
        tlKeyNumber = (LinearLayout) findViewById(R.id.number_keyboard_tl_key_grid);
        //初始化数字键盘
        initNumberKeyboard();
        //联系人
        lvContact = (ListView) findViewById(R.id.main_call_fragment_lv_contact);
        tvPhoneHide = (TextView) findViewById(R.id.main_call_fragment_phone_number_input_hind);
    }

    /**
     * key is reused as a scratch field; after the loop it holds the last key, the '#' key.
     */
    private void initNumberKeyboard() {
        for (int i = 0; i < keyID.length; i++) {
            key = (ImageView) findViewById(keyID[i]);
            key.setOnClickListener(this);
        }
    }


    /**
     * 拨号面板
     */
    private void keyboardStyle(boolean b) {
        // true also disables the call and delete buttons and switches them to their _p images, so
        // neither can be used while the grid is hidden; false re-enables both and restores the _n
        // images.
        if (b) {//隐藏键盘
            ivKbDisCtrl.setImageResource(R.drawable.btn_dial_pad_p);
            ivMakeCall.setEnabled(false);
            ivMakeCall.setImageResource(R.drawable.btn_dial_cll_p);
            ivCallNumDel.setEnabled(false);
            ivCallNumDel.setImageResource(R.drawable.btn_dial_del_p);
            tlKeyNumber.setVisibility(View.GONE);
        } else {
            ivMakeCall.setEnabled(true);
            ivCallNumDel.setEnabled(true);
            ivKbDisCtrl.setImageResource(R.drawable.btn_dial_pad_n);
            ivMakeCall.setImageResource(R.drawable.btn_dial_cll_n);
            ivCallNumDel.setImageResource(R.drawable.btn_dial_del_n);
            tlKeyNumber.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.number_keyboard_iv_key_pressed:

                // Any state other than VISIBLE counts as hidden, so one tap always flips the grid
                // to the other state.
                if (tlKeyNumber.getVisibility() == View.VISIBLE) {
                    keyboardStyle(true);
                } else {
                    keyboardStyle(false);
                }
                break;

            case R.id.number_keyboard_iv_key_delete:// 删除已拨号码
                // On an empty buffer index is -1 and nothing changes; with "123", index is 2 and
                // removing it leaves "12".
                int index = inputPhoneNumber.length() - 1;
                if (index >= 0) {
                    inputPhoneNumber.deleteCharAt(index);
                    phoneNumberInput.setText(inputPhoneNumber.toString());
                }
                break;
            case R.id.number_keyboard_iv_key_call:// 拨打电话
                //确定打电话的号码
                String phoneNum = phoneNumberInput.getText().toString();
                //设置些的 Intent
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phoneNum)));
                // The number is read from the TextView, which mirrors the buffer; Uri.encode turns
                // '#' into %23 so it stays in the tel URI, and an empty input still launches the
                // call intent with "tel:". ACTION_CALL needs the CALL_PHONE permission.
                startActivity(intent);
                break;

            // Each key appends exactly one character through setTextView.
            case R.id.number_keyboard_iv_key_1:
                setTextView("1");
                break;
            case R.id.number_keyboard_iv_key_2:
                setTextView("2");
                break;
            case R.id.number_keyboard_iv_key_3:
                setTextView("3");
                break;
            case R.id.number_keyboard_iv_key_4:
                setTextView("4");
                break;
            case R.id.number_keyboard_iv_key_5:
                setTextView("5");
                break;
            case R.id.number_keyboard_iv_key_6:
                setTextView("6");
                break;
            case R.id.number_keyboard_iv_key_7:
                setTextView("7");
                break;
            case R.id.number_keyboard_iv_key_8:
                setTextView("8");
                break;
            case R.id.number_keyboard_iv_key_9:
                setTextView("9");
                break;
            case R.id.number_keyboard_iv_key_l:
                setTextView("*");
                break;
            case R.id.number_keyboard_iv_key_0:
                setTextView("0");
                break;
            case R.id.number_keyboard_iv_key_r:
                setTextView("#");
                break;

            // Clicks from any other view are ignored.
            default:

                break;

        }

    }

    /**
     * Replaces the whole text instead of appending to it, so the view always equals the buffer;
     * for example, buffer "12" plus "3" sets "123".
     */
    private void setTextView(String text) {
        inputPhoneNumber.append(text);
        phoneNumberInput.setText(inputPhoneNumber.toString());
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {

    }


    @Override
    public void onLeftClick() {

        // The title bar's back button simply closes this screen.
        this.finish();

    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        // The right title button, labelled 收藏, opens the favourites screen only for a logged-in
        // user; otherwise the application shows its login prompt.
        if (UserUtil.getInstance().isLogin()) {
            Intent intentMemberCollect = new Intent();
            intentMemberCollect.setClass(this, SiteUserMemberCollectActivity.class);
            startActivity(intentMemberCollect);
        } else {
            KLApplication.getInstance_2().pleaseLogin(this);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * 文字输入正在变化时 列表匹配
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // 如果输入框不为空 自己的号码不显示  联系人显示
        if (charSequence.length() > 0) {
            // Non-empty input hides the hint and the own-number image and shows the contact list;
            // empty input reverses all three.
            tvPhoneHide.setVisibility(View.GONE);
            ivNumber.setVisibility(View.GONE);
            lvContact.setVisibility(View.VISIBLE);
        } else {
            tvPhoneHide.setVisibility(View.VISIBLE);
            ivNumber.setVisibility(View.VISIBLE);
            lvContact.setVisibility(View.GONE);
        }
        // With no contacts loaded, the own-number image is shown even when there is input,
        // overriding the branch above.
        if (T9Service.listContact == null || T9Service.listContact.size() < 1) {
            ivNumber.setVisibility(View.VISIBLE);
        } else {
            // The adapter is built once, on the first text change after contacts exist, and
            // assignment is called only here, so it receives the list a single time.
            if (adapter == null) {
                ivNumber.setVisibility(View.GONE);
                adapter = new T9Adapter(this);
                adapter.assignment(T9Service.listContact);
                lvContact.setAdapter(adapter);
                lvContact.setTextFilterEnabled(true);
            }
            // Runs on every change, including the change back to empty after a delete; Android's
            // Filter does the matching on a worker thread and publishes the results later.
            adapter.getFilter().filter(charSequence);
        }


    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
