/*
 * Shows a full-screen translucent guide overlay as a dialog fragment and records in shared
 * preferences which guides were seen. showGuide skips a guide already marked, maps its type to a
 * first step, and either shows a new fragment or redraws the one already attached under TAG.
 * showStep swaps the image, tab highlights and tap action: the main guide chains feed, find,
 * message and mine pages by tap, while the add-friend and upload-picture guides are single pages.
 * markStepShown writes the flag that isStepShown reads, through the same GUIDE_KEYS entry.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.base.AppContext;
import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;

/**
 * 用户引导弹窗
 */
public class UserGuideDialog extends CancellableDialogFragment {

    /**
     * Lookup tag in showGuide, so repeated calls reuse the attached instance instead of adding
     * another.
     */
    public static final String TAG = UserGuideDialog.class.getName();

    public static final String KEY_USER_GUIDE_MAIN = "has_show_user_guide_main";
    public static final String KEY_USER_GUIDE_ADD_FRIEND = "has_show_user_guide_add_friend";
    public static final String KEY_USER_GUIDE_MAIN_UPLOAD_PIC = "has_show_user_guide_main_upload_pic";

    /**
     * Indexed by guide type minus one: TYPE_MAIN (1) reads index 0, TYPE_ADD_FRIEND (2) index 1,
     * TYPE_UPLOAD_PIC (3) index 2, so this order must follow the TYPE_ values.
     */
    public static final String[] GUIDE_KEYS = {KEY_USER_GUIDE_MAIN, KEY_USER_GUIDE_ADD_FRIEND,
            KEY_USER_GUIDE_MAIN_UPLOAD_PIC};

    /**
     * Page ids for showStep: 1 to 4 are the main tour in tap order, 5 and 6 are standalone pages;
     * they differ from the TYPE_ values, which select a guide.
     */
    public static final int STEP_FEED = 1;
    public static final int STEP_FIND = 2;
    public static final int STEP_MSG = 3;
    public static final int STEP_MINE = 4;
    public static final int STEP_ADD_FRIEND = 5;
    public static final int STEP_UPLOAD_PIC = 6;
    private View tabsLayout;
    private ImageView tabFeedIcon, tabFindIcon, tabMsgIcon, tabMineIcon;
    private ImageView hintImage;
    private ImageView closeImage;
    /**
     * Tapping through pages never updates this, so a later refresh returns to the step last given
     * to setCurrentStep.
     */
    private int currentStep = STEP_FEED;

