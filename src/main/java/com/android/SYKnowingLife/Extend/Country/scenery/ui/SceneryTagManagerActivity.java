/*
 * Shows two grids of scenery tags: a paged grid of system tags and a grid of the user's own custom
 * tags, both filled from the same endpoint, which is asked for type 0 or type 1. onCreate requests
 * system tags first, and the first system reply then requests the custom tags. Every reply comes
 * back through onSuccess or onFailed, keyed by action name; the field types records which kind the
 * pending fetch asked for. The isLoading and isDel flags allow one fetch and one delete at a time.
 * A broadcast carrying a tag id starts a delete, while the add button opens a dialog that posts a
 * new custom tag, up to 6.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.scenery.WebEntity.SceneryWebParams;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.SceneryTagGVAdapter;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SceneryTagManagerActivity extends BaseActivity{
	private View view;
	private TextView scenery_select_text_change,title;
	private Button scenery_select_ensure;
	private LinearLayout scenery_select_add;
	private GridView SysTagGV,MyTagGV;
    private List<MciHvTag> SysTagList,MyTagList;
    private SceneryTagGVAdapter Myadapter,Sysadapter;
    private int types = 0;//0表示为系统标签，1表示自定义
    private int pageSize = 8;
    /**
     * System tag page. A short or empty page sets it to 0, so the next "change" click (page += 1)
     * asks for page 1 again.
     */
    private int page = 1;
    private View v;
    public boolean isFirstGet = true;//是否首次加载系统标签
    /**
     * isLoading is set when a tag fetch starts and cleared only by its success or failure, so any
     * getHvSceneryTags call made in between is dropped. isDel does the same for deletions.
     */
    private boolean isLoading = false, isDel = false;
    /**
     * Id of the deletion in flight, kept so onSuccess can find and remove that tag from
     * selTagList; reset to an empty string once the delete finishes or fails.
     */
    private String delId = "";
    /**
     * Static, so it is shared by all instances. In this class it is only trimmed when a delete
     * succeeds and emptied by the back button; the confirm button leaves it as it is.
     */
    public static List<MciHvTag> selTagList = new ArrayList<MciHvTag>();
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		view = loadContentView(R.layout.scenery_select_tags);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView(view);
        initData();
        setTitleBarText("", "风景标签", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
        // Only system tags are requested here, because a second request now would be dropped by
        // isLoading; the custom tags follow from onSuccess through isFirstGet.
        getHvSceneryTags(0);
        // Broadcasts with this action reach handleReceiver, which reads the tagId extra and passes
        // it to deleteTags.
        registerReceiver(new String[]{"com.tag.action.broadcast"});
	}

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent.getAction().equals("com.tag.action.broadcast")) {
            //删除标签
            String tagId = intent.getStringExtra("tagId");
            deleteTags(tagId);

        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        SysTagList = new ArrayList<MciHvTag>();
        // The boolean tells the adapter which grid it serves: true for system tags, false for
        // custom tags. onSuccess later refills these same list objects in place and then notifies
        // the adapters.
        Sysadapter = new SceneryTagGVAdapter(this, SysTagList, true);
        SysTagGV.setAdapter(Sysadapter);
        MyTagList = new ArrayList<MciHvTag>();
        Myadapter = new SceneryTagGVAdapter(this, MyTagList, false);
        MyTagGV.setAdapter(Myadapter);
    }

	/**
	 * 初始化控件
	 */
	private void initView(View view) {	
		scenery_select_text_change = (TextView)view.findViewById(R.id.scenery_select_text_change);
		scenery_select_text_change.setOnClickListener(this);
		scenery_select_add = (LinearLayout)view.findViewById(R.id.scenery_select_add);
		scenery_select_add.setOnClickListener(this);   
		scenery_select_ensure = (Button)view.findViewById(R.id.scenery_select_ensure);
		scenery_select_ensure.setOnClickListener(this);

        SysTagGV = (GridView)view.findViewById(R.id.SysTagGV);
        MyTagGV = (GridView)view.findViewById(R.id.MyTagGV);

        title = (TextView)view.findViewById(R.id.more_category_text);
        v = (View) view.findViewById(R.id.more_category_line);
	}
	
	/**
	 * 获取风景标签
	 */
    private void getHvSceneryTags(int type) {
        if (!isLoading) {
            this.isLoading = true;
            this.types = type;
            // System tags use the current page field, while custom tags always ask for page 1. For
            // example, page 2 and type 0 send (0, 2, 8), and type 1 sends (1, 1, 8).
            int p = page;
            if (type == 1) p = 1;//自定义标签只加载第一页
            Object[] values={type, p, pageSize};
            String url = RequestHelper.appendNewApiUrl("Scenery/GetHvSceneryTags");
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraGetHvSceneryTags, values);
            // The action name set on the next line is the tag that onSuccess and onFailed match on
            // to route the reply.
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, Token, MciResult.class, mWebService, mWebService);
            mRequest.setActionName("Scenery/GetHvSceneryTags");
            mRequest.doRequest();
        }
    }

    /**
     * 添加风景自定义标签
     */
    private void postHvAddSceneryTags(String name) {
        Object[] values={name};
        String url = RequestHelper.appendNewApiUrl("Scenery/PostHvAddSceneryTag");
        String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraPostHvAddSceneryTag, values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, Token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("Scenery/PostHvAddSceneryTag");
        mRequest.doRequest();
    }

    /**
     * 删除标签
     * @param id
     */
    private void deleteTags(String id){
        // A second delete that arrives before the first finishes is ignored; it is not queued.
        if (!isDel) {
            isDel = true;
            delId = id;
            Object[] values={id};
            String url = RequestHelper.appendNewApiUrl("Scenery/PostHvDeleteSceneryTag");
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraPostHvDeleteAddress, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, Token, MciResult.class, mWebService, mWebService);
            mRequest.setActionName("Scenery/PostHvDeleteSceneryTag");
            mRequest.doRequest();
        }
    }
	/**
	 * 接收数据
	 */
	@Override
	public void onSuccess(String mTag, final MciResult response) {
		if(mTag.equals("Scenery/GetHvSceneryTags")){
			isLoading = false;
			Type zipType = new TypeToken<List<MciHvTag>>() {}.getType();	
			if(response.getContent()!=null){
				RequestHelper.pharseZipResult(response, zipType);
				@SuppressWarnings("unchecked")
				List<MciHvTag> mlInfos = (List<MciHvTag>) response.getContent();
				// types still holds the type of the request being answered, because isLoading lets
				// only one fetch run at a time.
				if(types == 0){
					if(mlInfos!=null && mlInfos.size()>0){
						SysTagList.clear();
						SysTagList.addAll(mlInfos);
						Sysadapter.notifyDataSetChanged();
						// A page shorter than pageSize is the last one. For example, 5 tags with
						// pageSize 8 sets page to 0, so the next click loads page 1. An empty page
						// leaves the grid unchanged and also sets page to 0.
						if(mlInfos.size() < pageSize){
							page = 0;
						}
					}else{
						page = 0;
					}

                    // This runs only after the first system-tag reply, once isLoading has been
                    // cleared above, so the custom-tag request is not dropped.
                    if(isFirstGet) {
                        getHvSceneryTags(1);
                        isFirstGet = false;
                    }
				}else if(types == 1){
                    // The custom-tag header title and its divider line are shown only when at
                    // least one custom tag exists.
                    if(mlInfos.size() == 0){
                        title.setVisibility(View.GONE);
                        v.setVisibility(View.GONE);
                    }
                    else{
                        title.setVisibility(View.VISIBLE);
                        v.setVisibility(View.VISIBLE);
                    }


                    if(mlInfos!=null && mlInfos.size()>0){
						MyTagList.clear();
						MyTagList.addAll(mlInfos);
						Myadapter.notifyDataSetChanged();
					}
                    else{
                        MyTagList.clear();
                        Myadapter.notifyDataSetChanged();
                    }
				}
			}
			else{
                MyTagList.clear();
                Myadapter.notifyDataSetChanged();
				title.setVisibility(View.GONE);
				v.setVisibility(View.GONE);

			}

		} else if(mTag.equals("Scenery/PostHvAddSceneryTag")){
            showToast("添加成功");
            // Reloads the custom grid so the new tag appears. If a system fetch is still running,
            // isLoading makes this call a no-op.
            getHvSceneryTags(1);
        } else if(mTag.equals("Scenery/PostHvDeleteSceneryTag")){
            showToast("删除成功");
            int i;
            // Removes only the first entry whose FTID equals the deleted id; if there is no match,
            // the list is unchanged.
            for (i = 0; i < selTagList.size(); i++) {
                if (selTagList.get(i).getFTID().equals(delId)) {
                    selTagList.remove(i);
                    break;
                }
            }
            // The flags are cleared before the reload so that another delete can start right away.
            isDel = false;
            delId = "";
            getHvSceneryTags(1);
            return;
        }

    }

	@Override
	public void onFailed(String mTag, String errorMsg) {
        if(mTag.equals("Scenery/GetHvSceneryTags")){
            isLoading = false;
        } else if (mTag.equals("Scenery/PostHvDeleteSceneryTag")) {
            isDel = false;
            delId = "";
        }
        if(errorMsg!=null){
            showToast(errorMsg);
        }
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.scenery_select_text_change:
			// Moves to the next system page. After a short or empty page has set page to 0, this
			// asks for page 1 again, so paging wraps around.
			page += 1;
			getHvSceneryTags(0);
			break;
		case R.id.scenery_select_add:
			// The 6-tag limit is checked against the custom tags currently shown, not against the
			// server.
			if(MyTagList.size()<6){
				showFilterDialog();
			}
			else{
				showToast("自定义标签最多6个");
			}
			break;
		case R.id.scenery_select_ensure:
			finish();
			break;
		}
	}


    private void showFilterDialog() {
        final Dialog filterDialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.scenery_tag_add_layout, null);
        final EditText addScenery_tagName = (EditText) view.findViewById(R.id.addScenery_tagName);
        Button pButton = (Button) view.findViewById(R.id.mycustomdialog_previous);
        Button nButton = (Button) view.findViewById(R.id.mycustomdialog_next);
        final TextView tis = (TextView) view.findViewById(R.id.addScenery_tis);


        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideInputToken(addScenery_tagName);
                filterDialog.dismiss();
            }
        });

        nButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = addScenery_tagName.getText().toString();
                // A name must first pass isChineseByStr, and then its length must be 2 to 4
                // characters. Otherwise the hint text turns red and the dialog stays open.
                if(!StringUtils.isChineseByStr(name)) {
                    showToast("标签为2-4个汉字");
                } else {
                    // The length is measured on the untrimmed text, so surrounding spaces count
                    // toward the 4-character limit.
                    if(name.trim() != null && name.trim() != "" && 2 <= name.length() && 4 >= name.length()){
                        postHvAddSceneryTags(name);
                        HideInputToken(addScenery_tagName);
                        filterDialog.dismiss();
                    } else {
                        tis.setTextColor(Color.RED);
                    }
                }

            }
        });
        filterDialog.setContentView(view);
        filterDialog.show();
    }


	@Override
	public void onLeftClick() {
        // Backing out empties the shared selection, while the confirm button closes the screen and
        // keeps it.
        selTagList.clear();
		finish();
	}
	@Override
	public void onRightClick() {
	}
	@Override
	public void onMiddleClick() {
	}
}
