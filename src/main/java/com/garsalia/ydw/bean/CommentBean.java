/*
 * Maps comment JSON from several response shapes onto one Serializable CommentBean. Each static
 * factory reads its own set of keys into the shared fields, so which fields get filled depends on
 * the factory used. For example, the user name comes from "nickName" in three factories but from
 * "userName" in getBeanFromFilmsComment. Every factory returns null for null input or when parsing
 * throws, so callers must null-check the result.
 */
package com.garsalia.ydw.bean;

import com.garsalia.frame.common.JYJsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible field changes; altering it
     * makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String userImgKey;
    private String minImgUrl;
    private String content;
    private String addTime;
    private String userName;
    private String imgUrlKey;
    private String title;
    private String score;
    private String userId;
    /**
     * Stays 0 unless getBeanFromFilmsComment reads "isLike"; the other factories never set it.
     */
    private int isLike = 0;
    private String headImgUrl;
    private String likeCount;
    private String commentCount;
    private String addDate;
    private String viceTitle;

    /**
     * Reads four keys with getString, so if any one is missing the call throws, is caught, and
     * yields null. The "imgUrl" value lands in imgUrlKey, and all other fields stay null.
     */
    public static CommentBean getBean(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            CommentBean bean = new CommentBean();
            bean.setUserName(obj.getString("nickName"));
            bean.setContent(obj.getString("content"));
            bean.setAddTime(obj.getString("addTime"));
            bean.setImgUrlKey(obj.getString("imgUrl"));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits keys into required and optional ones. The first seven use getString, so an absent key
     * aborts the whole bean with null. The last six use optString or optInt, which give "" or 0
     * when the key is absent, so a payload lacking "likeCount" still produces a bean with
     * likeCount set to "".
     */
    public static CommentBean getBeanFromFilmsComment(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            CommentBean bean = new CommentBean();
            bean.setId(obj.getString("id"));
            bean.setAddTime(obj.getString("addTime"));
            bean.setContent(obj.getString("content"));
            bean.setImgUrlKey(obj.getString("imgUrlKey"));
            bean.setTitle(obj.getString("title"));
            bean.setUserImgKey(obj.getString("userImgKey"));
            bean.setUserName(obj.getString("userName"));
            bean.setLikeCount(obj.optString("likeCount"));
            bean.setCommentCount(obj.optString("commentCount"));
            bean.setAddDate(obj.optString("addDate"));
            bean.setIsLike(obj.optInt("isLike", 0));
            bean.setViceTitle(obj.optString("viceTitle"));
            bean.setMinImgUrl(obj.optString("minImgUrl"));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads through JYJsonUtils instead of the raw object, and any exception it raises is caught
     * and turned into a null result. In this shape the avatar goes to headImgUrl and "imgUrl" goes
     * to imgUrlKey, while userImgKey, isLike and both count fields stay unset.
     */
    public static CommentBean getBeanFromMovieDetailComment(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            JYJsonUtils json = new JYJsonUtils(obj);
            CommentBean bean = new CommentBean();
            bean.setId(json.getString("id"));
            bean.setAddTime(json.getString("addTime"));
            bean.setContent(json.getString("content"));
            bean.setImgUrlKey(json.getString("imgUrl"));
            bean.setTitle(json.getString("title"));
            bean.setHeadImgUrl(json.getString("headImgUrl"));
            bean.setUserName(json.getString("nickName"));
            bean.setAddDate(json.getString("addDate"));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same wrapper as the movie-detail variant but also fills userId, score and
     * userImgKey. It does not read addDate, so that field stays null.
     */
    public static CommentBean getBeanFromPersonComment(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            JYJsonUtils json = new JYJsonUtils(obj);
            CommentBean bean = new CommentBean();
            bean.setId(json.getString("id"));
            bean.setUserId(json.getString("userId"));
            bean.setHeadImgUrl(json.getString("headImgUrl"));
            bean.setScore(json.getString("score"));
            bean.setAddTime(json.getString("addTime"));
            bean.setContent(json.getString("content"));
            bean.setImgUrlKey(json.getString("imgUrl"));
            bean.setTitle(json.getString("title"));
            bean.setUserImgKey(json.getString("userImgKey"));
            bean.setUserName(json.getString("nickName"));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getAddDate() {
        return addDate;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getId() {
        return id;
    }

    public String getImgUrlKey() {
        return imgUrlKey;
    }

    public int getIsLike() {
        return isLike;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getMinImgUrl() {
        return minImgUrl;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImgKey() {
        return userImgKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getViceTitle() {
        return viceTitle;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrlKey(String imgUrlKey) {
        this.imgUrlKey = imgUrlKey;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setMinImgUrl(String minImgUrl) {
        this.minImgUrl = minImgUrl;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImgKey(String userImgKey) {
        this.userImgKey = userImgKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setViceTitle(String viceTitle) {
        this.viceTitle = viceTitle;
    }
}
