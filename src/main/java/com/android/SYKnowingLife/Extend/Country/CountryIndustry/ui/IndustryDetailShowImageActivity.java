/*
 * Displays a full-screen, swipeable gallery of image URLs passed in as a JSON extra, with a price
 * line and a "current / total" counter. getData reads the extras, fills the GalleryAdapter, sets
 * the starting selection and wires the selection listener and double-tap zoom; without extras the
 * activity closes at once. The network callbacks and title-bar buttons are empty because the title
 * bar is hidden and this screen makes no request.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Adapter.GalleryAdapter;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.GalleryImageView;
import com.android.SYKnowingLife.Base.Views.ImageGallery;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IndustryDetailShowImageActivity extends BaseActivity {
    private GalleryAdapter mAdapter;
    private List<MciHvImage> mList = null;
    private ImageGallery gallery;
    private int position;
    private int type = 0;

    public GalleryAdapter getAdapter() {
        return mAdapter;
    }

    private TextView tvCount, tvPos, tvPrice;
    private ImageView back;
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = loadContentView(R.layout.industrydetailshowimage_layout);
        initView(contentView);
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        setTitleBarVisible(false);
    }

    private void initView(View contentView) {
        gallery = (ImageGallery) contentView.findViewById(R.id.pic_gallery);
        tvPrice = (TextView) contentView.findViewById(R.id.shoteldetailshowimag_price);
        tvPos = (TextView) contentView.findViewById(R.id.shoteldetailshowimag_pos);
        tvCount = (TextView) contentView.findViewById(R.id.shoteldetailshowimag_count);
        back = (ImageView) contentView.findViewById(R.id.shoteldetailshowimag_back);
        // The back arrow is routed to this activity's onClick, which finishes it.
        back.setOnClickListener(this);
        getData();
    }

    private void getData() {
        if (getIntent().getExtras() != null) {
            // "pos" is the index first selected in the gallery; "type" only changes how many
            // images are shown.
            position = getIntent().getIntExtra("pos", 0);
            type = getIntent().getIntExtra("type", 0);
            String json = getIntent().getStringExtra("images");
            if (json != null) {
                // This local Type shadows the int field only inside this block, so the type checks
                // below read the int field.
                Type type = new TypeToken<List<MciHvImage>>() {
                }.getType();
                mList = (List<MciHvImage>) JsonUtil.json2Any(json, type);
            }
            // type 1: the last two images are not shown
            if (type == 1) {
                // With type 1 the last two images are dropped from both the counter and the
                // gallery, so 5 images show "/3" and only URLs 0 to 2 are loaded.
                tvCount.setText("/" + (mList.size() - 2));
            } else {
                tvCount.setText("/" + mList.size());
            }
            tvPos.setText(position + "");
            gallery.setVerticalFadingEdgeEnabled(false);
            gallery.setHorizontalFadingEdgeEnabled(false);
            // The gesture detector handed to the gallery supplies the double-tap zoom in
            // MySimpleGesture.
            gallery.setDetector(new GestureDetector(this, new MySimpleGesture()));
            mAdapter = new GalleryAdapter(this);
            List<String> list = new ArrayList<String>();
            gallery.setAdapter(mAdapter);
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    // The counter shows a 1-based position, so index 2 appears as 3.
                    tvPos.setText((index + 1) + "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            if (type == 1) {
                for (int i = 0; i < mList.size() - 2; i++) {
                    list.add(mList.get(i).getUrl());
                }
            } else {
                for (MciHvImage image : mList) {
                    list.add(image.getUrl());
                }
            }
            mAdapter.setData(list);
            // Selection is applied after setData so the gallery already has items to select.
            gallery.setSelection(position);
            String price = getIntent().getStringExtra("price");
            // A missing price leaves the price line empty.
            tvPrice.setText(price == null ? "" : price);
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shoteldetailshowimag_back:
                finish();
                break;
            default:
                break;
        }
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

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        // 按两下的第二下Touch down时触发
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View zoomView = gallery.getSelectedView();
            if (zoomView instanceof GalleryImageView) {
                GalleryImageView imageView = (GalleryImageView) zoomView;
                // An enlarged image zooms back out to its minimum scale, and any other image zooms
                // to its maximum, so repeated double taps switch between the two.
                if (imageView.getScale() > imageView.getMiniZoom()) {
                    imageView.zoomTo(imageView.getMiniZoom());
                } else {
                    imageView.zoomTo(imageView.getMaxZoom());
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single taps are consumed and have no further effect.
            return true;
        }
    }
}
