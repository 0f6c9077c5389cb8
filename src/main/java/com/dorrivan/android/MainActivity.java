/*
 * Hosts the main screen: five bottom buttons each switch one fragment into the id_fragment_main
 * container, and each added fragment is tagged with its button id as a decimal string, which is
 * how getCurFragmentEx2, getCurButton and onPause map fragments back to buttons. The chosen button
 * id is written to key-value storage in onPause and read back in onResume, except on the first
 * resume after onCreate, which always shows home. Most startup work is deferred on handlerForUI:
 * notification setup after 6 s, cache clearing after 10 s, the local service start after 5 s or 2
 * minutes, and resume checks after 1.2 s.
 */
package com.dorrivan.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxAppData;
import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.activity.SFxWebViewActivity;
import com.dorrivan.android.SFxLib.clip.SFxClipManager;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlSyncThread;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.SFxLib.notification.SFxNotificationManager;
import com.dorrivan.android.SFxLib.notifypush.SFxNotifyPushActionType;
import com.dorrivan.android.SFxLib.notifypush.SFxNotifyPushFacade;
import com.dorrivan.android.SFxLib.service.SFxServiceManagerLocal;
import com.dorrivan.android.SFxLib.upgrade.SFxUpgradeManager;
import com.dorrivan.android.SFxLib.view.SFxPopupNotify;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyClickListener;
import com.dorrivan.android.SFxLib.view.SFxSwipeRefreshLayout;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.frag.FragmentBottom;
import com.dorrivan.android.frag.FragmentChaoGao;
import com.dorrivan.android.frag.FragmentHome;
import com.dorrivan.android.frag.FragmentJuan;
import com.dorrivan.android.frag.FragmentMy;
import com.dorrivan.android.frag.FragmentSearch;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.dorrivan.android.yike.handler.YiKeHandler;

import java.util.List;

@SuppressLint("InlinedApi")
public class MainActivity extends SFxWebViewActivity implements View.OnClickListener{
	
	public MainActivity(){
		
	}
	
