/*
 * Holds six strings for one user, username, password, avatar, bio, location and school, each
 * stored and returned exactly as given through its own getter and setter. No getter substitutes a
 * default, so unset fields read null, and nothing here transforms any value on the way in or out.
 */
package model;

public final class User {
    private String username;
    private String password;
    private String avatar;
    private String bio;
    private String location;
    private String school;

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(String str) {
        this.avatar = str;
    }

    public final String getBio() {
        return this.bio;
    }

    public final void setBio(String str) {
        this.bio = str;
    }

    public final String getLocation() {
        return this.location;
    }

    public final void setLocation(String str) {
        this.location = str;
    }

    public final String getSchool() {
        return this.school;
    }

    public final void setSchool(String str) {
        this.school = str;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String str) {
        this.username = str;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String str) {
        this.password = str;
    }
}
