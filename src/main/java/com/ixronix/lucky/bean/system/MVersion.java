/*
 * Version and app-config record holding a version number, force flag, update text, loading image,
 * download URL, registration and admin flags, plus patch, plaza and topic-tab sections. Most
 * fields have a getter and a setter, but patchs and show_explorer_button only have getters. Two
 * fields start with defaults, so they hold a value even when never set.
 */
package com.ixronix.lucky.bean.system;

import com.common.model.BaseContact;

import java.util.ArrayList;

public class MVersion extends BaseContact {
    private int show_explorer_button;
    private int versions;
    private int force;
    private String updesp;
    private String loadingimg;
    private String downloadurl;
    private String isopenregister;
    /**
     * The interval is a String defaulting to "5", so any numeric use of it needs parsing.
     */
    private String change_thing_type_id_interval = "5";
    private int is_admin;
    private ArrayList<MPatch> patchs;
    private Plaza plaza_list;
    private MTopicTab topic_list;
    /**
     * Starts as a fixed image URL, so getBanner_pic returns it unless setBanner_pic stores another
     * value, including null.
     */
    private String banner_pic = "http://www.bz55.com/uploads/allimg/150309/139-150309101A8.jpg";
    //是否展示微信登陆 1=>显示; 0=>不显示
    private int show_weixin_login_button;

    public Plaza getPlaza_list() {
        return plaza_list;
    }

    public void setPlaza_list(Plaza plaza_list) {
        this.plaza_list = plaza_list;
    }


    /**
     * Returns the patchs list itself, not a copy, so caller changes alter this object; the result
     * is null when nothing was set.
     */
    public ArrayList<MPatch> getPatch() {
        return patchs;
    }


    public MTopicTab getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(MTopicTab topic_list) {
        this.topic_list = topic_list;
    }

    /**
     * Read-only in this class, because no setter exists for show_explorer_button.
     */
    public int getShow_explorer_button() {
        return show_explorer_button;
    }

    public int getVersions() {
        return versions;
    }

    public void setVersions(int versions) {
        this.versions = versions;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getUpdesp() {
        return updesp;
    }

    public void setUpdesp(String updesp) {
        this.updesp = updesp;
    }

    public String getLoadingimg() {
        return loadingimg;
    }

    public void setLoadingimg(String loadingimg) {
        this.loadingimg = loadingimg;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getIsopenregister() {
        return isopenregister;
    }

    public void setIsopenregister(String isopenregister) {
        this.isopenregister = isopenregister;
    }

    public String getChange_thing_type_id_interval() {
        return change_thing_type_id_interval;
    }

    public void setChange_thing_type_id_interval(String change_thing_type_id_interval) {
        this.change_thing_type_id_interval = change_thing_type_id_interval;
    }


    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public int getShow_weixin_login_button() {
        return show_weixin_login_button;
    }

    public void setShow_weixin_login_button(int show_weixin_login_button) {
        this.show_weixin_login_button = show_weixin_login_button;
    }

    /**
     * Nested plaza section with public fields: an int method and two text fields, doc_0 and doc_1.
     */
    public static class Plaza extends BaseContact {
        public int method;
        public String doc_0;
        public String doc_1;
    }
}
