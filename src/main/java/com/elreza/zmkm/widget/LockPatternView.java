/*
 * Custom view for drawing an unlock pattern on nine dots laid out in the largest centred square.
 * onTouchEvent feeds every finger point through traceTo, which samples the path in short steps and
 * passes each newly hit dot to addCell. addCell marks the dot in mDrawn, appends it to mPattern
 * and notifies the listener with a copy. mPattern and mDrawn always describe the same set of dots,
 * and onDraw paints from them plus the live finger point in the colour of mDisplayMode.
 */
package com.elreza.zmkm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：a 3×3 grid of dots. Dragging a finger across the dots joins them in order; each
 * dot is used once. Releasing reports the cells through {@link OnPatternListener}. The dots sit in
 * the largest centred square of the view.
 */
public class LockPatternView extends View {

	/** One dot of the grid, by row and column (0-2). Instances are shared, so == compares them. */
	public static class Cell {
		/**
		 * Built once in the static block below. Cell.of indexes this table, so a row or column
		 * outside 0-2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	/** How the current pattern is coloured: Correct/Animate in the normal colour, Wrong in red. */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_IDLE = Color.LTGRAY;
	private static final int COLOR_CORRECT = Color.rgb(0x33, 0xb5, 0xe5);
	private static final int COLOR_WRONG = Color.RED;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Marks the dots already in mPattern, so hitCell skips them and each dot enters the pattern at
	 * most once.
	 */
	private final boolean[][] mDrawn = new boolean[3][3];
	private OnPatternListener mOnPatternListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	/**
	 * Becomes true only when the first dot is hit, so a gesture that touches no dot reports
	 * neither a start nor a detection.
	 */
	private boolean mPatternInProgress = false;
	private boolean mTactileFeedbackEnabled = false;
	/**
	 * Last traced finger point in view coordinates; it is the start of the next traceTo segment
	 * and the end of the live line in onDraw.
	 */
	private float mTouchX;
	private float mTouchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/** Vibrate briefly when a dot is added. */
	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mTactileFeedbackEnabled = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	/** Removes the drawn pattern; the next one starts in Correct mode. */
	public void clearPattern() {
		// mPatternInProgress is left unchanged here; the touch handlers reset it themselves.
		mPattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mDrawn[r][c] = false;
			}
		}
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	/** Width and height of one of the nine squares. */
	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		// For example, on a 600×900 view the cell is 200 and the square starts at x 0 and y 150,
		// so centerX(2) is 500 and centerY(0) is 250.
		return (getWidth() - 3 * cellSize()) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - 3 * cellSize()) / 2 + cellSize() * (row + 0.5f);
	}

	/** The unused dot under (x, y), or null. */
	private Cell hitCell(float x, float y) {
		// With a cell of 200 this is a 70-pixel radius around each centre, a little larger than
		// the 60-pixel drawn ring.
		float hitRadius = cellSize() * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				if (!mDrawn[r][c] && Math.hypot(x - centerX(c), y - centerY(r)) < hitRadius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	/** Follows the finger from the last point to (x, y) in small steps, so no crossed dot is missed. */
	private void traceTo(float x, float y) {
		// The step length is an eighth of a cell: with a cell of 200, a 100-pixel move gives 100 /
		// 25 + 1 = 5 sample points. The step is much shorter than a hit circle's 0.7-cell width,
		// so a path passing near a dot's centre lands a sample inside it.
		int steps = (int) (Math.hypot(x - mTouchX, y - mTouchY) / (cellSize() / 8)) + 1;
		for (int i = 1; i <= steps; i++) {
			Cell cell = hitCell(mTouchX + (x - mTouchX) * i / steps, mTouchY + (y - mTouchY) * i / steps);
			if (cell != null) {
				addCell(cell);
			}
		}
		mTouchX = x;
		mTouchY = y;
	}

	private void addCell(Cell cell) {
		if (!mPatternInProgress) {
			mPatternInProgress = true;
			// A new pattern starts in Correct mode, which clears a Wrong colour left from the
			// previous try.
			mDisplayMode = DisplayMode.Correct;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		mDrawn[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mTactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		if (mOnPatternListener != null) {
			// Listeners get a copy, so they can keep it while the view goes on changing mPattern.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while input is disabled lets the events go to other handlers.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch always wipes the previous pattern, even one still shown in Wrong mode.
			clearPattern();
			mPatternInProgress = false;
			mTouchX = event.getX();
			mTouchY = event.getY();
			Cell cell = hitCell(mTouchX, mTouchY);
			if (cell != null) {
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are traced in order before the current one, so fast moves
			// still visit dots in the order the finger crossed them.
			for (int h = 0; h < event.getHistorySize(); h++) {
				traceTo(event.getHistoricalX(h), event.getHistoricalY(h));
			}
			traceTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// The final segment is traced before reporting, so a dot under the release point still
			// counts. The pattern stays drawn until the next touch or clearPattern.
			traceTo(event.getX(), event.getY());
			if (mPatternInProgress) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel throws the pattern away and reports onPatternCleared instead of a
			// detection.
			if (mPatternInProgress) {
				mPatternInProgress = false;
				clearPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			break;
		default:
			// Other actions return without redrawing.
			return true;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cellSize() * 0.3f;
		int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// The stroke width is a quarter of the dot radius and is used for both the lines and the
		// rings.
		mPaint.setStrokeWidth(radius / 4);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1);
			Cell b = mPattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), mPaint);
		}
		// While the finger is down, a line runs from the last joined dot to the finger.
		if (mPatternInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mTouchX, mTouchY, mPaint);
		}
		// Rings are drawn after the lines so they sit on top, and used dots also get a filled
		// centre a third of the ring's radius.
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mDrawn[r][c] ? color : COLOR_IDLE);
				canvas.drawCircle(centerX(c), centerY(r), radius, mPaint);
				if (mDrawn[r][c]) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(c), centerY(r), radius / 3, mPaint);
				}
			}
		}
	}
}
