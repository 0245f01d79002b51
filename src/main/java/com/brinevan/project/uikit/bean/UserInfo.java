package com.brinevan.project.uikit.bean;

/**
 * A user as sent to /dc/v1/userInfo; the server answers with it and the id it assigned.
 */
public class UserInfo {

    private Long id;
    private String userName;
    private String phone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", userName=" + userName + ", phone=" + phone + "}";
    }
}
