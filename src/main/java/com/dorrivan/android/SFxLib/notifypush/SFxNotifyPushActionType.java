/*
 * Names the actions that a push URL's actionType parameter selects by exact constant name.
 */
package com.dorrivan.android.SFxLib.notifypush;

public enum SFxNotifyPushActionType {
    ONLY_OPEN_URL,
    ALERT_YES,
    ALERT_YES_NO,
    ALERT_UPGRADE,
    POPUP_ITEM, POPUP_ACTIVITY, NONE
}