    public static final int TYPE_MAIN = 1;
    public static final int TYPE_ADD_FRIEND = 2;
    public static final int TYPE_UPLOAD_PIC = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches leave the guide open; it closes from the close button
        // or a tap on a final page.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are kept in fields because showStep reconfigures them on every page change;
        // refresh then draws the step showGuide set before showing.
        View view = View.inflate(getActivity(), R.layout.fragment_user_guide, null);
        tabsLayout = view.findViewById(R.id.user_guide_tabs_layout);
        tabFeedIcon = view.findViewById(R.id.iv_rb1);
        tabFindIcon = view.findViewById(R.id.iv_rb2);
        tabMsgIcon = view.findViewById(R.id.iv_rb3);
        tabMineIcon = view.findViewById(R.id.iv_rb4);
        hintImage = view.findViewById(R.id.hint_iv);
        closeImage = view.findViewById(R.id.close_iv);
        refresh();
        return view;
    }

    /**
     * Needs onCreateView to have run, since showStep uses the cached views.
     */
    public void refresh() {
        showStep(currentStep);
    }

    private void showStep(int step) {
        // Rebound on every page; it always marks the main guide seen, because STEP_FEED equals 1,
        // which markStepShown maps to KEY_USER_GUIDE_MAIN.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                markStepShown(STEP_FEED);
            }
        });
        // A value outside 1 to 6 changes nothing beyond the close button, leaving the previous
        // page on screen.
        switch (step) {
            case STEP_FEED: {
                closeImage.setVisibility(View.VISIBLE);
                hintImage.setImageResource(R.drawable.user_guide_feed);
                hintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStep(STEP_FIND);
                    }
                });
                tabsLayout.setVisibility(View.VISIBLE);
                tabFeedIcon.setSelected(true);
                tabFindIcon.setSelected(false);
                tabMsgIcon.setSelected(false);
                tabMineIcon.setSelected(false);
            }
            break;
            case STEP_FIND: {
                closeImage.setVisibility(View.VISIBLE);
                hintImage.setImageResource(R.drawable.user_guide_find);
                hintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStep(STEP_MSG);
                    }
                });
                tabsLayout.setVisibility(View.VISIBLE);
                tabFeedIcon.setSelected(false);
                tabFindIcon.setSelected(true);
                tabMsgIcon.setSelected(false);
                tabMineIcon.setSelected(false);
            }
            break;
            case STEP_MSG: {
                closeImage.setVisibility(View.VISIBLE);
                hintImage.setImageResource(R.drawable.user_guide_msg);
                hintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStep(STEP_MINE);
                    }
                });
                tabsLayout.setVisibility(View.VISIBLE);
                tabFeedIcon.setSelected(false);
                tabFindIcon.setSelected(false);
                tabMsgIcon.setSelected(true);
                tabMineIcon.setSelected(false);
            }
            break;
            case STEP_MINE: {
                closeImage.setVisibility(View.VISIBLE);
                hintImage.setImageResource(R.drawable.user_guide_mine);
                // The main guide counts as seen once its last page appears, before any tap;
                // TYPE_MAIN is passed because markStepShown indexes by guide type.
                markStepShown(TYPE_MAIN);
                hintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                tabsLayout.setVisibility(View.VISIBLE);
                tabFeedIcon.setSelected(false);
                tabFindIcon.setSelected(false);
                tabMsgIcon.setSelected(false);
                tabMineIcon.setSelected(true);
            }
            break;
            case STEP_ADD_FRIEND: {
                closeImage.setVisibility(View.GONE);
                hintImage.setImageResource(R.drawable.user_guide_add_friend);
                markStepShown(TYPE_ADD_FRIEND);
                hintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Pins the hint to the top, 30 dp down, replacing its earlier layout params; the
                // tab bar is hidden on this page.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(0, AppContext.dpToPx(30f), 0, 0);
                hintImage.setLayoutParams(params);
                tabsLayout.setVisibility(View.GONE);
            }
            break;
            case STEP_UPLOAD_PIC: {
                closeImage.setVisibility(View.GONE);
                hintImage.setImageResource(R.drawable.user_guide_upload_pic);
                markStepShown(TYPE_UPLOAD_PIC);
                hintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Same top-aligned placement as the add-friend page, but 360 dp down.
                params.setMargins(0, AppContext.dpToPx(360f), 0, 0);
                hintImage.setLayoutParams(params);
                tabsLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * TYPE_ADD_FRIEND gives 5, TYPE_UPLOAD_PIC gives 6, and TYPE_MAIN or any unknown value gives
     * STEP_FEED (1).
     */
    public static int mapTypeToStep(int type) {
        int step = STEP_FEED;
        switch (type) {
            case TYPE_MAIN:
                break;
            case TYPE_ADD_FRIEND:
                step = STEP_ADD_FRIEND;
                break;
            case TYPE_UPLOAD_PIC:
                step = STEP_UPLOAD_PIC;
                break;
        }
        return step;
    }

    /**
     * Only stores the step; call refresh afterwards if the view already exists.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }


    /**
     * Returns null, showing nothing, when there is no manager or the guide's flag is already 1;
     * type must be 1 to 3 because isStepShown indexes GUIDE_KEYS with it.
     */
    public static UserGuideDialog showGuide(FragmentManager fragmentManager, int type) {
        if (fragmentManager == null || UserGuideDialog.isStepShown(type)) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        UserGuideDialog dialog;
        if (fragment == null) {
            dialog = new UserGuideDialog();
            // Set before show so the first onCreateView draws the requested page.
            dialog.setCurrentStep(mapTypeToStep(type));
            dialog.show(fragmentManager, TAG);
        } else {
            dialog = ((UserGuideDialog) fragment);
            dialog.setCurrentStep(mapTypeToStep(type));
            dialog.refresh();
            // The reused fragment is redrawn, then made visible again in a new transaction.
            fragmentManager.beginTransaction().show(fragment).commit();
        }
        return dialog;
    }


    /**
     * Takes a guide type, not a STEP_ value; only 1 to 3 index into GUIDE_KEYS.
     */
    public static void markStepShown(int step) {
        String key = GUIDE_KEYS[step - 1];
        Handler_SharedPreferences.saveIntByKey(key, 1);
    }


    /**
     * True only when the stored value equals 1, the value markStepShown writes.
     */
    public static boolean isStepShown(int step) {
        String key = GUIDE_KEYS[step - 1];
        return Handler_SharedPreferences.getIntByKey(key) == 1;
    }
}
