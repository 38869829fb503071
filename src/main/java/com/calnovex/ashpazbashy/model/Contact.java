/*
 * Holds a contact's name, email, phone, avatar URL and id as plain strings; each setter stores its
 * argument as given and each getter returns it unchanged.
 */
package com.calnovex.ashpazbashy.model;

public class Contact {

    private String name;
    private String email;
    private String phone;
    /**
     * Kept as text only; nothing here loads or checks the address.
     */
    private String avatarUrl;
    /**
     * The id is a string and is never parsed or validated.
     */
    private String id;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
