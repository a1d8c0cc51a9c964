/*
 * Adds account and profile fields to the base parameters for user requests. Every setter returns
 * this, so a request can be built in one chain and then read with getParams. Most values pass
 * through as strings; sex and from_tab go through putInt.
 */
package com.ixronix.lucky.api.param;

public class UserParams extends BaseParams {
    public UserParams setPhone(String phone) {
        putString("phone", phone);
        return this;
    }

    public UserParams setUserId(String userId) {
        putString("user_id", userId);
        return this;
    }

    public UserParams setVerifyCode(String verifyCode) {
        putString("verify_code", verifyCode);
        return this;
    }

    public UserParams setPassword(String password) {
        putString("password", password);
        return this;
    }

    /**
     * Both password keys are sent exactly as given; nothing here compares them.
     */
    public UserParams setPassword2(String password2) {
        putString("password2", password2);
        return this;
    }

    public UserParams setAvatar(String avatar) {
        putString("avatar", avatar);
        return this;
    }

    public UserParams setSex(int sex) {
        putInt("sex", sex);
        return this;
    }

    public UserParams setName(String name) {
        putString("name", name);
        return this;
    }

    public UserParams setBirthday(String birthday) {
        putString("birthday", birthday);
        return this;
    }

    public UserParams setFromTab(int tab) {
        putInt("from_tab", tab);
        return this;
    }

    public UserParams setFromTypeId(String id) {
        putString("from_type_id", id);
        return this;
    }

    public UserParams setPos(String pos) {
        putString("pos", pos);
        return this;
    }
}
