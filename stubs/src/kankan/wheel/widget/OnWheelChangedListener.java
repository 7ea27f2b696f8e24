/** 替身 (stand-in): kankan 滚轮控件的选中项变化监听 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
