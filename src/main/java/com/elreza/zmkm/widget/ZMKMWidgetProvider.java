/*
 * App widget provider whose onUpdate builds one RemoteViews and applies it to every widget id. It
 * wires two buttons to activity launches through PendingIntents.
 */
package com.elreza.zmkm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.ChooseComm4Widget;
import com.elreza.zmkm.activity.ZMKMWidgetActivity;

/**
 * The home-screen widget: its door button opens ZMKMWidgetActivity with the code of the address in
 * use, its 切换 text opens ChooseComm4Widget with the "widget" extra to pick another address.
 */
public class ZMKMWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_zmkm);
		// The door button uses request code 0 and the switch text uses 1; each launches its own
		// activity, and both use flags 0.
		views.setOnClickPendingIntent(R.id.widget_door,
				PendingIntent.getActivity(context, 0, new Intent(context, ZMKMWidgetActivity.class), 0));
		views.setOnClickPendingIntent(R.id.widget_switch, PendingIntent.getActivity(context, 1,
				new Intent(context, ChooseComm4Widget.class).putExtra("widget", "widget"), 0));
		// The same views go to all the given ids, so every widget instance gets identical click
		// targets.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
