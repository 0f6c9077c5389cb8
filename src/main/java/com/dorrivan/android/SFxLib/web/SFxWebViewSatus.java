/*
 * Three display states: loading progress, the network-off screen, or the page itself.
 */
package com.dorrivan.android.SFxLib.web;

public enum SFxWebViewSatus {
    StatusProgress,
    StatusNetoff,
    StatusWebView
}
