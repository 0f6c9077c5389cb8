/*
 * Two-tab search screen, one tab for goods and one for shops, with the selected tab held in
 * isSearchGood. Switching tabs redraws the hot-word grid from the matching list, swaps the hint,
 * recolours both tab buttons and shows the matching panel. Keywords from the box or a tapped hot
 * word are saved under SFxSearchKey and sent to YiKeWebViewManager. A tapped hot word goes to the
 * goods or shop search according to the tab selected at tap time. onResume restores the last saved
 * keyword into the box.
 */
package com.dorrivan.android;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.activity.SFxWebViewActivity;
import com.dorrivan.android.SFxLib.view.SFxWordWrapView;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.yike.YiKeWebViewManager;
import com.nostra13.universalimageloader.utils.L;

public class SearchActivityGoodShop extends SFxWebViewActivity {

    /**
     * Starts true so the first doSwithTabBtn from onCreate shows the goods tab. Only
     * doTabSearchGood and doTabSearchShop change it.
     */
    private boolean isSearchGood = true;
    /**
     * Built-in lists of twelve goods words and nine shop names, kept unless intHotKey replaces
     * them from configuration.
     */
    private String[] strsDefaultGood = new String[] { "套装", "连衣裙", "毛衣", "外套", "围巾", "大衣", "帽子", "雪地靴", "卫衣", "羽绒服", "男鞋", "男外套" };
    private String[] strsDefaultShop = new String[] { "韩都衣舍", "云上生活", "迪尔绒莎", "衣品天成", "布衣传说", "骆驼服饰", "红蜻蜓", "毛菇小象", "探路者" };
    private SFxWordWrapView wordWrapView;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goodshop);

        // Must come before doSwithTabBtn so the first grid draws the configured words, not the
        // built-in ones.
        intHotKey();

        doSwithTabBtn();
        initSearchInput();
    }

    private void intHotKey() {
        // The lists are assigned in order. If the goods line throws, the shop line never runs and
        // both keep their defaults. If only the shop line throws, the goods list is already
        // replaced. A null getter result makes split throw, and that is logged and swallowed like
        // any other Throwable. Entries are not trimmed, so "a, b" yields " b" with its leading
        // space.
        try {
            strsDefaultGood =UDianData.getUDianData().getAppHotKeyGood().split(",");
            strsDefaultShop =UDianData.getUDianData().getAppHotKeyShop().split(",");
        } catch (Throwable e) {
            L.e(e);
        }
    }

    /**
     * Focuses the box, requests a visible soft keyboard with resize, and keeps the clear button
     * shown only while the box holds text.
     */
    private void initSearchInput() {
        final EditText inputSearch = (EditText) findViewById(R.id.input_search);
        final View input_clear = findViewById(R.id.input_clear);
        inputSearch.requestFocus();
        this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputSearch.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(
                    CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    String lsearch = inputSearch.getText().toString();
                    if (lsearch != null && lsearch.length() > 0) {
                        input_clear.setVisibility(View.VISIBLE);
                    } else {
                        input_clear.setVisibility(View.GONE);
                    }
                }
            });

        input_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the box fires afterTextChanged, which hides the clear button.
                    inputSearch.setText("");
                }
            });

    }

    /**
     * Called from onResume, so a saved keyword overwrites the box each time the screen returns. A
     * missing or empty value just hides the clear button.
     */
    private void initByLatestSearch() {
        final EditText input_search = (EditText) findViewById(R.id.input_search);
        final View input_clear = findViewById(R.id.input_clear);

        String searchKey = SFStorageKeyValue.get(SFxSearchKey, null);
        if (searchKey == null || searchKey.length() == 0) {
            input_clear.setVisibility(View.GONE);
        } else {
            input_search.setText(searchKey);
            input_clear.setVisibility(View.VISIBLE);
        }
    }

    private void drawWordWrap(String[] strsHot) {
        wordWrapView = (SFxWordWrapView) findViewById(R.id.hot_wordwrap);
        // Removing old buttons first lets each tab switch replace the grid instead of stacking
        // both lists.
        wordWrapView.removeAllViews();
        for (int i = 0; i < strsHot.length; i++) {
            Button btn = new Button(this);
            btn.setText(strsHot[i]);
            btn.setTextSize(14);
            btn.setTextColor(Color.parseColor("#929BA0"));
            btn.setBackgroundResource(R.drawable.shape_hot_item);

            wordWrapView.addView(btn);
            final SearchActivityGoodShop self=this;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {
                    final String searchKey = ((Button) btn).getText().toString();
                    SFStorageKeyValue.put(SFxSearchKey, searchKey);
                    // isSearchGood is read at tap time, not draw time. Because every tab switch
                    // redraws the grid, the tab and the words on screen always match.
                    if (self.isSearchGood) {
                        YiKeWebViewManager.doSearchTaoBao(self, searchKey);
                    } else {
                        YiKeWebViewManager.doSearchShop(self, searchKey);
                    }
                }
            });
        }
    }

    /**
     * Storage key shared by all search paths here and by initByLatestSearch.
     */
    private static final String SFxSearchKey = "SFxSearchKey";

    public void onBackPressed(View v){
        this.onBackPressed();
    }

    /**
     * These button handlers ignore the selected tab: doSearchShop always runs the shop search,
     * doSearch the TaoBao search and doSearchBiJia the BiJia search. An empty box only shows a
     * toast.
     */
    public void doSearchShop(View view){
        String searchKey = ((EditText) findViewById(R.id.input_search)).getText().toString();
        if (searchKey == null || searchKey.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.search_msg_shop, Toast.LENGTH_LONG).show();
        } else {
            SFStorageKeyValue.put(SFxSearchKey, searchKey);
            YiKeWebViewManager.doSearchShop(this, searchKey);
        }
    }

    public void doSearch(View view){
        String searchKey = ((EditText) findViewById(R.id.input_search)).getText().toString();
        if (searchKey == null || searchKey.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.search_msg, Toast.LENGTH_LONG).show();
        } else {
            SFStorageKeyValue.put(SFxSearchKey, searchKey);
            YiKeWebViewManager.doSearchTaoBao(this,searchKey);
        }
    }

    public void doSearchBiJia(View view){
        String searchKey = ((EditText) findViewById(R.id.input_search)).getText().toString();
        if (searchKey == null || searchKey.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.search_msg, Toast.LENGTH_LONG).show();
        } else {
            SFStorageKeyValue.put(SFxSearchKey, searchKey);
            YiKeWebViewManager.doSearchBiJia(this, searchKey);
        }
    }

    public void doTabSearchGood(View view){
        // Returns early when the goods tab is already selected, so a repeat tap does not redraw
        // the grid.
        if(isSearchGood){
            return;
        }
        isSearchGood = true;
        doSwithTabBtn();
    }

    public void doTabSearchShop(View view){
        // Returns early when the shop tab is already selected.
        if(!isSearchGood){
            return;
        }
        isSearchGood = false;
        doSwithTabBtn();
    }

    /**
     * Picks the selected and unselected tab, panel, hint and word list from isSearchGood. It then
     * styles both pairs the same way, so a new tab only needs another branch of lookups.
     */
    private void doSwithTabBtn() {

        // tab_focus_on/panel_focus_on hold the selected tab and its panel,
        // tab_focus_off/panel_focus_off the unselected ones.
        View panel_focus_on;
        View panel_focus_off;
        Button tab_focus_on;
        Button tab_focus_off;
        EditText input_search = (EditText) findViewById(R.id.input_search);

        if (isSearchGood) {
            tab_focus_on = (Button) findViewById(R.id.tab_search_good);
            tab_focus_off = (Button) findViewById(R.id.tab_search_shop);
            panel_focus_on = findViewById(R.id.panel_search_good);
            panel_focus_off = findViewById(R.id.panel_search_shop);
            input_search.setHint(R.string.search_hint);
            drawWordWrap(strsDefaultGood);
        } else {
            tab_focus_on = (Button) findViewById(R.id.tab_search_shop);
            tab_focus_off = (Button) findViewById(R.id.tab_search_good);
            panel_focus_on = findViewById(R.id.panel_search_shop);
            panel_focus_off = findViewById(R.id.panel_search_good);
            input_search.setHint(R.string.search_hint_shop);
            drawWordWrap(strsDefaultShop);
        }

        // Each tab background must be a GradientDrawable or the cast throws. setColor changes the
        // fill of that drawable directly.
        GradientDrawable myGrad1 = (GradientDrawable) tab_focus_on.getBackground();
        myGrad1.setColor(ContextCompat.getColor(this, R.color.tabfocuson));
        tab_focus_on.setTextColor(ContextCompat.getColor(this, R.color.tabfocusontxt));
        panel_focus_on.setVisibility(View.VISIBLE);

        GradientDrawable myGrad2 = (GradientDrawable) tab_focus_off.getBackground();
        myGrad2.setColor(ContextCompat.getColor(this, R.color.tabfocusoff));
        tab_focus_off.setTextColor(ContextCompat.getColor(this, R.color.tabfocusofftxt));
        panel_focus_off.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only restores the saved keyword. The tab state survives because the activity instance is
        // kept.
        initByLatestSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // These lifecycle overrides only log and defer to the superclass.
        Log.i("SearchActivityGoodShop.onDestroy()", "-----onDestroy-------");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        Log.i("SearchActivityGoodShop.onRestart()", "-----onRestart-------");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.i("SearchActivityGoodShop.onStart()", "-----onStart-------");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i("SearchActivityGoodShop.onStop()", "-----onStop-------");
        super.onStop();
    }

}
