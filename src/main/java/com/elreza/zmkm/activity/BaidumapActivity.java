/*
 * Shows one point on a Baidu map, marked with an icon and centred at zoom 18. The coordinates come
 * from the string extras "x" as longitude and "y" as latitude. onCreate posts REFRESH_MAP to its
 * Handler, which adds the marker and moves the camera after onCreate has returned. The lifecycle
 * overrides pass resume, pause and destroy on to the MapView.
 */
package com.elreza.zmkm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.elreza.zmkm.R;

public class BaidumapActivity extends BaseActivity {

	MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private Double lat = 0.0;
	private Double lon = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Double.parseDouble throws NullPointerException for a missing extra and
		// NumberFormatException for bad text, and both are caught, so either case places the point
		// at 0,0.
		try {
			lon = Double.parseDouble(getIntent().getStringExtra("x"));
			lat = Double.parseDouble(getIntent().getStringExtra("y"));
		} catch (Exception e) {
			lat = 0.0;
			lon = 0.0;
		}

		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Drawing goes through the message queue instead of running inline, so the marker is added
		// after the layout is set.
		mHandler.sendEmptyMessage(REFRESH_MAP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	private static final int REFRESH_MAP = 1;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_MAP:
				LatLng point = new LatLng(lat, lon);
				// 构建Marker图标
				BitmapDescriptor bd1 = BitmapDescriptorFactory
						.fromResource(R.drawable.loaction_mark);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bd1);
				// 在地图上添加Marker，并显示
				mBaiduMap = mMapView.getMap();
				mBaiduMap.addOverlay(option);
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.zoom(18f).build();
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(mMapStatus));
				break;

			default:
				break;
			}
		}
	};
}
