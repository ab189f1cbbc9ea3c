/*
 * GridView that turns a long press into a drag of a bitmap copy of the pressed tile. Its wrapper
 * long-click listener calls startDrag, which snapshots and hides the tile and adds the copy to the
 * root view. dispatchTouchEvent then moves the copy with the finger; on release it hit-tests the
 * bottom centre views, restores the tile and, on a hit, broadcasts the tile position. A non-null
 * mDragImage is the drag state that switches dispatchTouchEvent between normal grid handling and
 * drag handling.
 */
package com.elreza.zmkm.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.elreza.zmkm.R;

/**
 * 可拖动的生活网格：a long press on a tile lifts a copy of it that follows the finger. Released over
 * the bottom bar's centre slot (MainActivity), it broadcasts "bottom_circle_exchange_animation" with
 * "current_bottom_center_item" = the tile's position. Released anywhere else, nothing happens.
 * The own long-click listener runs first; returning true from it skips the drag.
 */
public class DragItemGridView extends GridView {
	/** The views that make up MainActivity's bottom centre slot. */
	private static final int[] CENTER_IDS = { R.id.main_bottom_center_bg_img,
			R.id.main_bottom_center_content_img, R.id.main_bottom_center_txt };
	/**
	 * Scratch buffer for getLocationOnScreen, reused by startDrag, moveDragImage and isOverCenter.
	 */
	private final int[] mLocation = new int[2];
	/**
	 * Screen position of the last ACTION_DOWN, recorded before the long press fires so startDrag
	 * knows where the finger sits on the tile.
	 */
	private float mDownRawX;
	private float mDownRawY;
	private int mDragPosition = AdapterView.INVALID_POSITION;
	private View mDragItemView;// 被拖动的格子，拖动时隐藏
	private ImageView mDragImage;// 跟随手指的格子图像
	private float mOffsetX;
	private float mOffsetY;

	public DragItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installs the wrapper even when no outside listener is ever set, so a long press always
		// starts a drag.
		setOnItemLongClickListener(null);
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null && listener.onItemLongClick(parent, view, position, id)) {
					return true;
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	private void startDrag(View itemView, int position) {
		mDragPosition = position;
		mDragItemView = itemView;
		Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
		itemView.draw(new Canvas(bitmap));
		mDragImage = new ImageView(getContext());
		mDragImage.setImageBitmap(bitmap);
		mDragImage.setAlpha(0.8f);
		itemView.getLocationOnScreen(mLocation);
		// For example, a finger down at (300, 500) on a tile at (250, 450) gives an offset of (50,
		// 50), so the copy keeps the same tile point under the finger.
		mOffsetX = mDownRawX - mLocation[0];
		mOffsetY = mDownRawY - mLocation[1];
		((ViewGroup) getRootView()).addView(mDragImage,
				new FrameLayout.LayoutParams(itemView.getWidth(), itemView.getHeight()));
		moveDragImage(mDownRawX, mDownRawY);
		itemView.setVisibility(View.INVISIBLE);
		// Stops parents from intercepting the rest of the gesture, so the later moves stay with
		// this view.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	private void moveDragImage(float rawX, float rawY) {
		// addView put the copy in the root view, whose coordinates are screen coordinates minus
		// the root's own screen position.
		getRootView().getLocationOnScreen(mLocation);
		mDragImage.setX(rawX - mOffsetX - mLocation[0]);
		mDragImage.setY(rawY - mOffsetY - mLocation[1]);
	}

	private void stopDrag() {
		((ViewGroup) getRootView()).removeView(mDragImage);
		mDragImage = null;
		// mDragItemView is non-null here, because stopDrag is reached only while mDragImage is
		// set, and startDrag sets both together.
		mDragItemView.setVisibility(View.VISIBLE);
		mDragItemView = null;
		mDragPosition = AdapterView.INVALID_POSITION;
	}

	/** Whether the screen point lies on a shown view of the bottom centre slot. */
	private boolean isOverCenter(float rawX, float rawY) {
		for (int id : CENTER_IDS) {
			View v = getRootView().findViewById(id);
			if (v != null && v.isShown()) {
				v.getLocationOnScreen(mLocation);
				// The bounds are half-open: the left and top edges count, the right and bottom
				// edges do not.
				if (rawX >= mLocation[0] && rawX < mLocation[0] + v.getWidth()
						&& rawY >= mLocation[1] && rawY < mLocation[1] + v.getHeight()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDragImage == null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDownRawX = ev.getRawX();
				mDownRawY = ev.getRawY();
			}
			// While no drag is running, events go to the grid as usual, so clicks, scrolling and
			// the long press itself still work.
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveDragImage(ev.getRawX(), ev.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			// The position is read before stopDrag resets it to INVALID_POSITION.
			int position = mDragPosition;
			boolean drop = isOverCenter(ev.getRawX(), ev.getRawY());
			stopDrag();
			if (drop) {
				Intent intent = new Intent("bottom_circle_exchange_animation");
				intent.putExtra("current_bottom_center_item", position);
				getContext().sendBroadcast(intent);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		// During a drag every event is consumed and none reaches the grid.
		return true;
	}
}
