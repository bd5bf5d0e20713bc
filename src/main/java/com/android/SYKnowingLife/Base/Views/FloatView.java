/*
 * Shows a card for a phone number (name, number, job and company entries, location, contact photo
 * and an optional banner) in a window managed through WindowManager. setValues fills every field;
 * the banner is a Base64 image read from shared preferences. Dragging moves the window by changing
 * the layout params shared through the application object, and each new position is saved to
 * preferences. The close button only notifies a FloatViewListener, which must remove the window
 * itself.
 */
package com.android.SYKnowingLife.Base.Views;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Receiver.MciJobList;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.KLApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FloatView extends LinearLayout {
    /**
     * 系统的窗口管理
     */
    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * These params are changed in place while dragging, so the view must be added to the window
     * manager with this same object for updateViewLayout to move it.
     */
    private WindowManager.LayoutParams wmParams = KLApplication.getInstance_2().getMywmParams();

    private RoundImageView iv_icon;
   
    private TextView tvNumber;
    private TextView tvName;
    //任职
    private LinearLayout jobContainer;
    //归属地
    private TextView tvLocaltion;
   
    private ImageView advertisementImg;
    private ImageButton ibClose;
    
    private Context context;


	@SuppressLint({"ResourceAsColor", "InflateParams"})
	public FloatView(Context c) {
        super(c);

        // Inflated without a parent and then added as this layout's only child.
        View view = LayoutInflater.from(c).inflate(R.layout.widget_float_view, null);
        context = c;
        
        tvNumber = (TextView) view.findViewById(R.id.tv_num);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvLocaltion = (TextView) view.findViewById(R.id.tv_area);
        jobContainer = (LinearLayout) view.findViewById(R.id.container);
        iv_icon = (RoundImageView) view.findViewById(R.id.iv_img);
        advertisementImg = (ImageView) view.findViewById(R.id.advertisementImg);
        ibClose = (ImageButton) view.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (floatViewListener != null) {
					floatViewListener.onClose();
				}
			}
		});
		this.setClickable(true);
		this.setFocusable(true);
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(view);
    }

    public void setValues(String name,String number,ArrayList<MciJobList> jobInfoList,
    		String loaction,String imgUrl,int contactId) {
		// name must not be null; an empty name puts the number in the name field and hides the
		// number row.
		if (name.equals("")) {
			tvName.setText(number);
			tvNumber.setVisibility(View.GONE);
		} else {
			// Length is measured in bytes of the platform charset; over 18 bytes keeps the first
			// five characters, e.g. "Alexandria Montgomery" (21 bytes) becomes "Alexa...".
			if (name.getBytes().length > 18) {
				String name1 = name.substring(0, 5);
				name = name1 + "...";
				tvName.setText(name);
			} else {
				tvName.setText(name);
			}
			tvNumber.setVisibility(View.VISIBLE);
			tvNumber.setText(number);
		}
		if (jobInfoList == null || jobInfoList.size() <= 0) {
			
			jobContainer.setVisibility(View.GONE);
		} else {
			jobContainer.setVisibility(View.VISIBLE);

			// Clearing first stops repeated setValues calls from piling up old job rows.
			jobContainer.removeAllViews();

			// 遍历任职信息
			for (MciJobList mciJobList : jobInfoList) {
				View item = LayoutInflater.from(context).inflate(R.layout.widget_float_view_item, null);
				TextView jobDesView = (TextView) item.findViewById(R.id.tv_job);
				
				String job = mciJobList.getJob();
				if (StringUtils.isEmpty(mciJobList.getJob())) {
					jobDesView.setVisibility(View.GONE);
				} else {
					jobDesView.setVisibility(View.VISIBLE);
					// A job title over 18 bytes and 10 characters keeps its first 6 and last 4
					// characters around "...".
					if (job.getBytes().length > 18 && job.length() > 10) {
						String start = job.substring(0, 6);
						String end = job.substring(job.length() - 4, job.length());
						job = start + "..." + end;
						jobDesView.setText(job);
					} else {
						jobDesView.setText(job);
					}
				}

				TextView jobOrg = (TextView) item.findViewById(R.id.tv_company);
				String org = mciJobList.getCompany();
				
				// A null company hides its row, an empty one shows blank text, and over 33 bytes
				// keeps the first 11 characters plus "...".
				if (org == null) {
					jobOrg.setVisibility(View.GONE);

				} else {
					if (org.equals("")) {
						jobOrg.setText("");
					} else if (org.getBytes().length > 33) {
						String org1 = org.substring(0, 11);
						org = org1 + "...";
						jobOrg.setText(org);
					} else {
						jobOrg.setText(org);
					}
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Each job row gets a 12 dp top margin, converted to pixels.
				lp.topMargin = DensityUtil.dip2px(12);
				jobContainer.addView(item, lp);

			}
		}
		if (loaction == null || loaction.equals("")) {
			tvLocaltion.setText("");
		} else {
			tvLocaltion.setText(loaction);
		}
		// A non-zero contact id loads that contact's photo from the contacts provider; a contact
		// without a photo gets the default user icon.
		if (contactId != 0) {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			if (input == null) {
				iv_icon.setImageResource(R.drawable.icon_user_h2);
			} else {
				Bitmap contactPhoto = BitmapFactory.decodeStream(input);
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				iv_icon.setImageBitmap(contactPhoto);
			}

		} else {
			if (!StringUtils.isEmpty(imgUrl)) {
				iv_icon.setImageResource(R.drawable.icon_user_h2);
			} else {
				iv_icon.setImageResource(R.drawable.icon_user_h2);
			}
		}
		
		
		// An empty stored value hides the banner; a value that fails to decode leaves the banner's
		// visibility unchanged.
		String value = SharedPreferencesUtil.getStringValueByKey("spAdImageData", "");
		
		if (StringUtils.isEmpty(value)) {
			
			advertisementImg.setVisibility(View.GONE);
		} else {
			Bitmap bit2 = stringtoBitmap(value);
			if(bit2 != null){
				setAdImageLayout();
				advertisementImg.setVisibility(View.VISIBLE);
				advertisementImg.setImageBitmap(bit2);
				
			}
		}
		
	}

	private void setAdImageLayout() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		int width = wm.getDefaultDisplay().getWidth();
		// The cast requires the banner's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) advertisementImg.getLayoutParams(); //取广告图当前的布局参数
		linearParams.width = width;// 宽度设为屏幕宽度
		// The banner spans the screen width at one tenth of it in height, e.g. 1080 by 108 pixels.
		linearParams.height = width/10;
		advertisementImg.setLayoutParams(linearParams); 
	}

	/**
	 * @category 回收ImageView的图片资源
	 * @param mView
	 *            　要回收的ImageView
	 */
	public static void recycleImageView(View mView) {
		// The image is cleared from the view before its bitmap is recycled so the view does not
		// keep a recycled bitmap as its image.
		if (mView != null && mView instanceof ImageView) {
			Drawable mDrawable = ((ImageView)mView).getDrawable();
			if (mDrawable instanceof BitmapDrawable) {
				Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
				if (mBitmap != null && !mBitmap.isRecycled()) {
					((ImageView)mView).setImageBitmap(null);
					mBitmap.recycle();
				}
			}
		}
	}
	
	/**
	 * Returns null when the string is not valid Base64 (the exception is caught) or the bytes are
	 * not a decodable image.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型  
	       Bitmap bitmap = null;
	       try {  
	           byte[] bitmapArray;
	           bitmapArray = Base64.decode(string, Base64.DEFAULT);
	           bitmap = BitmapFactory.decodeByteArray(bitmapArray,  0, bitmapArray.length);  
	       } catch (Exception e) {  
	           e.printStackTrace();  
	       }  
	       return bitmap;  
	}
    
    
    /**
     * Cuts a string to a byte budget counted in GBK: if it fits it is returned whole, otherwise 4
     * units are reserved, ASCII characters cost 1 and others 2, and "..." is added. E.g.
     * "abcdefgh" with length 6 is 8 bytes, leaving a budget of 2, so the result is "ab...".
     */
    public static String toLength(String str, int length) {  
        if (str == null) {  
            return null;  
        }  
        if (length <= 0) {  
            return "";  
        }  
        try {  
            if (str.getBytes("GBK").length <= length) {  
                return str;  
            }  
        } catch (Exception ex) {  
        }  
        StringBuffer buff = new StringBuffer();  
  
        int index = 0;  
        char c;  
        length -= 4;  
        while (length > 0) {  
            c = str.charAt(index);  
            if (c < 128) {  
                length--;  
            } else {  
                length--;  
                length--;  
            }  
            buff.append(c);  
            index++;  
        }  
        buff.append("...");  
        return buff.toString();  
    }  

	public interface FloatViewListener {
		void onClose();
	}

    public void setFloatViewListener(FloatViewListener floatViewListener) {
		this.floatViewListener = floatViewListener;
	}

	private FloatViewListener floatViewListener;

    private float x;
    private float y;

    private float mTouchStartX;
    private float mTouchStartY;

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
		try {
			x = event.getRawX();
			// Raw screen coordinates are used because the window itself moves; Y is shifted up 25
			// pixels before it is used as the window position.
			y = event.getRawY() - 25;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The touch point inside the view is kept so the window moves by the same offset
				// as the finger. E.g. a grab at 40,30 with raw 500,800 gives x 460 and y 745.
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;

			case MotionEvent.ACTION_UP:
				updateViewPosition();
				// Resetting after the final update leaves no stale grab offset for the next
				// gesture.
				mTouchStartY = mTouchStartX = 0;
				break;
			}
		} catch (Exception e) {

		}
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void updateViewPosition() {
        // The new position is saved on every move and on release, under the S_FV_X and S_FV_Y
        // keys.
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        
        SharedPreferencesUtil.getInstance();
		SharedPreferencesUtil.setIntValueByKey(Constant.S_FV_X, wmParams.x);
		SharedPreferencesUtil.setIntValueByKey(Constant.S_FV_Y, wmParams.y);
        // This only works while this view is attached to the window manager.
        wm.updateViewLayout(this, wmParams);
    }
}