	/**
	 * Returns the most recently created instance, or null before the first onCreate.
	 */
	public static MainActivity get(){
		return instance;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        instance = this;
        
        setContentView (R.layout.activity_main) ;
        
    	AppLogger.info("---MainActivity.onCreate()------1-------savedInstanceState=" + savedInstanceState);
            
        // Clears the cached fragment fields and sets isFromCreate, so the first onResume shows the
        // home tab instead of the stored one.
        initSelfParameters();
        initNotifyParas();

        SFxGlobalData.get().initScreenWidthHeight(this);
      
        ((Button)findViewById(R.id.btn_home)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_juan)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_chaogao)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_search)).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_my)).setOnClickListener(this);
        // When the interval for this key has not been exceeded, only the service start is
        // scheduled; otherwise the new-user prompt path runs as well.
        if(!SFUtility.isExccedTimeIntervalDelta(1L, "SFNewUserPromptEx"))
        {
            startService(5000);
        }
        else
        {
            handleNewUserPrompt();
            // 2 * 60 * 1000 = 120000 ms, two minutes; showNote2 may also post a 5 s start, so the
            // service start can be scheduled twice.
            startService(2 * 60 * 1000);
        }
        handlerForUI.postDelayed(new Runnable(){
        	@Override
        	public void run()
        	{
        		SFxWebUtil.clearCache();
        	}
        }, 10 * 1000);
        initClipboardCheck();
    }
	
	private void initClipboardCheck()
	{
		final MainActivity self = this;
        // Registered with the app delegate under this activity and the name "initClipboardCheck";
        // the hook checks the clipboard with false, while onResumeAfter passes true.
        SFxAppDelegate.get().addEnterForegroundHook(this, "initClipboardCheck", new Runnable(){
			@Override
			public void run() 
			{
	            SFxClipManager.handleClipBoard(self, getHandlerForUI(), false);
			}});
	}
    
    private void initNotifyParas()
    {
    	//初始化Notify等数据
    	handlerForUI.postDelayed(new Runnable(){
			@Override
			public void run() {
				// Runs 6000 ms after onCreate, so intent extras are read well after the activity
				// is created.
				initNotifyParasInternal();
			}}, 6000);
    }
    
    private void initNotifyParasInternal()
    {
    	String notifyPushUrl = null;
    	SFxNotifyPushFacade.init(this);
    	Intent intent = this.getIntent();
    	// The "notify" extra holds Base64 text of JSON for a Content object; a parse or display
    	// failure is printed and the push URL branch below still runs.
    	String notifyStr = intent.getStringExtra("notify");
    	if(notifyStr != null && notifyStr.length() > 0){
    		notifyStr = Base64Utils.base64ToPlain(notifyStr);
    		try{
    			Content content = (Content)SFUtility.getObjectFromJson(notifyStr, Content.class);
    			SFxNotificationManager.showNotificationByClickNotify(this, content);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	notifyPushUrl = intent.getStringExtra("notifyPushUrl");
    	if(notifyPushUrl != null && notifyPushUrl.length() > 0){
    		// Enum.valueOf throws unless the actionType parameter is exactly a constant name; an
    		// unknown one leaves pushActionType unset. The value is kept so checkUpdate can skip one
    		// check.
    		try{
    			pushActionType = SFxNotifyPushActionType.valueOf(SFUtility.getParaFromUrl(notifyPushUrl, "actionType"));
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		final String notifyPushUrlFinal = notifyPushUrl;
    		// The push URL is handed on one second later.
    		handlerForUI.postDelayed(new Runnable(){
				@Override
				public void run() {
		    		SFxNotifyPushFacade.onMainActivityPushNotify(notifyPushUrlFinal);
				}
    		}, 1000);
    		return;
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    }
    
    private void startService(long delay)
    {
    	// The manager receives the UI handler before start is posted, so init always precedes
    	// start.
    	SFxServiceManagerLocal.get().init(handlerForUI);
    	handlerForUI.postDelayed(new Runnable(){
			@Override
			public void run()
			{
				SFxServiceManagerLocal.get().start();
			}
    	}, delay);
    }
        
    private void checkUpdate(boolean fromCreate){
		// The upgrade manager is initialised on every call, even when the check below is skipped.
		SFxUpgradeManager.init(this, "com.dorrivan.android", handlerForUI);
		if(pushActionType == SFxNotifyPushActionType.ALERT_UPGRADE){
			pushActionType = null;
			return;
		}
    	// Upgrade and local HTML sync run together, only on the first resume after onCreate or
    	// when the configured interval has elapsed.
    	if(fromCreate || SFUtility.isExccedTimeInterval(InternalProperty.APP_UPGRADE_CHECK_INTERVAL.name(), "SFCheckUpgradeTime")){
			//同时更新静态数据
			SFxUpgradeManager.get().checkUpdate();
			SFxLocalHtmlSyncThread.get().sync();
		}
    }
    
    private void handleNewUserPrompt()
    {
        // With the network off no popup appears, and the service still starts through the 2-minute
        // call in onCreate.
        if(!SFxNetManager.get().isNetworkOn()){
            return;
        }
        showNote1();
    }
    
    private void showNote1()
    {
    	final MainActivity self = this;
        (new Handler()).postDelayed(new Runnable(){
			@Override
			public void run() {
		        SFxPopupNotify pn = new SFxPopupNotify(self);
		        pn.setType(1);
		        pn.setImageResId(R.drawable.note1);
		        pn.setOnClickListener(new SFxPopupNotifyClickListener(){
					@Override
					public void onImageClick(Object param) {
						// Tapping the image or closing the popup both lead to showNote2, which
						// starts the service after 5 s.
						self.showNote2();
					}
					@Override
					public void onCloseClick(Object param) {
						self.showNote2();
					}
		        });
		        pn.show();
			}}, 2000);
    }
    
    private void showNote2()
    {
        startService(5000);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {        
        super.onSaveInstanceState(outState);
    }
    
    /**
     * If the first attempt throws, the fragment fields are cleared and it retries once, which also
     * sets isFromCreate back to true; null means both attempts failed.
     */
    private Fragment setFragment(int btnId) {
        try
        {
            return setFragmentInternal(btnId);
        }catch(Throwable e)
        {
            AppLogger.error("Failed to setFragment():", e);
            try
            {
                initSelfParameters();
                return setFragmentInternal(btnId);
            }catch(Throwable ee)
            {
                AppLogger.error("Failed to setFragment():", ee);
                return null;
            }
        }
    }  
    
    /**
     * Synchronized on the activity, so two switches cannot interleave their hide and add steps.
     */
    private synchronized Fragment  setFragmentInternal(int btnId) {
    	try{
    		Fragment fragment_show = null;
            FragmentManager fragManager = getSupportFragmentManager();
            Button btn = null;
            // A negative id, such as the default "-1" read in onResume when nothing is stored,
            // becomes the home button; btnId is reassigned so that the tag lookup and the branches
            // below use the home id.
            if(btnId < 0){
            	btn = (Button)findViewById(btnId = R.id.btn_home);
            }else{
            	btn = (Button)findViewById(btnId);
            }
            // Fragments are tagged with the decimal button id, so a fragment that was already
            // added is found here and only shown again.
            fragment_show = fragManager.findFragmentByTag("" + btnId);
            resetBtn();
            btn.setSelected(true);
            FragmentTransaction ts = fragManager.beginTransaction();
            // Every fragment the manager holds is hidden first, so only the target is visible
            // after the commit.
            List<Fragment> fl = fragManager.getFragments();
            int size = fl == null ? 0 : fl.size();
            if(size > 0){
	            for(Fragment f : fl){
	            	ts.hide(f);
	            }
            }
            if(fragment_show != null){
            	ts.show(fragment_show);
            }else{
	            // Each fragment is created at most once and kept in its field; an unknown id
	            // returns null before commit, after the buttons have already been deselected.
	            if(btnId == R.id.btn_home){
	            	if(fragHome == null){
	                	fragHome = new FragmentHome();
	                }
	            	fragment_show = fragHome;
	            }else if(btnId == R.id.btn_my){
	            	if(fragMy == null){
	                	fragMy = new FragmentMy();
	                }
	            	fragment_show = fragMy;
	        	}else if(btnId == R.id.btn_search){
	            	if(fragSearch == null){
	                	fragSearch = new FragmentSearch();
	                }
	            	fragment_show = fragSearch;
	        	}else if(btnId == R.id.btn_chaogao){
	            	if(fragChaoGao == null){
	                	fragChaoGao = new FragmentChaoGao();
	                }
	            	fragment_show = fragChaoGao;
	        	}else if(btnId == R.id.btn_juan){
	        		if(fragJuan == null){
	                	fragJuan = new FragmentJuan();
	                }
	        		fragment_show = fragJuan;
	        	}else{
	        		return null;
	        	}
	            // Adding with the button-id tag is what lets later lookups by tag find this
	            // fragment.
	            ts.add(R.id.id_fragment_main, fragment_show, "" + btnId);
            }
            ts.setTransition(FragmentTransaction.TRANSIT_NONE);
            ts.commit();
            return fragment_show;
        }catch(Throwable e){
        	e.printStackTrace();
        }
        return null;
    }  
    
    private void resetBtn(){
    	((Button)findViewById(R.id.btn_home)).setSelected(false);
    	((Button)findViewById(R.id.btn_juan)).setSelected(false);
    	((Button)findViewById(R.id.btn_chaogao)).setSelected(false);
    	((Button)findViewById(R.id.btn_search)).setSelected(false);
    	((Button)findViewById(R.id.btn_my)).setSelected(false);
    }
    
    /**
     * With a null argument it uses the visible fragment; its tag parses back to the button id, for
     * example a tag built from R.id.btn_home yields that button.
     */
    private Button getCurButton(FragmentBottom f){
    	if(f == null){
    		f = (FragmentBottom)getCurFragment();
		}
		if(f != null){
			
			return (Button)findViewById(Integer.parseInt(f.getTag()));
		}
		return null;
    }
    
    /**
     * Takes the last child of the container whether or not it is visible, then resolves it through
     * the web view name.
     */
    public Fragment getTopFragment(){
    	ViewGroup rootGroup = (ViewGroup)findViewById(R.id.id_fragment_main);
    	int count = rootGroup.getChildCount();
    	View child = null;
        // keeps the last child
        for(int i=0; i<count; i++){
            child = rootGroup.getChildAt(i);
        }
        if(child == null){
        	return null;
        }
    	return getCurFragmentEx2((ViewGroup)child);
    }
    
    /**
     * Picks the last child that isShown(); returns null when no child is shown.
     */
    public Fragment getCurFragment(){
    	ViewGroup rootGroup = (ViewGroup)findViewById(R.id.id_fragment_main);
    	int count = rootGroup.getChildCount();
    	boolean shownVisible = false;
    	View curFragShown = null;
        for(int i=0; i<count; i++){
        	View child = rootGroup.getChildAt(i);
            if(child.isShown()){
            	shownVisible = true;
            	curFragShown = child;
            }
        }
        if(shownVisible == false){
        	return null;
    	}
    	return getCurFragmentEx2((ViewGroup)curFragShown);
    }
    
	/**
	 * Finds the swipe layout, then its target web view, and maps the view's name to a button-id
	 * tag. It returns null when either view is missing or the name matches none of the five; a
	 * null parent means the whole container.
	 */
	public Fragment getCurFragmentEx2(ViewGroup parent){
    	if(parent == null){
    		parent = (ViewGroup)findViewById(R.id.id_fragment_main);
		}
    	SFxSwipeRefreshLayout swipe = (SFxSwipeRefreshLayout)parent.findViewById(R.id.id_swipe_ly);
    	if(swipe == null){
    		return null;
    	}
    	SFxWebView webView = (SFxWebView)swipe.getTargetView();
    	if(webView == null){
    		return null;
    	}
    	final String name = webView.getName();
    	FragmentManager fragManager = getSupportFragmentManager();
    	// fragments are tagged with the id of their bottom button
    	if(name.equalsIgnoreCase("browserIndex")){
    		return fragManager.findFragmentByTag("" + R.id.btn_home);
    	} else if(name.equalsIgnoreCase("browserJuan")){
    		return fragManager.findFragmentByTag("" + R.id.btn_juan);
    	} else if(name.equalsIgnoreCase("browserChaoGao")){
    		return fragManager.findFragmentByTag("" + R.id.btn_chaogao);
    	} else if(name.equalsIgnoreCase("browserSearch")){
    		return fragManager.findFragmentByTag("" + R.id.btn_search);
    	} else if(name.equalsIgnoreCase("browserMy")){
    		return fragManager.findFragmentByTag("" + R.id.btn_my);
    	}
    	return null;
    }
    
    /**
     * Walks the manager's list and keeps the last fragment that isVisible(); any Throwable yields
     * null.
     */
    public Fragment getCurFragmentEx(){
    	try{
	        Fragment fragment = null;   
	        List<Fragment> allFragments = getSupportFragmentManager().getFragments();  
	        if(allFragments != null){
	            for (Fragment aFragment : allFragments) {  
	                if (aFragment != null && aFragment.isVisible()) {  
	                    fragment = aFragment;   
	                }  
	            }  
	        }  
	        return fragment;
    	}catch(Throwable e){
    		e.printStackTrace();
    		return null;
    	}
    } 
    
    @Override
    public void onClick(View v) {
    	Fragment frag = null;
        // All five bottom buttons go to setFragment; any other view id leaves frag null.
        switch (v.getId()) {  
        case R.id.btn_my:  
        case R.id.btn_search:  
        case R.id.btn_juan:  
        case R.id.btn_chaogao:  
        case R.id.btn_home:  
        	frag = setFragment(v.getId());
            break;   
        default:  
            break;   
        }
        // The cookie reset runs only when a fragment was actually shown.
        if(frag != null){
        	((FragmentBottom)frag).resetCookieAfterViewDidAppear();
        }
    }
    
    public void openSearchPage(){
    	Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("Mode", "Default");
		startActivity(intent);
    }
    
    public void openWeb(View v){
    	openWebItem(v);
    }
    
    public void openWebItem(View v){
    	SFxRouter.openUrl(this, "http://www.app-home.example");
    }
    
	/**
	 * First resume after onCreate always shows home; later resumes restore the stored id, for
	 * example no stored value gives "-1", then -1, which setFragmentInternal maps to home.
	 */
	@Override
	protected void onResume() {
		super.onResume();
    	if(isFromCreate){
    		setFragment(R.id.btn_home);
    	}else{
	    	int btnId = -1;
	    	String btnIdStr = SFStorageKeyValue.get(this, "MainActivityBtn", "-1");
	    	if(btnIdStr != null){
	    		btnId = Integer.parseInt(btnIdStr);
	    	}
	        setFragment(btnId);
    	}
	    onResumeAfter();
	    // Cleared only after onResumeAfter has captured it, so the delayed checks still know
	    // whether this resume followed onCreate.
	    isFromCreate = false;
	}
	
	protected void onResumeAfter(){
		// Captured now because the runnable runs 1200 ms later, after onResume has already set the
		// field to false.
		final boolean fromCreate = isFromCreate;
		handlerForUI.postDelayed(new Runnable(){
			@Override
			public void run()
			{
 				checkNotify();
 			    checkUpdate(fromCreate);
 		        YiKeHandler.uploadOrderData();
 		        // Unlike the foreground hook, each resume checks the clipboard with true.
 		        SFxClipManager.handleClipBoard(MainActivity.this, handlerForUI, true);
			}
		}, 1200);
	}
	
    private void checkNotify(){
    	// The local copy captures the same handler for the runnable and for handleNotification.
    	final Handler handlerForUI = this.handlerForUI;
    	handlerForUI.post(new Runnable()
    	{
    		public void run()
    		{	    			
    			// Notifications are handled only when app data reports a return from background to
    			// foreground.
    			if(SFxAppData.get().isAppFromBackendToFrontground() == false)
    			{
    				return;
    			}
        		SFxServiceManagerLocal.get().handleNotification(handlerForUI);
    		}
    	});
    }
    
    @Override
    protected void onPause(){
    	// Saved before super.onPause; when no fragment is visible nothing is written and the
    	// previously stored id stays.
    	Button btn = getCurButton(null);
    	if(btn != null){
    		SFStorageKeyValue.put(this, "MainActivityBtn", "" + btn.getId());
    	}
    	
    	super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    }
    
    public FragmentBottom getFragCur(){
    	return (FragmentBottom)getCurFragment();
    }

    /**
     * Only the fields are cleared; fragments already in the manager stay and are still found by
     * tag in setFragmentInternal.
     */
    private void initSelfParameters()
    {
    	fragHome = null;
    	fragJuan = null;
    	fragChaoGao = null;
    	fragSearch = null;
    	fragMy = null;
    	
    	isFromCreate = true;
    }
    
	/**
	 * Set in onCreate and read through get().
	 */
	private static MainActivity instance;
    
    /**
     * Lazily created fragments for the five tabs; null until their button is first selected or
     * after initSelfParameters.
     */
    FragmentHome fragHome;
    FragmentJuan fragJuan;
    FragmentChaoGao fragChaoGao;
    FragmentSearch fragSearch;
    FragmentMy fragMy;
    
    /**
     * True from construction or initSelfParameters until the end of the next onResume.
     */
    boolean isFromCreate = true;
    FragmentBottom fragCur ;
    /**
     * Set from the push URL's actionType; checkUpdate reads it and resets it to null.
     */
    SFxNotifyPushActionType pushActionType = null;
    private static final int SELECT_IMAGE_CODE = 10086;
}
