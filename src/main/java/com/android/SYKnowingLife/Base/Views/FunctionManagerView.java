/*
 * Toolbar with a back image and five numbered images inflated from a layout, sending each click by
 * view id to a FunctionManagerListener. setFunctionManagerListener must be called before the first
 * click, because onClick calls the listener without a null check. The setBackgroundResource
 * overloads and the setLeftN methods change chosen slots only, and showBar toggles each slot
 * between visible and invisible.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.EvlaTix.sy.R;

/**工具栏列表
 * 
 *
 */
public class FunctionManagerView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * These six resource fields are never assigned in this class, so initView passes 0 for each,
	 * which leaves every image with no background.
	 */
	private int resid1;
	private int resid2;
	private int resid3;
	private int resid4;
	private int resid5;
	private int back;
	private ImageView ivBack;
	private ImageView ivImage1;
	private ImageView ivImage2;
	private ImageView ivImage3;
	private ImageView ivImage4;
	private ImageView ivImage5;

	/**
	 * Returns the same listener that setFunctionManagerListener stores.
	 */
	public FunctionManagerListener getDialogListener() {
		return functionManagerListener;
	}

	public void setFunctionManagerListener(FunctionManagerListener functionManagerListener) {
		this.functionManagerListener = functionManagerListener;
	}
	
	private FunctionManagerListener functionManagerListener;


	public FunctionManagerView(Context context) {
		super(context);
		initView(context);
	}

	public FunctionManagerView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	public FunctionManagerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.function_manager, this);
		ivBack = (ImageView) findViewById(R.id.magistrate_tool_bar_back);
		ivImage1 = (ImageView) findViewById(R.id.magistrate_tool_bar_1);
		ivImage2 =  (ImageView) findViewById(R.id.magistrate_tool_bar_2);
		ivImage3 =  (ImageView) findViewById(R.id.magistrate_tool_bar_3);
		ivImage4 =  (ImageView) findViewById(R.id.magistrate_tool_bar_4);
		ivImage5 =  (ImageView) findViewById(R.id.magistrate_tool_bar_5);
		
		ivBack.setBackgroundResource(back);
		ivImage1.setBackgroundResource(resid1);
		ivImage2.setBackgroundResource(resid2);
		ivImage3.setBackgroundResource(resid3);
		ivImage4.setBackgroundResource(resid4);
		ivImage5.setBackgroundResource(resid5);
		
		ivBack.setOnClickListener(this);
		ivImage1.setOnClickListener(this);
		ivImage2.setOnClickListener(this);
		ivImage3.setOnClickListener(this);
		ivImage4.setOnClickListener(this);
		ivImage5.setOnClickListener(this);
	}
	/**
	 * 不显示或者显示控件
	 * @param backVisibility
	 * @param left1Visibility
	 * @param left2Visibility
	 * @param left3Visibility
	 * @param left4Visibility
	 * @param left5Visibility
	 */
	public void showBar(boolean backVisibility, boolean left1Visibility, boolean left2Visibility,boolean left3Visibility,
			boolean left4Visibility,boolean left5Visibility) {
		// Hidden slots use INVISIBLE rather than GONE, so they keep their space and the other
		// images do not move.
		ivBack.setVisibility(backVisibility ? VISIBLE : View.INVISIBLE);
		ivImage1.setVisibility(left1Visibility ? VISIBLE : View.INVISIBLE);
		ivImage2.setVisibility(left2Visibility ? VISIBLE : View.INVISIBLE);
		ivImage3.setVisibility(left3Visibility ? VISIBLE : View.INVISIBLE);
		ivImage4.setVisibility(left4Visibility ? VISIBLE : View.INVISIBLE);
		ivImage5.setVisibility(left5Visibility ? VISIBLE : View.INVISIBLE);
		
	}
	/**
	 * 设置背景
	 * @param back
	 * @param left1
	 * @param left3
	 * @param left5
	 */
	public void setBackgroundResource(int back, int left1, int left3, int left5) {
		ivBack.setBackgroundResource(back);
		ivImage1.setBackgroundResource(left1);
		ivImage3.setBackgroundResource(left3);
		ivImage5.setBackgroundResource(left5);
	}

	@Override
	public void setBackgroundResource(int resid) {
		this.ivBack.setBackgroundResource(resid);
	}

	/**
	 * The first id goes to slot 2 and the second to slot 5.
	 */
	public void setBackgroundResource(int resid1, int resid2) {
		this.ivImage2.setBackgroundResource(resid1);
		this.ivImage5.setBackgroundResource(resid2);
	}

	public interface FunctionManagerListener {
		void activityFinish();
		void left1Click();
		void left2Click();
		void left3Click();
		void left4Click();
		void left5Click();
	}

	@Override
	public void onClick(View v) {
		// Each image id maps to one listener method; clicks from other views are ignored.
		switch(v.getId()){
			case R.id.magistrate_tool_bar_back:
				functionManagerListener.activityFinish();
				break;
			case R.id.magistrate_tool_bar_1:
				functionManagerListener.left1Click();
				break;
			case R.id.magistrate_tool_bar_2:
				functionManagerListener.left2Click();
				break;
			case R.id.magistrate_tool_bar_3:
				functionManagerListener.left3Click();
				break;
			case R.id.magistrate_tool_bar_4:
				functionManagerListener.left4Click();
				break;
			case R.id.magistrate_tool_bar_5:
				functionManagerListener.left5Click();
				break;
		}
	}

	public void setLeft1BackGroundResource(int resid) {

		// Unlike the other setLeftN methods, slot 1 gets its image content set, so any background
		// set earlier stays behind it.
		this.ivImage1.setImageResource(resid);
	}
	public void setLeft2BackGroundResource(int resid) {
		this.ivImage2.setBackgroundResource(resid);
	}
	public void setLeft3BackGroundResource(int resid) {
		this.ivImage3.setBackgroundResource(resid);
	}
	public void setLeft4BackGroundResource(int resid) {
		this.ivImage4.setBackgroundResource(resid);
	}
	public void setLeft5BackGroundResource(int resid) {
		this.ivImage5.setBackgroundResource(resid);
	}
}
