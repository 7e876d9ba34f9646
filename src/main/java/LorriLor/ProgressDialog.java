/*
 * A modal loading dialog with a spinning icon and a text line, built through createDialog.
 * createDialog loads the layout, links an optional AsyncTask and sets the class-wide back-key
 * flag. Pressing back either does nothing, or cancels that task and closes the dialog, depending
 * on the flag in force at that moment.
 */
package LorriLor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.example.post_get.R;

/**
 * 自定义进度条
 */

public class ProgressDialog extends Dialog {
	/**
	 * 标示后退键是否禁止
	 */
	private static boolean backBlocked = false;

	/***
	 * 异步任务
	 * **/
	private AsyncTask mTask;

	/**
	 * 通过重写onBackPressed方法，在progress disable的情况下，重写返回事件处理过程
	 */
	@Override
	public void onBackPressed() {
		// While blocked, back is swallowed: the dialog stays open and the task keeps running.
		if (!backBlocked) {
			if( mTask != null){
				// true lets the task's running thread be interrupted; the dialog then closes
				// through the default handling below.
				mTask.cancel(true);
			}
			super.onBackPressed();
		}
	}

	public ProgressDialog(Context context) {
		super(context);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 生成Dialog，并且可以进行属性的判定处理
	 *
	 * @param context
	 * @param task
	 *            返回键关闭对话框时取消的异步任务
	 * @param boo
	 *            是否禁用返回键，true为禁用,false为可用
	 * @return
	 */
	public static ProgressDialog createDialog(Context context, AsyncTask task ,boolean boo) {
		// The back-key flag is static, so each createDialog replaces it for every dialog of this
		// class, including one already shown.
		ProgressDialog progressDialog = new ProgressDialog(context, R.style.popProgressDialog);
		progressDialog.mTask = task;
		// The layout must be in place before setMessage or the focus animation run, since both
		// look up views from it.
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.setCanceledOnTouchOutside(false);
		backBlocked = boo;
		WindowManager.LayoutParams wl = progressDialog.getWindow()
				.getAttributes();
		wl.gravity = Gravity.CENTER;
		return progressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {// 窗口焦点改变时，启动加载图标的旋转动画
		// Runs on both gain and loss of focus, and each run replaces the icon's animation with a
		// fresh one starting at 0 degrees.
		LinearInterpolator lin = new LinearInterpolator();
		// Turns 10000 degrees in 20000 ms, i.e. 0.5 degrees per ms or about 1.4 turns per second,
		// pivoting on the icon's centre; the linear interpolator keeps that speed even.
		Animation am = new RotateAnimation(0, 10000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		am.setDuration(20000);
		am.setRepeatCount(Animation.INFINITE);
		am.setInterpolator(lin);
		findViewById(R.id.loadingImageView).startAnimation(am);
	}

	/**
	 * 设置提示文字
	 */
	public ProgressDialog setMessage(String strMessage) {
		// Needs the layout set by createDialog, because a dialog built by a bare constructor has
		// no content view for this lookup to search; returning this lets the call chain straight
		// after createDialog.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);

		return this;
	}
}
