// Stand-in for the android-spinnerwheel library's WheelHorizontalView: three items side by side; a swipe moves the
// current item by the items swiped over, a tap on a side item moves to it.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class WheelHorizontalView extends AbstractWheel {
	private float downX;

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected LayoutParams itemParams() {
		return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float step = getWidth() / 3f;
			float dx = event.getX() - downX;
			if (Math.abs(dx) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				setCurrentItem(getCurrentItem() - Math.round(dx / step));
			} else if (event.getX() < step) {
				setCurrentItem(getCurrentItem() - 1);
			} else if (event.getX() > 2 * step) {
				setCurrentItem(getCurrentItem() + 1);
			}
		}
		return true;
	}
}
