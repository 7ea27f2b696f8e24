package com.me.maxwin.view;

/**
 * States and callbacks for a pull-to-refresh header or footer layout.
 */
public interface ILoadingLayout {
	
	public enum State {
		/**
		 * 啥都没做
		 */
		NONE,
		/**
		 * 松手重置
		 */
		RESET,
		/**
		 * 下拉刷新
		 */
		PULL_TO_REFRESH,
		/**
		 * 松开刷新
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 刷新中
		 */
		REFRESHING,
		/**
		 * 加载更多中
		 */
		@Deprecated
		LOADING,
		/**
		 * 没有更多数据了
		 */
		NO_MORE_DATA
		
	}

	
	/**
	 * 获取内部view的高度
	 */
	public int getContentSize();
	
	/**
	 * 设置当前状态
	 * @param state
	 */
	public void setState(State state);
	
	/**
	 * 获取当前状态
	 * @return 当前状态
	 */
	public State getState();
	
	/**
	 * 开始下拉，根据移动距离算出比例显示界面UI
	 * @param scaleOfLayout 比例因子
	 */
	public void onPull(float scaleOfLayout);
	
}
