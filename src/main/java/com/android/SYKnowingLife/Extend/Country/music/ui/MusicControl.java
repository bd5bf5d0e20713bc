/*
 * Drives music playback by changing shared static state in MusicUtil and MusicService.player, then
 * announcing each change as a local broadcast. stopMusic and the resume path of startMusic call
 * the player and broadcast "music.play" or "music.stop". Every other path ends in send(), which
 * makes musicList[musicPosition] the current song and broadcasts "chagemusic" with it as an extra.
 * getInstance must run before any other call, because it is the only place that sets the context
 * used for broadcasting.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;

public class MusicControl {
    private static Context mCotext;
    private static MusicControl mMusicControl;
    public static MusicControl getInstance(Context context)
    {
        // Only the application context is kept in the static field, so no activity is held.
        mCotext=context.getApplicationContext();
        return mMusicControl==null?(mMusicControl=new MusicControl()):mMusicControl;
    }

    /**
     *停止音乐
     */
    public void stopMusic()
    {
        // The flag is cleared even when no player exists, but the "music.stop" broadcast goes out
        // only after an actual pause.
        MusicUtil.isPlaying =false;
        if(MusicService.player!=null) {
            MusicService.player.pause();
            LocalBroadcastManager.getInstance(mCotext).sendBroadcast(new Intent("music.stop"));
        }
    }

    /**
     * 开始音乐
     */
    public void startMusic()
    {
        // 当前歌曲已加载时继续播放
        if(MusicService.player!=null&&MusicUtil.musicPath!=null &&MusicUtil.musicPath.equals(MusicUtil.music.getFSongPath())) {
            MusicService.player.start();
            MusicUtil.isPlaying =true;
            LocalBroadcastManager.getInstance(mCotext).sendBroadcast(new Intent("music.play"));
        }else{
            // 设置播放的音乐
            if (MusicUtil.musicPosition > MusicUtil.musicList.size() - 1) {
                MusicUtil.musicPosition = 0;
            }
            // 根据 musicPosition 来播放对应的音乐
            send();
        }
    }
    /**
     *改变音乐
     */
    public void changeMusic()
    {
        send();
    }
    /**
     *上一首音乐
     */
    public void previousMusic()
    {
        // Steps back with wrap-around: with four songs, position 0 becomes -1 and then 3.
        MusicUtil.musicPosition--;
        if (MusicUtil.musicPosition < 0) {
            MusicUtil.musicPosition = MusicUtil.musicList.size() - 1;
        } else if (MusicUtil.musicPosition > MusicUtil.musicList.size() - 1) {
            MusicUtil.musicPosition = 0;
        }
        send();
    }
    /**
     *下一首音乐
     */
    public void nextMusic()
    {
        if(MusicUtil.circulationType==2)//随机
        {

            // Random mode: Math.random() is below 1, so the cast yields an index from 0 to size-1.
            MusicUtil.musicPosition=(int)(Math.random()*MusicUtil.musicList.size());
            if (MusicUtil.musicPosition > MusicUtil.musicList.size() - 1) {
                MusicUtil.musicPosition = 0;
            } else if (MusicUtil.musicPosition < 0) {
                MusicUtil.musicPosition = MusicUtil.musicList.size() - 1;
            }
        }else if(MusicUtil.circulationType==1)//单曲
        {

        }else{//列表
            // List mode advances and wraps from the last index back to 0.
            MusicUtil.musicPosition++;
            if (MusicUtil.musicPosition > MusicUtil.musicList.size() - 1) {
                MusicUtil.musicPosition = 0;
            } else if (MusicUtil.musicPosition < 0) {
                MusicUtil.musicPosition = MusicUtil.musicList.size() - 1;
            }
        }
        // In single-song mode (circulationType 1) musicPosition is untouched, so this re-sends the
        // current song.
        send();
    }
    private void send()
    {
        // musicPosition must be a valid index; with an empty musicList this get throws
        // IndexOutOfBoundsException.
        MciHvVillageSongsListInfo song = MusicUtil.musicList.get(MusicUtil.musicPosition);
        MusicUtil.music=song;
        Intent intent=new Intent("chagemusic");
        intent.putExtra("music",MusicUtil.music);
        LocalBroadcastManager.getInstance(mCotext).sendBroadcast(intent);
    }

}
