/*
 * Shows details of the current song: village name, singer, lyrics, composer and a description that
 * can be expanded, plus a link to the song's village. onResume, and each "chagemusic" broadcast
 * while the fragment is visible, call setDate. setDate renders from the cached SongsInfo when its
 * id matches MusicUtil.music and otherwise requests VillageSongs/GetSongsInfo. onSuccess and
 * onFailed store the reply, or a placeholder carrying only the song id, in info and render again,
 * so later renders of the same song find it in the cache.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.android.SYKnowingLife.Extend.Country.music.bean.SongsInfo;
import com.android.SYKnowingLife.Extend.Country.music.webEntity.MusicWebParam;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MusicInfoFragment extends BaseFragment {

    private View view;
    private TextView mtvCountry, mtvSinger, mtvComposer,mtvTitle;
    private ImageView mivSpread;
    private TextView mtvContent;
    private LinearLayout mllCountry;
    /**
     * One-entry cache of the last lookup; its id decides whether setDate can render or must fetch.
     */
    private SongsInfo info;
    private String[] actions = new String[] {
            "chagemusic" };//配置动态广播过滤器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(actions);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.musicinfo, container, false);
        initView();
        return view;
    }
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // isVisible comes from BaseFragment; changes missed while hidden are picked up by
        // onResume, which calls setDate unconditionally.
        if("chagemusic".equals(intent.getAction())&&isVisible)
        {
            setDate();
        }
    }
    private void initView() {
        mtvTitle=(TextView)view.findViewById(R.id.mi_title);
        mtvCountry = (TextView) view.findViewById(R.id.mi_country);
        mtvSinger = (TextView) view.findViewById(R.id.mi_singer);
        mtvContent = (TextView) view.findViewById(R.id.mi_count);
        mivSpread = (ImageView) view.findViewById(R.id.mi_Spread);
        mllCountry = (LinearLayout) view.findViewById(R.id.mi_country_ll);
        mtvComposer = (TextView) view.findViewById(R.id.mi_mi_Composer);
        mivSpread.setOnClickListener(this);
        mllCountry.setOnClickListener(this);

    }
    @Override
    public void onResume() {
        super.onResume();
        setDate();

    }


    @Override
    public void onLeftClick() {

    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void lazyLoad() {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.mi_Spread://展开
                // Toggles the description: a single laid-out line is expanded, anything longer is
                // collapsed to one line.
                if(mtvContent.getLineCount()==1)
                {
                    mtvContent.setSingleLine(false);
                }else
                {
                    mtvContent.setSingleLine();
                }

                break;
            case R.id.mi_country_ll:
                // Opens the village page only for a song with a non-empty village id that is not
                // the all-zero GUID.
                if(!StringUtils.isEmpty(MusicUtil.music.getFVID())&&!"00000000-0000-0000-0000-000000000000".equals(MusicUtil.music.getFVID()))
                {
                    Intent intent=new Intent(getActivity(), VillageDetailsActivity.class);
                    intent.putExtra("id",MusicUtil.music.getFVID());
                    getActivity().startActivity(intent);
                }
                break;
        }
    }
    private void setDate()
    {
        mtvCountry.setText(MusicUtil.music.getFVName());
        // A cache hit renders at once, substituting "<未知>" for null fields; a miss leaves the old
        // text shown and fires an asynchronous request whose callback renders later.
        if(info!=null&&info.getId().equals(MusicUtil.music.getId())) {
            // mtvTitle receives the FSinger value and mtvSinger the FLyrics value.
            mtvTitle.setText(info.getFSinger()==null?"<未知>":info.getFSinger());
            mtvSinger.setText(info.getFLyrics()==null?"<未知>":info.getFLyrics());
            mtvComposer.setText(info.getFComposer()==null?"<未知>":info.getFComposer());
            mtvContent.setText(info.getFContent()==null?"<未知>":info.getFContent());
        }else
        {
            getGetSongsInfo(MusicUtil.music.getId());
        }
    }
    private void setEmptyDate()
    {
        // Concatenating "" makes a null village name show as the text null.
        mtvCountry.setText(MusicUtil.music.getFVName()+"");
        if(info!=null&&info.getId().equals(MusicUtil.music.getId())) {
            mtvTitle.setText("<未知>");
            mtvSinger.setText("<未知>");
            mtvComposer.setText("<未知>");
            mtvContent.setText("<未知>");
        }else
        {
            getGetSongsInfo(MusicUtil.music.getId());
        }
    }

    private void getGetSongsInfo(String fsid) {
        // The song id is the only argument, paired with the names in
        // MusicWebParam.paraGetSongsInfo.
        Object[] mParaObjs = new Object[1];
        mParaObjs[0] = fsid;

        String mUrl = RequestHelper
                .appendNewApiUrl("VillageSongs/GetSongsInfo");
        String mToken = SharedPreferencesUtil.getStringValueByKey(
                "Token", "");

        String mStrParam = RequestHelper.getJsonParamByObject(
                MusicWebParam.paraGetSongsInfo, mParaObjs);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
                mUrl, mStrParam, mToken, MciResult.class, mWebService,
                mWebService);
        // This action name is the tag that onSuccess and onFailed compare against.
        mRequest.setActionName("VillageSongs/GetSongsInfo");
        mRequest.doRequest();
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (mTag.equals("VillageSongs/GetSongsInfo")) {
            Type zipType = new TypeToken<SongsInfo>() {}.getType();
            if (response.getContent() != null) {
                // The content is unpacked with the SongsInfo TypeToken and then read back from
                // response.getContent().
                RequestHelper.pharseZipResult(response, zipType);
                info = (SongsInfo) response.getContent();
                if (info!=null) {
                    // If the user switched songs before the reply arrived, the ids differ and
                    // setDate requests the current song instead.
                    setDate();
                }else
                {
                    // A placeholder holding only the current id makes the next setDate a cache
                    // hit, so a song with no details shows "<未知>" rather than being requested
                    // again.
                    info=new SongsInfo();
                    info.setId(MusicUtil.music.getId());
                    setEmptyDate();
                }
            }else
            {
                info=new SongsInfo();
                info.setId(MusicUtil.music.getId());
                setEmptyDate();
            }
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("VillageSongs/GetSongsInfo")) {
            // Failure stores the same placeholder, so this song is not requested again while it
            // stays cached.
            info=new SongsInfo();
            info.setId(MusicUtil.music.getId());
            setEmptyDate();
        }
        // Any non-null error message is shown, whatever the tag.
        if (errorMsg != null) {
            ToastUtils.showMessage(errorMsg);
        }

    }
}
