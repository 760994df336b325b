/*
 * Animates a row of 12 volume bars that scroll sideways. setValue maps a reading to a level from 0
 * to 4 and stamps a bar shape into the front of the levels array. Every 70 ms, handleMessage
 * shifts all levels one slot toward the end and redraws, so the shapes drift across the view.
 * pause() ignores new readings, and the ticks then stop once no bar is raised; resume() restarts
 * them.
 */
package com.talrilia.openstock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量条专用，特定值的bar快速绘制
 *
 */
public class VoiceWaveView extends View implements Handler.Callback {

	private Handler handler;//用于定时移动音量条

	private Paint paint;
	private int[] levels;//每个音量条的级别(0-4)
	private final int barWidth = 8;//音量条宽度
	private final int barSpacing = 16;//音量条间距
	private final int visibleBarCount = 12;//最大显示的音量条

	private final int[] barHeights = {8, 16, 26, 40, 56};//5级音量对应的高度

	private int direction = 0;//0为顺向绘制音量条，1为逆向绘制

	public VoiceWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler(context.getMainLooper(), this);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFB6E52);
		// The four slots beyond the 12 that are drawn lie before the visible range, so the front
		// of each new shape is written off screen and scrolls in.
		levels = new int[visibleBarCount + 4];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	public void setValue(int value) {
		if (paused) {
			//如果暂停，则不设置音量条
			return;
		}
		// For example, a reading of 5000 is at least 4000 and below 7500, so it gets level 2.
		if (value < 1500) {
			fillLevels(0);
		} else if (value < 4000) {
			fillLevels(1);
		} else if (value < 7500) {
			fillLevels(2);
		} else if (value < 13000) {
			fillLevels(3);
		} else {
			fillLevels(4);
		}
	}

	private void fillLevels(int level) {
		switch (level) {
			case 0:
				levels[1] = 0;
				break;
			case 1:
				if (levels[4] < 1) {
					levels[4] = 1;
				}
				break;
			// Levels 2 to 4 write a rising ramp followed by a falling one, keeping any taller bar
			// already on the falling side. Level 4, for example, gives 0, 1, 2, 3, 4, 3, 2, 1
			// across slots 0 to 7.
			case 2:
				int count = 1;
				for (int i = 0; i < 6; i++) {
					if (i < 3) {
						levels[i] = 0;
					} else if (i < 4) {
						levels[i] = count;
						++count;
					} else {
						if (levels[i] < count) {
							levels[i] = count;
						}
						--count;
					}
				}
				break;
			case 3:
				count = 1;
				for (int i = 0; i < 7; i++) {
					if (i < 1) {
						levels[i] = 0;
					} else if (i < 4) {
						levels[i] = count;
						++count;
					} else {
						if (levels[i] < count) {
							levels[i] = count;
						}
						--count;
					}
				}
				break;
			case 4:
				count = 1;
				for (int i = 0; i < 8; i++) {
					if (i < 1) {
						levels[i] = 0;
					} else if (i < 4) {
						levels[i] = count;
						++count;
					} else {
						if (levels[i] < count) {
							levels[i] = count;
						}
						--count;
					}
				}
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		int stillRaised = 0;
		for (int i = levels.length - 1; i > 0; --i) {
			levels[i] = levels[i - 1];
			if (levels[i] > 0) {
				stillRaised = 1;
			}
		}
		invalidate();
		// While paused, the ticks continue only until every shifted bar has dropped to zero.
		if (!paused || stillRaised != 0) {
			handler.sendEmptyMessageDelayed(0, 70);
		}
		return true;
	}

	private boolean paused;

	public void resume() {
		paused = false;
		// Removing queued ticks first keeps a single tick chain running.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	public void pause() {
		paused = true;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the last 12 slots are drawn, 16 px apart. They start 10 px from the left edge, or
		// run leftward from 10 px short of the right edge when direction is not 0.
		int visibleIndex = levels.length - visibleBarCount;
		int centerY = getHeight() / 2;
		if (direction == 0) {
			int x = 10;
			for (int i = visibleIndex; i < levels.length; i++) {
				int h = barHeights[levels[i]] / 2;
				canvas.drawRect(x, centerY - h, x + barWidth, centerY + h, paint);
				x += barSpacing;
			}
		} else {
			int x = getWidth() - 10;
			for (int i = visibleIndex; i < levels.length; i++) {
				int h = barHeights[levels[i]] / 2;
				canvas.drawRect(x, centerY - h, x + barWidth, centerY + h, paint);
				x -= barSpacing;
			}
		}
	}

}
