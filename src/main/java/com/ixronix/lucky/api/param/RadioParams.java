/*
 * Adds content, image and type keys to the base parameters; setType returns nothing, so it cannot
 * sit in a setter chain.
 */
package com.ixronix.lucky.api.param;

public class RadioParams extends BaseParams {

    public RadioParams setContent(String content) {
        putString("content", content);
        return this;
    }

    public RadioParams setImage(String image) {
        putString("image", image);
        return this;
    }

    public void setType(int type) {
        putInt("type", type);
    }
}
