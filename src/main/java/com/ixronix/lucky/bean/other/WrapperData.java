/*
 * Typed response whose BaseResult payload is the nested Wrapper, which only exposes a BannerModel
 * list. getLists returns that list itself, not a copy, and returns null when no list was set.
 */
package com.ixronix.lucky.bean.other;

import com.common.api.BaseResponse;
import com.common.api.BaseResult;

import java.util.ArrayList;

public class WrapperData extends BaseResponse<BaseResult<WrapperData.Wrapper>> {
    public static class Wrapper {
        private ArrayList<BannerModel> lists;

        public ArrayList<BannerModel> getLists() {
            return lists;
        }
    }
}
