/*
 * Checks that UploadUtil.uploadPicture reports failure through its listener when the signed-in
 * session has already been ended on the server before the upload starts.
 */
package com.ixronix.lucky.utils;

import com.core.account.AccountManager;
import com.ixronix.lucky.AppFlow;
import com.ixronix.lucky.LuckyTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(LuckyTestRunner.class)
public class UploadTest {

    /** Without an upload token the caller hears of the failure instead of waiting for ever. */
    @Test
    public void anUploadWhoseTokenIsRefusedFails() throws Exception {
        AppFlow.signIn("Ann");
        AppFlow.post("/user/logout", AccountManager.getToken()); // the session ends on the server
        File picture = File.createTempFile("pic", ".png");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, record which callback ran; null means neither has run yet.
        String[] outcome = {null};

        UploadUtil.uploadPicture(picture.getPath(), new UploadUtil.UploadListener() {
            @Override
            public void onSuccess(String url) {
                outcome[0] = "success";
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        });
        waitUntil(() -> outcome[0] != null);
        assertEquals("failure", outcome[0]);
    }
}
