/*
 * Holds the user element parsed from a getCurrentUser reply. IceSoap fills the fields from the
 * XPath on the class and the relative path on each field, and only the id and the rights list are
 * exposed.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * Response for the <code>GetCurrentUserRequest</code> includes the given
 * user settings and rights.
 */
@XMLObject(value = "//p725:getCurrentUserResponse/p725:GetCurrentUserResponse/p725:User")
public class CurrentUserResponse {

    public String getId() {
        return id;
    }

    public List<String> getRightList() {
        return listRight;
    }

    @XMLField(value = "ID")
    private String id;

    @XMLField(value = "UserSettings/Login")
    private String login;

    @XMLField(value = "UserSettings/Name")
    private String name;

    /**
     * Each RightSettings/Right text becomes one entry, and CurrentUser treats a null list as no
     * rights.
     */
    @XMLField("RightSettings/Right")
    private List<String> listRight;

}
