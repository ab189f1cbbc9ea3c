/*
 * Abstract rate limiter: subclasses supply the stored window start, a running count, the window
 * length and the cap, and isAllowed compares them with the clock. Inside the window it allows only
 * while the count is below the cap. Once the window has passed, it restarts the window at now,
 * clears the count and allows. Nothing shown here increments the count.
 */
package cn.sharesdk.framework.frequency;

import android.content.Context;

public abstract class FrequencyControl {

	public long hits;

	public String source;

	public String key;

	public String target;

	public int version;

	public String extra;

	public int flags;

	public String suffix;

	protected abstract String getType();

	protected abstract long getLastTime();

	protected abstract long getCount();

	protected abstract int getIntervalMillis();

	protected abstract int getMaxCount();

	protected abstract void setLastTime(long time);

	protected abstract void clearCount();

	/** 判断频率是否已超过上限，true-未超过上限，false-已超过上限 */
	public boolean isAllowed(Context context) {
		int intervalMillis = getIntervalMillis();
		int maxCount = getMaxCount();
		long nowMillis = System.currentTimeMillis();
		// E.g. interval 60000 and last time 1000: at now 30000 the gap of 29000 is inside the
		// window, so the count decides; at now 70000 the window restarts.
		if (nowMillis - getLastTime() < intervalMillis) {
			// 统计周期内，判断当前计数是否超过了频控值
			return getCount() < maxCount;
		} else {
			// 已超出统计周期，重新开始计时
			setLastTime(nowMillis);
			clearCount();
		}

		return true;

	}

	/** 重置计数 */
	public void reset(Context context) {
		clearCount();
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getType()).append(':');
		sb.append(hits).append('|');
		sb.append(source).append('|');
		sb.append(key).append('|');
		sb.append(target).append('|');
		sb.append(version).append('|');
		sb.append(extra).append('|');
		sb.append(flags).append('|');
		sb.append(suffix);
		return sb.toString();
	}

}
