/*
 * Hidden easter egg: clicks on a view are counted, and once enough arrive with no gap longer than
 * the click window, later clicks show a random entry of MESSAGES in a toast or run a caller's
 * Runnable. registerClick does the counting and posts a delayed reset on a main-thread handler.
 * handleClick chooses between counting and acting, and does nothing at all while the current time
 * lies between START_TIME and END_TIME. Once unlocked, nothing here locks it again.
 */
package com.ixronix.lucky.ball.luckball;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.GregorianCalendar;
import java.util.Random;

public class Eggs {

    private static final long START_TIME = new GregorianCalendar(2016, 1, 1, 0, 0, 0)
            .getTimeInMillis();

    private static final long END_TIME = new GregorianCalendar(2016, 2, 15, 0, 0, 0)
            .getTimeInMillis();
    public static String[] MESSAGES = new String[] {
            "听程序猿说，对着屏幕大喊三声：“芝麻开门”，会有神秘大礼包。",
            "你问下你现在旁边那个人，他肯定没用过这款APP，不信你问TA。",
            "听说现在盯着屏幕看的人，不是美铝就是帅锅。",
            "你认识阿哲吗？",
            "偷偷告诉你，摇奖球那个界面本来是有额外的大奖的，但是被一个叫麦多的抢走了。",
            "阿哲是我们公司体重最轻的。",
            "新年快乐！", "新年快乐!",
            "问世间BUG为何物？只叫阿猿生死相许！",
            "用心聆听，感受唯美。",
    };
    private Context context;
    /**
     * Bound to the main looper, so the reset and any Runnable passed to handleClick run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount = 0;
    private long clickWindowMillis = 2000;
    private Runnable resetCountRunnable = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    private boolean unlocked = false;
    private int clickThreshold = 5;

    public Eggs(Context context) {
        this.context = context;
    }

    public long getClickWindowMillis() {
        return clickWindowMillis;
    }

    public void setClickWindowMillis(long clickWindowMillis) {
        this.clickWindowMillis = clickWindowMillis;
    }

    public boolean registerClick() {
        if (!unlocked) {
            clickCount++;
            // This is equality, not at-least: the default threshold of 5 unlocks on the fifth
            // click. A threshold of 0 or less never unlocks, and one lowered below the current
            // count is only reached after a reset.
            if (clickCount == clickThreshold) {
                unlocked = true;
            }
            handler.removeCallbacks(resetCountRunnable);
            // Cancelling and then reposting moves the reset so it fires clickWindowMillis after
            // the latest click. With the 2000 ms default, clicks 1.5 s apart keep counting, while
            // a 2.5 s pause starts over.
            handler.postDelayed(resetCountRunnable, clickWindowMillis);
            return false;
        }
        return true;
    }

    public void handleDefaultClick() {
        handleClick(null);
    }

    protected Toast toast;

    protected void showEggMessage() {
        // One toast is kept and reused through setText, so a new message replaces the one shown
        // instead of queuing another.
        if (null == toast) {
            toast = Toast.makeText(context.getApplicationContext(), randomMessage(), Toast.LENGTH_LONG);
            toast.show();
        } else {
            toast.setText(randomMessage());
            toast.show();
        }
    }

    private static String randomMessage() {
        Random random = new Random();
        int i = random.nextInt(MESSAGES.length);
        return MESSAGES[i];
    }

    public int getClickThreshold() {
        return clickThreshold;
    }

    public void setClickThreshold(int clickThreshold) {
        this.clickThreshold = clickThreshold;
    }

    public void handleClick(Runnable r) {
        if (isInEventPeriod()) return;
        if (!unlocked) {
            registerClick();
        } else {
            if (null == r) showEggMessage();
            else handler.post(r);
        }
    }

    public void cancelPendingReset() {
        handler.removeCallbacks(resetCountRunnable);
    }

    private boolean isInEventPeriod() {
        // Both bounds are exclusive; inside this window handleClick returns without counting or
        // acting.
        return System.currentTimeMillis() > START_TIME && System.currentTimeMillis() < END_TIME;
    }
}
