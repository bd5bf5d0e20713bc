/*
 * Shows lyrics for the current song in a LyricView and keeps them scrolled as the song plays. When
 * the view is created, and on "chagemusic" or "com.cn.musicserviceplayer" broadcasts, it reads a
 * .lrc file named after MusicUtil.music from a folder on external storage. If that file cannot be
 * read, it broadcasts a lyric search request, at most once until the next "chagemusic". While the
 * fragment is resumed, a background thread posts message 1 every 100 ms to handler2. handler2 then
 * shifts the lyric offset and selects the line for the player's current position.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Extend.Country.music.bean.IndexLrc;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.android.SYKnowingLife.Extend.Country.music.view.LyricView;

import java.util.ArrayList;
import java.util.List;

public class MusicLrcFragment extends BaseFragment {
    private LyricView lrc_view;
    private ListView erllist;
    private View view;
    /**
     * Folder the .lrc files are read from; for example, "a.mp3" resolves to
     * ".../evlatix/lrc/a.lrc".
     */
    private String mp3Path = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/evlatix/lrc/";
    private String[] actions = new String[] { "chagemusic","com.cn.musicserviceplayer"};
    /**
     * Set after a search broadcast is sent. Only "chagemusic" clears it, so repeated player
     * broadcasts for the same song do not trigger repeated searches.
     */
    private boolean isSerch = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(actions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.musiclrc, container, false);
        initView();
        SerchLrc();
        return view;
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("chagemusic".equals(intent.getAction())){
            isSerch=false;
            SerchLrc();
        } else if ("com.cn.musicserviceplayer".equals(intent.getAction())) {
            SerchLrc();
        }
    }

    private void initView() {
        lrc_view = (LyricView) view.findViewById(R.id.ml_lrc);
        erllist=(ListView)view.findViewById(R.id.ml_list);
        erllist.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_expandable_list_item_1, getData()));
    }

    public void onResume() {
        super.onResume();
        // Keeps only one ticker thread running; the loop ends once onDestroy sets isexit.
        if (ticker != null && ticker.isAlive())
            return;
        ticker = new Thread(new Runnable() {
            public void run() {
                while (!isexit) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // handler2 is read once into a local, because onDestroy sets it to null on the
                    // main thread while this loop runs.
                    Handler h = handler2;
                    if (h != null)
                        h.sendEmptyMessage(1);
                }
            }
        });
        ticker.start();
    }

    /**
     * volatile so the ticker thread sees the stop flag written by onDestroy.
     */
    private volatile boolean isexit = false;
    private Thread ticker;

    public void onDestroy() {
        this.isexit = true;
        handler2.removeCallbacksAndMessages(null);
        handler2 = null;
        super.onDestroy();
    }

    volatile Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (MusicService.player != null) {
                        // Each tick moves the offset by 8 minus SpeedLrc, then selects the line
                        // for the player position, or position 0 when there is no player.
                        lrc_view.setOffsetY(lrc_view.getOffsetY() - lrc_view.SpeedLrc()+ 8F);
                        lrc_view.SelectIndex(MusicService.player.getCurrentPosition());
                        lrc_view.invalidate();
                    } else {
                        lrc_view.setOffsetY(lrc_view.getOffsetY() - lrc_view.SpeedLrc()+ 8F);
                        lrc_view.SelectIndex(0);
                        lrc_view.invalidate();
                    }
                    break;
            }
        }
    };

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


    /**
     * "song.mp3" becomes "song.lrc", and a name without ".mp3" such as "song" also gets ".lrc"
     * appended. Text size and a 350 offset are reset on every load.
     */
    public void SerchLrc() {
        String lrc=mp3Path;
        lrc+=MusicUtil.music.getFSName().replace(".mp3", ".lrc");
        if(!lrc.endsWith(".lrc"))
            lrc+=".lrc";
        boolean ishas = IndexLrc.read(lrc);
        lrc_view.SetTextSize();
        lrc_view.setOffsetY(350F);
        if (!ishas&&!isSerch) {
            Intent intent = new Intent("com.musiclist.searchlrc");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            isSerch=true;
        }
    }
    /**
     * Four empty strings that fill the list with four blank rows.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        return data;
    }

}
