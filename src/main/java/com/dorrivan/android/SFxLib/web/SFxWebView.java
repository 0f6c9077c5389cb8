/*
 * Extends WebView with a loading overlay, a network-off panel, pull-to-refresh and a custom copy
 * menu. Loads pass from loadUrl or reload into loadUrlInternal. progressStart shows the top bar,
 * the netover cover and a spinning loader. progressFinished is called by onPageFinished, by
 * showNetworkOff and by a timer one second after progressStart; it either hides the page on error
 * or reveals it through doShowWebView and startWebViewAnimation2. Overlay views are looked up in a
 * host view four levels above this one, so these steps do nothing until the view is attached, and
 * finishStatus, status and the delay flags carry state between the calls.
 */
package com.dorrivan.android.SFxLib.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlSyncThread;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.SFxLib.net.core.SFxNetEventListener;
import com.dorrivan.android.SFxLib.view.SFxSwipeRefreshLayout;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.nostra13.universalimageloader.utils.L;

public class SFxWebView extends WebView implements SFxNetEventListener {
	/**
	 * Created only below Android 4.4, when the platform's text-selection callback is intercepted;
	 * while it is null, onTouchEvent skips it.
	 */
	private GestureDetector mDetector;
	// 下拉刷新相关定义
	private ImageView swipeRefreshImageView;
	/**
	 * Set by createHeaderView together with the image view and progress bar, and read only by the
	 * pull-refresh listener, so they stay null unless the parent is an SFxSwipeRefreshLayout.
	 */
	private TextView swipeRefreshTextView;
	private ProgressBar swipeRefreshProgressBar;
	public String name;
	String indexUrl;
	/**
	 * Last non-script URL requested; reload falls back to it when getUrl returns null.
	 */
	String curUrl;
	/**
	 * Null until the first load; StatusProgress while loading, StatusNetoff after showNetworkOff,
	 * StatusWebView once the page is revealed, which makes onNetChange skip its reload.
	 */
	SFxWebViewSatus status = null;
	/**
	 * progressFinished reads its progress whenever the top bar exists, so it must be set before a
	 * load completes; the bar is hidden only once progress reaches 100.
	 */
	SFxWebChromeClient chromeClient;
	// false - 开始加载
	// true - 加载结束
	volatile boolean isProgressFinished = false;
	/**
	 * Set by showNetworkOff and cleared by reload; it selects the error branch of progressFinished
	 * and the netoff panel in handleNetOff.
	 */
	boolean isReceivedError = false;
	SFxWebViewClient webViewClient;
	Context context;
	SFxWebInterface webInf;
	// finishStatus = 0,开始未结束
	// finishStatus = 1,加载结束（尚无父View）
	// finishStatus = 2,progressFinished
	// finishStatus = 3,startWebViewAnimation2
	volatile int finishStatus = 0;
	/**
	 * True for the first load; reload clears it, after which the netover cover is hidden at once
	 * and the page is shown without delay or fade.
	 */
	boolean isShowAnimation = true;
	/**
	 * Delay flags for doShowWebView: the first reveal is postponed and the next finish call
	 * arriving during the wait is absorbed; initAfterAddToFrame resets both.
	 */
	boolean isDelayWebViewShow = true;
	boolean isInDelayWebViewShow = false;
	/**
	 * Set by progressFinishedIfNeed so the next delayed reveal of the view named browserIndex
	 * waits 1300 ms instead of 1200 ms; doShowWebView clears it.
	 */
	boolean isFromFragment=false;
	/**
	 * False for local HTML pages; hides the top progress bar and shortens the reveal delay to 300
	 * ms.
	 */
	protected boolean isShowProgressTop = true;
	SFxWebViewDisplayListener displayListener = null;
	/**
	 * Cleared whenever a new page load or reload starts.
	 */
	boolean isDisplay = false;

