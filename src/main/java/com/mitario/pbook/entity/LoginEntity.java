/*
 * Data holds the session token and a UserInfo with two ids, id and memberId. UserInfo is nested in
 * LoginEntity itself, not in DataBean, so other code refers to it as LoginEntity.UserInfo.
 */
package com.mitario.pbook.entity;

/** Reply of the login request: the token and the user's ids. */
public class LoginEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String token;
        private UserInfo userInfo;

        public String getToken() { return token; }
        public UserInfo getUserInfo() { return userInfo; }
    }

    public static class UserInfo {
        private String id;
        private String memberId;

        public String getId() { return id; }
        public String getMemberId() { return memberId; }
    }
}
