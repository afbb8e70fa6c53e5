package com.torrerel.enterprise.users.model;

/**
 * The user part of the company detail reply (NewComPanyModel, key "user"), filled by Gson under
 * the JSON key names.
 */
public class NewUserModel {

    private String id;
    private String nick;
    private String avatar;
    private String nameCardPic;

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNameCardPic() {
        return nameCardPic;
    }
}
