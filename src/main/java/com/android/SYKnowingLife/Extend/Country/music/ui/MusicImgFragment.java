/*
 * Shows the current song's cover in a round image and rotates it while music plays, driven by the
 * broadcasts MusicControl sends. The three actions are registered in onCreate through
 * BaseFragment. handleReceiver reloads the cover and stops rotation on "chagemusic", starts
 * rotation on "music.play" and clears it on "music.stop". onResume redraws from MusicUtil.music
 * and restarts rotation when isPlaying is set, catching up on anything missed while the fragment
 * was paused.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Views.RoundImageView;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MusicImgFragment extends BaseFragment {

    private View view;
    private RoundImageView mriv;
    private String[] actions = new String[] {
            "chagemusic",
            "music.play",
            "music.stop",};//配置动态广播过滤器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(actions);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.musicimg, null);
        initView();
        return view;
    }
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if("chagemusic".equals(intent.getAction()))
        {
            ImageLoader.getInstance().displayImage(MusicUtil.music.getFImgs(), mriv);
            // A new song starts still; rotation resumes only on a later "music.play" broadcast.
            musicstop();
        }else  if ("music.play".equals(intent.getAction())) {
            musicplay();
        } else if ("music.stop".equals(intent.getAction())) {
            musicstop();
        }
    }

    private void initView() {
        mriv=(RoundImageView)view.findViewById(R.id.mp_icon);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Requires MusicUtil.music to be set before the fragment resumes.
        ImageLoader.getInstance().displayImage(MusicUtil.music.getFImgs(),mriv);
        if(MusicUtil.isPlaying)
            musicplay();
    }

    @Override
    protected void lazyLoad() {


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
    private void musicplay() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.musicplay_rotate);
        // A linear interpolator keeps the spin at constant speed, with no easing in or out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            mriv.startAnimation(operatingAnim);
        }
    }
    private void musicstop()
    {
        // Clearing the animation also drops its rotation, so the image returns to its upright
        // position.
        mriv.clearAnimation();
    }

}
