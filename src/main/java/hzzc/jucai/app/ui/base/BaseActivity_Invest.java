/*
 * Base activity that locks the screen to portrait and then runs four abstract setup hooks in a
 * fixed order.
 */
package hzzc.jucai.app.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public abstract class BaseActivity_Invest extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// 强制竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Subclasses can rely on this order: views exist before initData runs, and listeners are
		// attached last.
		initView();
		initData();
		setContent();
		initListener();
	}

	/**
	 * 初始化View 之前尽量不要在初始化控件的时候进行其他耗时任务
	 */
	public abstract void initView();

	/**
	 * 初始化数据 声明全局变量，初始化数据等工作
	 */
	public abstract void initData();

	/**
	 * 设置内容，添加子控件到主控件中
	 */
	public abstract void setContent();

	/**
	 * 一些点击事件监听器
	 */
	public abstract void initListener();

}
