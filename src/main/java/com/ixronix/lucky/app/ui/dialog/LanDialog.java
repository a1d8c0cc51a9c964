/*
 * Language picker shown as a dialog fragment. onCreateView inflates the list of choices and binds
 * the six rows through ButterKnife. onClick turns the tapped row into a numeric language id and a
 * display label. Both go to shared preferences under "lan" and "lanSelected", after which the app
 * is restarted and MainActivity is started. getInstance returns one shared dialog, and show
 * attaches it with the class name as tag.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.util.LogUtil;
import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.ui.MainActivity;

/**
 * 语言选择页面
 */
public class LanDialog extends CancellableDialogFragment {

    /**
     * Created lazily by getInstance and kept in a static field, so every caller reuses one
     * fragment.
     */
    private static LanDialog instance;

    /**
     * 用户选择的语言
     *
     *
     */
    private String selectedLanguage;

    @BindView(R.id.select_follow_default)
    TextView mSelectFollowDefault;
    @BindView(R.id.select_english)
    TextView mSelectEnglish;
    @BindView(R.id.select_simple_chinese)
    TextView mSelectSimpleChinese;
    @BindView(R.id.select_tradition_chinese)
    TextView mSelectTraditionChinese;
    @BindView(R.id.select_jp)
    TextView mSelectJp;
    @BindView(R.id.select_korean)
    TextView mSelectKorean;

    /**
     * The outer test skips locking once the instance exists; the inner test, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static LanDialog getInstance(){
        if (instance == null) {
            synchronized (LanDialog.class){
                if (instance == null){
                    instance = new LanDialog();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_lanuage, null);
        // Fills the six BindView fields and attaches the OnClick handler; the fields are null
        // until this runs.
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick({R.id.select_follow_default, R.id.select_english, R.id.select_simple_chinese, R.id.select_tradition_chinese, R.id.select_jp, R.id.select_korean})
    public void onClick(View view) {
        // Ids 0 to 5 follow the row order: 0 follow system, 1 English, 2 Simplified Chinese, 3
        // Traditional Chinese, 4 Japanese, 5 Korean. A click from any other id keeps 0 and leaves
        // selectedLanguage at its earlier value.
        int languageId = 0;
        dismiss();
        switch (view.getId()){
            case R.id.select_follow_default:
                languageId = 0;
                selectedLanguage = getString(R.string.followSysLanguage);
                break;
            case R.id.select_english:
                languageId = 1;
                selectedLanguage = getString(R.string.english);
                break;
            case R.id.select_simple_chinese:
                languageId = 2;
                selectedLanguage = getString(R.string.chinese);
                break;
            case R.id.select_tradition_chinese:
                languageId =  3;
                selectedLanguage = getString(R.string.tradition_chinese);
                break;
            case R.id.select_jp:
                languageId =  4;
                selectedLanguage = getString(R.string.jpanese);
                break;
            case R.id.select_korean:
                languageId = 5;
                selectedLanguage = getString(R.string.korean_yuyan);
                break;
            default:
                break;
        }

        // Both preferences are written before restartApp is called, so the chosen id and label are
        // saved ahead of the restart.
        Handler_SharedPreferences.saveIntByKey("lan", languageId);

        LogUtil.info(getClass().getSimpleName(), "改变languageId>>>" + languageId);
        Handler_SharedPreferences.saveStringByKey("lanSelected",selectedLanguage);

        LogUtil.info(getClass().getSimpleName(),"重启APP");
        App.restartApp();

        LogUtil.info(getClass().getSimpleName(),"跳转到主页");
        Intent intent = new Intent(getActivity(),MainActivity.class);
        startActivity(intent);
    }

    public void show(FragmentManager fragmentManager) {
        showFragment(fragmentManager, getClass().getName());
    }

}
