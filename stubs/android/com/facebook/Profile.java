// Stand-in for the Facebook SDK's cached profile (not rebuilt): it fetches none, so there is no current profile.
package com.facebook;

public final class Profile {
    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }
}
