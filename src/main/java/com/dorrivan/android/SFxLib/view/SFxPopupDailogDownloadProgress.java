/*
 * Shows a download progress dialog on a transparent window, filling the title and OK/cancel
 * buttons from fields and a setButton inherited from SFxPopupDailog, and lets callers push
 * progress values into the bar.
 */
package com.dorrivan.android.SFxLib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.android.R;

/**
 * 下载进度条
 */
public class SFxPopupDailogDownloadProgress extends SFxPopupDailog {

    public SFxPopupDailogDownloadProgress(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.sfxnotify_dailog_download, null));

        TextView tvTitle = (TextView) (this.findViewById(R.id.id_title));
        // A set titleStr wins; otherwise titleResId is looked up, so one of the two must be set
        // before the dialog is shown.
        tvTitle.setText(titleStr != null ? titleStr : mContext.getString(titleResId));

        setButton(R.id.id_ok, okStr != null ? okStr : (okResId == 0 ? null : mContext.getString(okResId)), okListener);
        setButton(R.id.id_cancel, cancelStr != null ? cancelStr : (cancelResId == 0 ? null : mContext.getString(cancelResId)), cancelListener);
    }

    /**
     * Call only after the dialog is created; until onCreate inflates the layout the bar cannot be
     * found.
     */
    public void setProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.update_progress);
        progressBar.setProgress(progress);
    }
}
