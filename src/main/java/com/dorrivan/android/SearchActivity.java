/*
 * Search screen with a text box, a clear button, a grid of hot-word buttons and three search entry
 * points that each hand a keyword to YiKeWebViewManager. Every search path first saves the keyword
 * under SFxSearchKey. onResume reads that key back into the box, so the last keyword reappears
 * when the screen returns. onCreate sets the layout, swaps the built-in hot words for a stored
 * comma-separated list when one exists, then draws the title, hint, panels and word grid before
 * wiring the input. Each resume also hands the clipboard to SFxClipManager.
 */
package com.dorrivan.android;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.activity.SFxWebViewActivity;
import com.dorrivan.android.SFxLib.clip.SFxClipManager;
import com.dorrivan.android.SFxLib.view.SFxWordWrapView;
import com.dorrivan.android.yike.YiKeWebViewManager;

public class SearchActivity extends SFxWebViewActivity {

    /**
     * Fallback hot words used when storage holds no usable list. intHotKey may replace the whole
     * array, and drawWordWrap draws whichever array is current at the time.
     */
    private String[] strsDefaultGood = new String[] { "套装", "连衣裙", "毛衣", "外套", "围巾", "大衣", "帽子", "雪地靴", "卫衣", "羽绒服", "男鞋", "男外套" };
    /**
     * Looked up again on every drawWordWrap call and holds one Button per hot word.
     */
    private SFxWordWrapView wordWrapView;

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(SearchActivity.SEARCH_TYPE_DEFAULT.equalsIgnoreCase(SearchActivity.SEARCH_TYPE_TAOBAO)) {
            setContentView(R.layout.activity_search);
        }else{ //default
            setContentView(R.layout.activity_search);
        }
        // Must run before doSwithTabBtn, which draws strsDefaultGood. In the other order the grid
        // would show the built-in words even when stored ones exist.
        intHotKey();
        doSwithTabBtn(SearchActivity.SEARCH_TYPE_DEFAULT);
        initSearchInput();
    }

    /**
     * Replaces the whole array rather than merging. getHotSearch already falls back to
     * strsDefaultGood, so a null or empty result here leaves the built-in words in place.
     */
    private void intHotKey() {

        String[] hotKeys = getHotSearch();
        if (hotKeys != null && hotKeys.length > 0) {
            strsDefaultGood = hotKeys;
        }
    }

    /**
     * Focuses the box and asks the window to show the soft keyboard and resize the layout around
     * it. The clear button's visibility then follows whether the box holds any text.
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
                    // Whitespace counts as text, so a single space still shows the clear button.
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
                    // Setting empty text fires afterTextChanged above, which hides the clear
                    // button.
                    inputSearch.setText("");
                }
            });

    }

    /**
     * Runs from onResume, so it runs after onCreate and again on every return to the screen. A
     * saved keyword overwrites whatever the box holds at that moment.
     */
    private void initByLatestSearch() {
        final EditText input_search = (EditText) findViewById(R.id.input_search);
        final View input_clear = findViewById(R.id.input_clear);

        String searchKey = SFStorageKeyValue.get(SFxSearchKey, null);
        // A missing or empty saved keyword leaves the box as it is and only hides the clear
        // button.
        if (searchKey == null || searchKey.length() == 0) {
            input_clear.setVisibility(View.GONE);
        } else {
            input_search.setText(searchKey);
            input_clear.setVisibility(View.VISIBLE);
        }
    }

    private void drawWordWrap(String[] strsHot) {
        wordWrapView = (SFxWordWrapView) findViewById(R.id.hot_wordwrap);
        // Clears old buttons first, so repeated calls replace the grid instead of appending to it.
        wordWrapView.removeAllViews();
        for (int i = 0; i < strsHot.length; i++) {
            Button btn = new Button(this);
            btn.setPadding(2, 1, 2, 1);
            btn.setText(strsHot[i]);
            btn.setTextSize(14);
            btn.setTextColor(Color.parseColor("#929BA0"));
            btn.setBackgroundResource(R.drawable.shape_hot_item);

            wordWrapView.addView(btn);
            // The inner listener needs the activity as the Context for the search call.
            final SearchActivity self=this;
            btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View btn) {
                        // Reads the button's label at tap time. It saves the label as the latest
                        // keyword, so onResume shows it in the box later, and then runs the BiJia
                        // search.
                        final String searchKey = ((Button) btn).getText().toString();
                        SFStorageKeyValue.put(SFxSearchKey, searchKey);
                        YiKeWebViewManager.doSearchBiJia(self, searchKey);
                    }
                });
        }
    }

    /**
     * Storage key shared by every search path and by initByLatestSearch.
     */
    private static final String SFxSearchKey = "SFxSearchKey";
    private static final String SEARCH_TYPE_TAOBAO="TaoBao";
    private static final String SEARCH_TYPE_DEFAULT="Default";
    /**
     * Example: a stored value " dress, coat " splits on commas and trims to ["dress","coat"]. A
     * stored "," splits to an empty array, so the built-in words are returned. A missing or empty
     * value returns the built-in words without splitting.
     */
    private String[] getHotSearch() {
        String hotSearch = SFStorageKeyValue.get(ApplicationMain.get(),"HotSearch", null);
        if (hotSearch == null || hotSearch.length() == 0) {
            return strsDefaultGood;
        }
        String[] hotKeys = hotSearch.split(",");
        if (hotKeys == null || hotKeys.length == 0) {
            return strsDefaultGood;
        }
        for (int i = 0; i < hotKeys.length; i++) {
            hotKeys[i] = hotKeys[i].trim();
        }
        return hotKeys;
    }

    /**
     * Has the public void (View) shape used by click handlers and just delegates to the standard
     * back behaviour.
     */
    public void onBackPressed(View v){
        this.onBackPressed();
    }

    /**
     * Same steps as doSearch and doSearchBiJia: read the box, show a toast if it is empty,
     * otherwise save the keyword and dispatch. Only the message and the manager call differ. Text
     * is not trimmed, so spaces alone are searched.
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

    /**
     * Both branches set the same hint and draw the same strsDefaultGood grid. They differ only in
     * the title text and which of the two panels is visible. onCreate passes SEARCH_TYPE_DEFAULT,
     * which does not equal SEARCH_TYPE_TAOBAO, so the else branch runs.
     */
    private void doSwithTabBtn(String type) {
        TextView txt_bar_main_title = (TextView) findViewById(R.id.bar_main_title);
        EditText input_search = (EditText) findViewById(R.id.input_search);
        if(type!=null&&type.equalsIgnoreCase(SearchActivity.SEARCH_TYPE_TAOBAO)) {
            txt_bar_main_title.setText(R.string.YiKeDianShangTaoBao);

            View panel_search_taobao = findViewById(R.id.panel_search_taobao);
            View panel_search_default = findViewById(R.id.panel_search_default);

            input_search.setHint(R.string.search_hint);
            drawWordWrap(strsDefaultGood);

            panel_search_taobao.setVisibility(View.VISIBLE);
            panel_search_default.setVisibility(View.GONE);
        }else{
            txt_bar_main_title.setText(R.string.search);

            View panel_search_taobao = findViewById(R.id.panel_search_taobao);
            View panel_search_default = findViewById(R.id.panel_search_default);

            input_search.setHint(R.string.search_hint);
            drawWordWrap(strsDefaultGood);

            panel_search_default.setVisibility(View.VISIBLE);
            panel_search_taobao.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initByLatestSearch();
        // new Handler() binds to the main looper because onResume runs on the main thread. The
        // clipboard is handed over on every resume, after the saved keyword has been restored.
        SFxClipManager.handleClipBoard(this, new Handler(), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // These lifecycle overrides only log a tag and defer to the superclass.
        Log.i("SearchActivity.onDestroy()", "-----onDestroy-------");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        Log.i("SearchActivity.onRestart()", "-----onRestart-------");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.i("SearchActivity.onStart()", "-----onStart-------");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i("SearchActivity.onStop()", "-----onStop-------");
        super.onStop();
    }

}
