/*
 * Receives the callback activity that the WeChat open SDK starts, shows a spinning progress image,
 * passes the launching intent to the SDK and reports the result to SFxWeiXinManager before closing
 * itself. onCreate registers this activity as the IWXAPIEventHandler through handleIntent, after
 * which the SDK calls onReq or onResp. Both handlers end in goBackPage, which leaves the screen
 * through onBackPressed, so the activity only lives for the length of one callback.
 */
package com.dorrivan.android.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * While true, every response code is logged at error level under the tag "GangWeiXin".
     */
    private boolean isDebug = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weixinentry);

        View id_progress_img = findViewById(R.id.id_progress_img);
        if (id_progress_img != null) {
            // An animation already attached to the view is reused; the rotate animation is loaded
            // only when none is attached.
            Animation operatingAnim = id_progress_img.getAnimation();
            if (operatingAnim == null) {
                operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
            }
            id_progress_img.startAnimation(operatingAnim);
        }

        api = WXAPIFactory.createWXAPI(this,
                com.dorrivan.android.SFxLib.weixin.SFxWeiXinConstants.APP_ID, false);
        // handleIntent parses the intent WeChat started this activity with and dispatches to onReq
        // or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // The switch has only a default branch, so every incoming request type just closes the
        // screen.
        switch (req.getType()) {
            default:
                goBackPage();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK leaves isSuccess true. Cancel, denial and any other code pass false.
        boolean isSuccess = true;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                isSuccess = true;
                if (isDebug) {
                    Log.e("GangWeiXin", "ERR_OK");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                isSuccess = false;
                if (isDebug) {
                    Log.e("GangWeiXin", "ERR_USER_CANCEL");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                isSuccess = false;
                if (isDebug) {
                    Log.e("GangWeiXin", "ERR_AUTH_DENIED");
                }
                break;
            default:
                isSuccess = false;
                if (isDebug) {
                    Log.e("GangWeiXin", "unknown");
                }
                break;
        }

        // The outcome reaches the manager singleton before the activity is closed, so the caller
        // learns the result even though this screen disappears.
        SFxWeiXinManager.get().callbackFromWeiXin(isSuccess);

        goBackPage();
    }


    /**
     * For a plain Activity, the default onBackPressed finishes it.
     */
    private void goBackPage() {
        onBackPressed();
    }

}
