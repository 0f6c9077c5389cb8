/*
 * Callback receiving the outcome and session of a TaoBao login or logout.
 */
package com.dorrivan.android.SFxLib.login;

import com.ali.auth.third.core.model.Session;

public interface SFxLoginCallBack
{
    void doLoginTaoBaoCallBack(boolean isSuccess, Session session);
}
