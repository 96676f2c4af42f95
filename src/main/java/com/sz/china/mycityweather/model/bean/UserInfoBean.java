/*
 * Serializable holder of the user's profile fields, with getters only. username must be
 * Base64-decoded before it is displayed.
 */
package com.sz.china.mycityweather.model.bean;

import java.io.Serializable;

/**
 * The user's profile from the personal-data response (returnData). username is Base64-encoded.
 */
public class UserInfoBean implements Serializable {
    /**
     * If the fields change without this being changed, older serialized copies may fail to read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String birth;
    private String gender;
    private String figureurl;
    private String luid;

    public String getUsername() {
        return username;
    }

    public String getBirth() {
        return birth;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getLuid() {
        return luid;
    }
}
