/*
 * Reacts to failed API responses. It shows the server message as a toast unless the request tag or
 * the code is on the quiet list. For the forced-exit codes it also tears down the session: it
 * clears cookies, closes the chat client, resets both chat database helpers, drops the stored user
 * and token, and then calls AppContext.onReady. LApi and ErrorHandlerSubscriber both use the one
 * shared instance.
 */
package com.ixronix.lucky.api;

import com.avoscloud.leanchatlib.manager.ChatManager;
import com.common.api.BaseResponse;
import com.common.api.IErrorHandler;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.core.account.AccountManager;
import com.ixronix.lucky.app.chat.dbutils.NewFriendDBHelper;
import com.ixronix.lucky.app.chat.dbutils.UserDBHelper;

public class LuckyErrorHandler implements IErrorHandler {

    private static LuckyErrorHandler INSTANCE = new LuckyErrorHandler();

    public static LuckyErrorHandler getInstance() {
        return INSTANCE;
    }

    public LuckyErrorHandler() {
    }

    /**
     * Codes whose message is never shown as a toast; the logout check in handleError still runs
     * for them.
     */
    private static int[] IGNORED_ERROR_CODES = {
            LuckyErrorCode.ERROR_20301, // token 过期
            LuckyErrorCode.ERROR_59958, // should login
    };

    @Override
    public void handleError(BaseResponse resp) {
        int errorCode = resp.getState();
        // The toast decision uses the error object's code, whereas the logout check below uses the
        // response state.
        if (shouldShowError(resp)) {
            //TODO 所有错误在这里提示
            AndroidUtils.showToast(AppContext.instance, resp.getMessage());
        }

        if (errorCode == LuckyErrorCode.ERROR_20102 ||
                errorCode == LuckyErrorCode.ERROR_10401) {
            AndroidUtils.clearCookies();
            // Closed through ChatManager, so the next login opens a client again.
            ChatManager.getInstance().close(null);
            UserDBHelper.reset();
            NewFriendDBHelper.reset();
            AccountManager.clearUser();
            AccountManager.clearToken();
            AppContext.instance.onReady();
        }
    }

    /**
     * Returns false for requests tagged "api_log", so logging calls never show a toast, and for
     * codes in IGNORED_ERROR_CODES; for example, code 20301 gives false.
     */
    public boolean shouldShowError(BaseResponse resp) {

        String requestTag = (String) resp.getRequestTag();

        int errorCode = resp.getError().getCode();

        boolean result = !"api_log".equals(requestTag)
                && !isIgnoredErrorCode(errorCode);

        return result;
    }

    /**
     * Linear scan of the small ignore list that stops at the first match.
     */
    private boolean isIgnoredErrorCode(int errorCode) {
        boolean found = false;

        for (int i = 0, len = IGNORED_ERROR_CODES.length; i < len; i++) {
            if (IGNORED_ERROR_CODES[i] == errorCode) {
                found = true;
                break;
            }
        }

        return found;
    }
}
