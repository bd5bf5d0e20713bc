/*
 * Shows one place on an AMap 2D map, found either from a "longitude,latitude" string in the intent
 * or by geocoding an address text. onCreate creates the MapView, then init reads the extras and
 * sets up the map, marker, geocoder and progress dialog before one async lookup starts.
 * GeocodeSearch answers through onRegeocodeSearched or onGeocodeSearched, which close the dialog,
 * move the camera to zoom 15, place the marker and show the address as a toast. The lifecycle
 * overrides pass each event on to the MapView.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.EvlaTix.Core.Location.AMapUtil;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;

//带我去地图
public class RecommendMapActivity  extends  BaseActivity implements  GeocodeSearch.OnGeocodeSearchListener{
	/**
	 * Comes from the intent in coordinate mode; in address mode it is replaced by the geocoding
	 * result.
	 */
	private LatLonPoint latLonPoint;//经纬度
	private AMap aMap;
	private MapView mapView;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	private Marker regeoMarker;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private float posX;
	private float posY;
	private boolean isFromAddr = false; //是否通过搜地址方式过来
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.map_xyrecommend_layout);
    	mapView = (MapView) findViewById(R.id.map);
		// Must come before init, which calls mapView.getMap().
		mapView.onCreate(savedInstanceState);// 此方法必须调用
   
		init();
		// init must run first: it sets isFromAddr and creates geocoderSearch, which both lookups
		// use.
		if(isFromAddr){
			getAddressFormName(addressName);
		}else{
			getAddress(latLonPoint);
		}
    }
    
    private void init() {
    	Intent intent = getIntent();
    	isFromAddr = intent.getBooleanExtra("isFromAddr",false);
    	if(isFromAddr){
    		addressName = intent.getStringExtra("addr");
    	}else{
    		String posXY = intent.getStringExtra("posXY"); //坐标（经度+","+维度）
    		// posXY must be present and contain a comma. For "120.1,30.2", posX is 120.1 and posY
    		// is 30.2, and LatLonPoint receives latitude first, so it gets (30.2, 120.1).
    		int pos = posXY.indexOf(",");
    		posX = Float.parseFloat(posXY.substring(0, pos)); 
    		posY = Float.parseFloat(posXY.substring(pos+1, posXY.length()));
    		latLonPoint = new LatLonPoint(posY, posX);
    	}
    	
		// The marker is created once, centred on its anchor with the default hue-0 icon; both
		// search callbacks only move it.
		if (aMap == null) {
			aMap = mapView.getMap();
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(0f)));
		}
		geocoderSearch = new GeocodeSearch(this);//地址信息搜索
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Created here so showDialog has a dialog to show; dismissDialog still guards against
		// null.
		progDialog = new ProgressDialog(this);
	}
    
	// 重写MapView生命周期中的4个方法，保证方法的运行和地图生命周期一致
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * 显示进度条对话框
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelable, so the user can close the dialog while the lookup keeps running; the
		// callback dismisses it either way.
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	public void getAddress(final LatLonPoint latLonPoint) {
		showDialog();
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	
	public void getAddressFormName(String name) {
		showDialog();
		GeocodeQuery query = new GeocodeQuery(name, ""); // 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		dismissDialog();
		// 0 is treated as success; 27 and 32 get the network and key messages, and any other code
		// is shown as a number.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The formatted address gets "附近" appended before it is shown.
				addressName = result.getRegeocodeAddress().getFormatAddress()+ "附近";
				if(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint),15)!=null)
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
				// The marker goes to the queried point, not to a point taken from the result.
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				showToast(addressName);
			} else {
				showToast("no_result");
			}
		} else if (rCode == 27) {
			showToast("error_network");
		} else if (rCode == 32) {
			showToast("error_key");
		} else {
			showToast("error_other " + rCode);
		}
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is used; further matches are ignored.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				if(address != null){
					latLonPoint = address.getLatLonPoint();
					addressName =  address.getFormatAddress()+ "附近";
				}
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				showToast(addressName+"");
			} else {
				showToast("no_result");
			}
		} else if (rCode == 27) {
			showToast("error_network");
		} else if (rCode == 32) {
			showToast("error_key");
		} else {
			showToast("error_other " + rCode);
		}
		
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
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
    
}
