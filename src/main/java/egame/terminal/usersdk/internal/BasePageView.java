/*
 * Base page whose root and content are the bound view itself. bindView then calls initViews, and
 * hideView calls onHide after hiding. sActivity holds the last activity any subclass was built
 * with.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.view.View;

/**
 * 浮标页里的底部标签栏和礼包详情页的基类；隐藏时通知子类 onHide。
 */
public abstract class BasePageView extends ProfileBaseView {
	protected static Activity sActivity;

	protected BasePageView(Activity a) {
		super(a);
		sActivity = a;
	}

	@Override
	public void bindView(View view) {
		rootView = view;
		contentView = view;
		initViews(view);
	}

	public void initViews(View view) {
	}

	@Override
	public void hideView() {
		super.hideView();
		onHide();
	}

	public abstract void onHide();
}
