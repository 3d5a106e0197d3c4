/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (a view holding a scrollable view that calls a
 * listener when the user pulls past its end): a vertical LinearLayout with the refreshable view and a label below
 * it; dragging up while the view is scrolled to its end shows the label, and releasing past a threshold calls
 * OnRefreshListener.onRefresh until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnenix.app.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 不允许拉动 */
		DISABLED,
		/** 滚动到底部后上拉 */
		PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mFooterLabel;
	private final int mTouchSlop;
	private final int mReleaseDistance;
	private Mode mMode = Mode.PULL_FROM_END;
	private OnRefreshListener<T> mOnRefreshListener;
	private CharSequence mLastUpdatedLabel;
	private boolean mRefreshing = false;
	private boolean mPulling = false;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mFooterLabel = new TextView(context);
		mFooterLabel.setGravity(Gravity.CENTER);
		int padding = mReleaseDistance / 4;
		mFooterLabel.setPadding(padding, padding, padding, padding);
		mFooterLabel.setVisibility(GONE);
		addView(mFooterLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 创建被拉动的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 被拉动的视图是否已滚动到底部 */
	protected abstract boolean isReadyForPullEnd();

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
			}
		};
	}

	/** 加载结束，隐藏提示 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mFooterLabel.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mInitialY - event.getY() > mTouchSlop && isReadyForPullEnd()) {
					mPulling = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && mInitialY - event.getY() > mTouchSlop && isReadyForPullEnd()) {
					mPulling = true;
				}
				if (mPulling) {
					showLabel(mInitialY - event.getY() > mReleaseDistance ? R.string.stub_ptr_release_label
							: R.string.stub_ptr_pull_label);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling && event.getActionMasked() == MotionEvent.ACTION_UP
						&& mInitialY - event.getY() > mReleaseDistance) {
					mPulling = false;
					mRefreshing = true;
					showLabel(R.string.stub_ptr_refreshing_label);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					mPulling = false;
					mFooterLabel.setVisibility(GONE);
				}
				return true;
		}
		return false;
	}

	private void showLabel(int textId) {
		CharSequence text = getContext().getString(textId);
		if (mLastUpdatedLabel != null) {
			text = text + "\n" + getContext().getString(R.string.stub_ptr_last_updated) + mLastUpdatedLabel;
		}
		mFooterLabel.setText(text);
		mFooterLabel.setVisibility(VISIBLE);
	}

	protected final T getRefreshableView() {
		return mRefreshableView;
	}
}
