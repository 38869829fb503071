/*
 * Holds one row of data for both the friend list and the request list. Both fragments fill in the
 * id, full name, avatar URL and display age, and only the request list also sets the friendship
 * id.
 */
package com.calnovex.ashpazbashy.model;

public class FriendshipItem {
    private String id;
    private String fullName;
    /**
     * Holds display text, not a time value: either a relative age built by the fragments or the
     * raw last_activity string.
     */
    private String timeAgo;
    private String avatarUrl;
    /**
     * Stays null for rows built by the friend list, which never sets it.
     */
    private String friendshipId;




    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFriendshipId() {
        return friendshipId;
    }

    public void setFriendshipId(String friendshipId) {
        this.friendshipId = friendshipId;
    }


}
