// Stand-in for the LeanCloud SDK (not served): a storage user. The app signs in to its own server, never to LeanCloud, so there is no current user.
package com.avos.avoscloud;

public class AVUser extends AVObject {
    public static AVUser getCurrentUser() {
        // LeanCloud instead returns the user kept from the last sign-in.
        return null;
    }

    public String getUsername() {
        return getString("username");
    }
}
