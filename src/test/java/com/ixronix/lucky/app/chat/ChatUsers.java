/*
 * A second account for chat tests, built entirely through backend calls; the app itself stays
 * logged in as the signIn user. register creates and names the account, and the chaining methods
 * return this, so a test can write register, then befriendMe, then sendMe.
 */
package com.ixronix.lucky.app.chat;

import com.core.account.AccountManager;
import com.google.gson.JsonObject;
import com.ixronix.lucky.AppFlow;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The other side of a chat: a user registered on the server stand-in only (the app stays logged in
 * as whoever signIn made), acting through AppFlow.post with its own token.
 */
public final class ChatUsers {
    public final String id;
    public final String token;
    public final String name;

    private ChatUsers(String id, String token, String name) {
        this.id = id;
        this.token = token;
        this.name = name;
    }

    public static ChatUsers register(String name) throws Exception {
        // A fresh random number on each call, so repeated registers are very unlikely to collide.
        return register(name, AppFlow.newPhone());
    }

    public static ChatUsers register(String name, String phone) throws Exception {
        JsonObject user = AppFlow.register(phone, "secret1");
        String token = user.get("tk").getAsString();
        // The update reply is not read; the name that is kept is the one passed in.
        AppFlow.post("/user/update", token, "name", name, "avatar", "http://127.0.0.1/avatar.png");
        return new ChatUsers(user.get("id").getAsString(), token, name);
    }

    /**
     * Gives this user an avatar the server stand-in serves (a PNG of the app's art, uploaded the way
     * the app uploads); register's own avatar URL answers nothing.
     */
    public ChatUsers withServedAvatar() throws Exception {
        // The path is relative, so the read throws NoSuchFileException unless the test run's
        // working directory contains src/main/res.
        String key = AppFlow.upload(token, Files.readAllBytes(Paths.get("src/main/res/drawable-xhdpi/btn_green_rounded_3dp.png")));
        AppFlow.post("/user/update", token, "avatar", System.getProperty("lucky.server") + "/" + key);
        return this;
    }

    /** This user and the logged-in one follow each other: friends, who may chat. */
    public ChatUsers befriendMe() throws Exception {
        // Two follow calls are needed, one with each token, because a follow goes from the caller
        // to user_id; only the pair makes the two users friends.
        AppFlow.post("/user/follow", token, "user_id", AccountManager.getUserId(), "is_follow", "1");
        AppFlow.post("/user/follow", AccountManager.getToken(), "user_id", id, "is_follow", "1");
        return this;
    }

    public JsonObject sendMe(String content) throws Exception {
        // Sent from this user to the logged-in one; returns result.data of the send reply.
        return AppFlow.post("/message/send", token, "user_id", AccountManager.getUserId(), "type", "2",
                "content", content);
    }
}