	public SFxWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SFxWebView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Installed with mDetector below 4.4: a single tap ends an open selection menu.
	 */
	private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (null != mActionMode) {
				mActionMode.finish();
				return true;
			}
			return false;
		}
	}

	private ActionMode.Callback mSelectActionModeCallback;
	private ActionMode mActionMode;

	/**
	 * 使用自定义的ActionModeCallback启动ActionMode，选定文本。
	 * 4.4以下保存原始的SelectActionModeCallback，以便结束时回调
	 */
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// Whatever callback the platform passes, the parent starts the mode with
		// CustomActionModeCallback, so the selection toolbar shows this class's copy menu; with no
		// parent, or if anything throws, no mode starts and null is returned.
		try {
			ViewParent parent = getParent();
			if (parent == null) {
				return null;
			}
			// 4.4以下
			String name = callback.getClass().toString();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				// Matching on the class name keeps the platform's own selection callback so
				// onDestroyActionMode can forward to it; other callbacks are not stored.
				if (name.contains("SelectActionModeCallback")) {
					mSelectActionModeCallback = callback;
					mDetector = new GestureDetector(context, new CustomGestureListener());
				}
			}
			return parent.startActionModeForChild(this,
					new CustomActionModeCallback());
		} catch (Throwable ex) {
			L.e(ex);
		}
		return null;
	}

	/**
	 * onCreateActionMode keeps the mode so a tap can finish it, and onPrepareActionMode returns
	 * false so the menu is not rebuilt.
	 */
	private class CustomActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mActionMode = mode;
			mode.getMenuInflater().inflate(R.menu.copy_paste, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		/**
		 * 
		 * 选择相应的点击事件
		 */
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Copy reads the selection by script before closing the menu; any other item just
			// closes it and reports the click as unhandled.
			switch (item.getItemId()) {
			case R.id.copy:
				getSelectedData();
				mode.finish();
				return true;
			default:
				mode.finish();
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// From 4.4 only focus is cleared; below it the saved platform callback is told the
			// mode ended and mActionMode is cleared, so taps stop finishing it.
			try {
				// 4.4及以上
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					clearFocus();
				} else {
					if (mSelectActionModeCallback != null) {
						mSelectActionModeCallback.onDestroyActionMode(mode);
					}
					mActionMode = null;
				}
			} catch (Throwable ex) {
				L.e(ex);
			}
		}
	}

	/**
	 * 获取复制的数据
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void getSelectedData() {
		try {
			// 获取selection的文本
			final String javascript_getSeclection = "javascript:(function getSelectedText() {"
					+ "var txt;"
					+ "if (window.getSelection) {"
					+ "txt = window.getSelection().toString();"
					+ "} else if (window.document.getSelection) {"
					+ "txt = window.document.getSelection().toString();"
					+ "} else if (window.document.selection) {"
					+ "txt = window.document.selection.createRange().text;"
					+ "}" + "sfxControl"
					+ ".getText(txt);" + "})()";
			// The script passes its result to sfxControl.getText. Below 19 it runs through
			// loadUrlInternal, so curUrl, status and the network check are left alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				//这个方法4.4以上才有
				evaluateJavascript(javascript_getSeclection, null);
			}else{
				loadUrlInternal(javascript_getSeclection);
			}
		} catch (Throwable ex) {
			L.e(ex);
		}
	}

	/**
	 * 在触屏时增加action mode该函数;
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// 单击时关闭选择菜单
		if (null != mDetector) {
			// The detector's result is ignored, so every event also reaches WebView; the detector
			// only finishes the menu on a tap.
			mDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 获取WEB交互类
	 * 
	 * @return
	 */
	public SFxWebInterface getWebInf() {
		return webInf;
	}

	/**
	 * Must run after the view is added, since progressStart and the refresh header both find their
	 * views through getParent; resetting the flags lets a later reveal be delayed again.
	 */
	public void initAfterAddToFrame() {
		finishStatus = 0;
		isDelayWebViewShow = true;
		isInDelayWebViewShow = false;
		progressStart();
		initSwipeRefreshLayout();
	}

	public void initSwipeRefreshLayout() {
		// 加入下拉刷新View
		View v = (View) super.getParent();
		// Only an SFxSwipeRefreshLayout parent gets the header and listener; any other parent
		// leaves pull-to-refresh off.
		if (v != null && v instanceof SFxSwipeRefreshLayout) {
			final SFxSwipeRefreshLayout swipeRefreshLayout = (SFxSwipeRefreshLayout) v;
			swipeRefreshLayout.setHeaderView(createHeaderView(swipeRefreshLayout));
			swipeRefreshLayout.setFooterView(null);
			swipeRefreshLayout.setTargetScrollWithLayout(true);
			swipeRefreshLayout.resetTargetLayoutUntilTargetExist(300);

			final SFxWebView self = this;
			swipeRefreshLayout.setOnPullRefreshListener(new SFxSwipeRefreshLayout.OnPullRefreshListener() {

				@Override
				public void onRefresh() {
					swipeRefreshTextView.setText(R.string.net_refreshing);
					swipeRefreshImageView.setVisibility(View.GONE);
					swipeRefreshProgressBar.setVisibility(View.VISIBLE);

					// The refresh spinner stops after a fixed 2000 ms whether or not the reload
					// has finished.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeRefreshLayout.setRefreshing(false);
							swipeRefreshProgressBar.setVisibility(View.GONE);
						}
					}, 2000);

					self.reload();
					// For an SFxWebViewMenu, the SFxWebViewApp instance from get is reloaded as
					// well.
					if (self instanceof SFxWebViewMenu) {
						SFxWebViewApp.get().reload();
					}
				}

				@Override
				public void onPullEnable(boolean enable) {
					// enable tells whether releasing now would refresh, choosing the release or
					// pull prompt.
					swipeRefreshTextView.setText(enable ? R.string.net_refresh_release
							: R.string.net_refresh_pull);
					swipeRefreshImageView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPullDistance(int distance) {
				}

				@Override
				public void onMoveUp() {
					Context context = self.getContext();
					if (context instanceof WebItemActivity) {
						((WebItemActivity) context).showWebBottomMsg();
					}
				}

				@Override
				public void onMoveDown() {
					Context context = self.getContext();
					if (context instanceof WebItemActivity) {
						((WebItemActivity) context).hideWebBottomMsg();
					}
				}

			});
		}
	}

	@SuppressLint("InflateParams")
	private View createHeaderView(SFxSwipeRefreshLayout swipeRefreshLayout){
		// Inflated with no root, so the layout root's parameters are not applied here.
		View v = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.swipe_refresh_head,null);
		
		//进度条
		swipeRefreshProgressBar = ((ProgressBar)v.findViewById(R.id.pb_view));
		// Starts in the idle pull state: spinner hidden, arrow and prompt shown; onRefresh and
		// onPullEnable switch between these.
		swipeRefreshProgressBar.setVisibility(View.GONE);
		
		//文本
		swipeRefreshTextView = ((TextView)v.findViewById(R.id.text_view));
		swipeRefreshTextView.setText("下拉刷新");
		
		//图片
		swipeRefreshImageView = ((ImageView)v.findViewById(R.id.image_view));
		swipeRefreshImageView.setVisibility(View.VISIBLE);
		swipeRefreshImageView.setImageResource(R.drawable.down_arrow);
		return v;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 渲染结束标志
	public boolean isProgressFinished() {
		return isProgressFinished;
	}

	public void setProgressFinished(boolean isProgressFinished) {
		this.isProgressFinished = isProgressFinished;
	}
	
	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}

	public void init() {
	}

	@Override
	public void reload() {
		// Offline, nothing is loaded: the toast and showNetworkOff swap the page for the netoff
		// panel, whose button calls reload again.
		if (!SFxNetManager.get().isNetworkOn()) {
			Toast.makeText(context.getApplicationContext(),
					R.string.neton_to_off, Toast.LENGTH_LONG).show();
			showNetworkOff();
			return;
		}
		// A reload never replays the fade-in; finishStatus and the error flag restart so
		// progressFinished runs the normal reveal.
		isShowAnimation = false;
		finishStatus = 0;
		isReceivedError = false;
		String url = super.getUrl();
		// 如果网页出现错误时，调用reload时会返回null
		if (url == null) {
			loadUrlInternal(this.curUrl);
		} else {
			// For a site CDN address the local HTML copy is synced and the address mapped; if
			// mapping changes it, that address is loaded and the method returns before
			// progressStart.
			if (SFUtility.isMySiteCdnUrl(url)) {
				SFxLocalHtmlSyncThread.get().sync();
				String trueUrl = UDianData.get().getMySiteUrl(url);
				if (!trueUrl.equals(url)) {
					loadUrlInternal(trueUrl);
					return;
				}
			}
			isDisplay = false;
			super.reload();
		}
		progressStart();
	}

	@Override
	public void loadUrl(String url) {
		// curUrl and the loading status are recorded before the network check, so reload can fall
		// back to this URL after an offline attempt.
		this.curUrl = url;
		status = SFxWebViewSatus.StatusProgress;
		if (!SFxNetManager.get().isNetworkOn()) {
			showNetworkOff();
			return;
		}
		loadUrlInternal(url);
	}

	public void loadUrlInternal(String url) {
		// Script URLs run in the current page without touching curUrl, isDisplay or the
		// progress-bar choice; failures are printed and swallowed.
		if (url.startsWith("javascript:")) {
			try {
				super.loadUrl(url);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
			return;
		}
		this.curUrl = url;
		isDisplay = false;
		// Local HTML pages load without the top progress bar; progressStart reads this flag.
		if (SFUtility.isLocalHtmlUrl(url)) {
			isShowProgressTop = false;
		} else {
			this.isShowProgressTop = true;
		}
		super.loadUrl(url);
	}

	public SFxWebViewSatus getStatus() {
		return status;
	}
	
	public void showNetworkOff() {
		// Marks the error so progressFinished hides the WebView and handleNetOff shows the netoff
		// panel; the page body is blanked by script first.
		status = SFxWebViewSatus.StatusNetoff;
		isReceivedError = true;
		super.loadUrl("javascript:document.body.innerHTML=\"\"");
		progressFinished();
	}
	
	protected void handleNetOff(View v) {
		// Each call rebinds the retry button's listener; with no netoff view in the host, nothing
		// changes.
		View netoff = v.findViewById(R.id.id_netoff);
		if (netoff != null) {
			if (isReceivedError) {
				netoff.setVisibility(View.VISIBLE);
				Button netoff_btn = (Button) v
						.findViewById(R.id.id_netoff_btn);
				final SFxWebView self = this;
				netoff_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						self.reload();
					}
				});
			} else {
				netoff.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNetChange(int preNetState, int curNetState) {
		// Going offline is ignored; coming back online reloads unless a page is already displayed.
		if (preNetState == curNetState) {
			return;
		} else if (SFxNetManager.get().isChangeFromOnToOff(preNetState,
				curNetState)) {
		} else if (SFxNetManager.get().isChangeFromOffToOn(preNetState,
				curNetState)) {
			if (status == SFxWebViewSatus.StatusWebView) {
				return;
			}
			reload();
		}
	}

	public SFxWebChromeClient getChromeClient() {
		return chromeClient;
	}

	public void onPageFinished(String url) {
		// Recording the flag lets progressFinishedIfNeed replay the finish step later.
		setProgressFinished(true);
		progressFinished();
	}
	
	@SuppressLint("InlinedApi")
	public void progressStart() {
		// Besides onPageFinished, a timer below calls progressFinished 1000 ms later, so the page
		// is revealed, or its error shown, even before loading ends.
		status = SFxWebViewSatus.StatusProgress;
		// 第一步，设置WebView可见
		View server_parent = (View) super.getParent();
		if (server_parent != null) {
			View sfx_webhost = (View) server_parent.getParent().getParent()
					.getParent();
			if (sfx_webhost != null) {
				setVisibility(View.VISIBLE);
				// 第二步 设置progress_bar可见，该bar用于表示进度
				View progress_bar = sfx_webhost.findViewById(R.id.id_progress);
				if (progress_bar != null) {
					if (isShowProgressTop == false) {
						progress_bar.setVisibility(View.GONE);
					} else {
						progress_bar.setVisibility(View.VISIBLE);
					}
				}
				// 第三步，提前显示netover，这样用户能明确系统正在访问网页
				View netover = sfx_webhost.findViewById(R.id.id_netover);
				if (netover != null) {
					if (isShowAnimation) {
						netover.setVisibility(View.VISIBLE);
					} else {
						netover.setVisibility(View.GONE);
					}
				}
				// 第四步，设置loading旋转动画
				View led_loading = sfx_webhost.findViewById(R.id.id_netloading);
				if (led_loading != null) {
					led_loading.setVisibility(View.VISIBLE);
					View anim_view = sfx_webhost
							.findViewById(R.id.id_progress_img);
					anim_view.setVisibility(View.VISIBLE);
					Animation sfx_anim = null;
					if ((sfx_anim = anim_view.getAnimation()) == null) {
						sfx_anim = AnimationUtils.loadAnimation(context,
								R.anim.anim_rotate);
					}
					// A finished load set its repeat count to 0 or 10; spin again until this one ends.
					sfx_anim.setRepeatCount(Animation.INFINITE);
					anim_view.startAnimation(sfx_anim); // 此行是进行动画设置的
				}
				// 第五步，处理网络断开
				handleNetOff(sfx_webhost);
				// 第六步，延时1秒后，加载结束
				final SFxWebView self = this;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						self.progressFinished();
					}
				}, 1000);
			}
		}
	}
	public void progressFinishedIfNeed(){
		AppLogger.info("finishStatus=" + finishStatus +";name="+name+";this.isProgressFinished()="+this.isProgressFinished());
		// Replays the finish step only if onPageFinished has already run.
		if(this.isProgressFinished()){
			isFromFragment=true;
			Log.e("SFxWebView","progressFinished from progressFinishedIfNeed!");
			progressFinished();
		}
	}
	// 该函数仅能在主线程调用
	public void progressFinished() {
		AppLogger.info("finishStatus=" + finishStatus +";name="+name);
		View server_parent = (View) super.getParent();
		if (server_parent != null) {
			// finishStatus >= 2,progressFinished
			// finishStatus >= 3,startWebViewAnimation2
			finishStatus = finishStatus >= 3 ? finishStatus : 2;
			View sfx_webhost = (View) server_parent.getParent().getParent()
					.getParent();
			if (sfx_webhost != null) {
				if (isReceivedError) {
					// 第二步 设置progress_bar不可见，该bar用于表示进度
					ProgressBar progress_bar = (ProgressBar) sfx_webhost
							.findViewById(R.id.id_progress);
					// On error the top bar is hidden only at 100 progress, the WebView is hidden,
					// and the spinner's repeat count is set to 0 so its current turn is the last.
					if (progress_bar != null && chromeClient.getNewProgress() >= 100) {
						progress_bar.setVisibility(View.GONE);
					}
					setVisibility(View.GONE);
					// 第三步 设置led_loading不可见
					View led_loading = sfx_webhost
							.findViewById(R.id.id_netloading);
					if (led_loading != null) {
						led_loading.setVisibility(View.GONE);
						View anim_view = sfx_webhost
								.findViewById(R.id.id_progress_img);
						Animation sfx_anim = anim_view.getAnimation();
						if (sfx_anim != null) {
							sfx_anim.setRepeatCount(0);
						}
					}
				} else {
					// 第二步 显示WebView
					doShowWebView(this, sfx_webhost);
				}
				// 第三步 处理网络断开
				handleNetOff(sfx_webhost);
			}
		} else {
			// Loading ended with no parent, so nothing can be shown yet.
			finishStatus = 1;
		}
	}
	private void doShowWebView(final SFxWebView self, final View sfx_webhost){
		// Without animation the page is revealed at once. Otherwise the first call waits 700 ms,
		// or 1200 ms for the view named browserIndex (1300 after progressFinishedIfNeed); a call
		// during the wait is absorbed, later calls reveal immediately.
		if(isShowAnimation == false){
			doShowWebViewInternal(self,sfx_webhost);
		}else{
			if(isDelayWebViewShow==true){
				isDelayWebViewShow = false;
				isInDelayWebViewShow = true;
				int delayTime = 700;
				if(this.name.equals("browserIndex")){
					if(isFromFragment){
						isFromFragment=false;
						delayTime = 1300;
					}else{
						delayTime = 1200;
					}
				}
				// Checked last, so it overrides the browserIndex values: a local page named
				// browserIndex still waits 300 ms.
				if(isShowProgressTop == false){
					delayTime = 300;
				}
				//延时后加载WebView
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doShowWebViewInternal(self,sfx_webhost);
					}
				}, delayTime);
			}else{
				if(isInDelayWebViewShow==true){
					isInDelayWebViewShow = false;
				}else{
					doShowWebViewInternal(self,sfx_webhost);
				}
			}
		}
	}
	private void doShowWebViewInternal(SFxWebView self, View sfx_webhost){
		ProgressBar progress_bar = (ProgressBar) sfx_webhost.findViewById(R.id.id_progress);
		if (progress_bar != null && chromeClient.getNewProgress() >= 100) {
			progress_bar.setVisibility(View.GONE);
		}
		// From here onNetChange no longer reloads this page when the network returns.
		status = SFxWebViewSatus.StatusWebView;
		// 设置led_loading不可见
		View led_loading = sfx_webhost.findViewById(R.id.id_netloading);
		if (led_loading != null) {
			led_loading.setVisibility(View.GONE);
			View anim_view = sfx_webhost.findViewById(R.id.id_progress_img);
			Animation sfx_anim = anim_view.getAnimation();
			if (sfx_anim != null) {
				sfx_anim.setRepeatCount(10);
			}
		}
		self.startWebViewAnimation();
	}
	private void startWebViewAnimation() {
		// Restores full alpha and visibility, undoing the GONE set by the error branch of
		// progressFinished.
		setAlpha(1);
		setVisibility(View.VISIBLE);
		startWebViewAnimation2();
	}
	private void startWebViewAnimation2(){
		// netover淡出
		View sfx_webhost;
		View view = null;
		View server_parent = (View) super.getParent();
		if (server_parent != null
				&& (sfx_webhost = (View) server_parent.getParent().getParent()
						.getParent()) != null) {
			if ((view = sfx_webhost.findViewById(R.id.id_netover)) != null) {
				// With animations off, the cover is simply hidden and no fade runs.
				if (isShowAnimation == false) {
					view.setVisibility(View.GONE);
				}
			}
		}
		if (isShowAnimation == false) {
			return;
		}
		if (view == null) {
			return;
		}
		final View anView = view;
		// Hides the cover after 800 ms even when a repeat call skips the fade.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				anView.setVisibility(View.GONE);
			}
		}, 800);

		// Only the first reveal since finishStatus was reset plays the 800 ms fade; 3 marks it
		// done.
		if (finishStatus >= 3) {
			return;
		}
		finishStatus = 3;
		AnimationSet as = new AnimationSet(true);

		AlphaAnimation aa = new AlphaAnimation(1.0F, 0.0F);
		aa.setDuration(800);
		as.addAnimation(aa);
		view.startAnimation(as);
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				anView.setVisibility(View.GONE);
			}
		});
	}

	public SFxWebViewClient getWebViewClient() {
		return webViewClient;
	}

	public void setWebViewClient(SFxWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
		// The field keeps the typed client so getWebViewClient can return it as SFxWebViewClient.
		super.setWebViewClient(webViewClient);
	}

	public SFxWebViewDisplayListener getDisplayListener() {
		return displayListener;
	}

	public void setDisplayListener(
			SFxWebViewDisplayListener displayListener) {
		this.displayListener = displayListener;
	}

	public boolean isShowProgressTop() {
		return isShowProgressTop;
	}

	public void setShowProgressTop(boolean isShowProgressTop) {
		this.isShowProgressTop = isShowProgressTop;
	}
}
