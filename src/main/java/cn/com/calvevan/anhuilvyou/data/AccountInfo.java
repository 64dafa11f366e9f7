/*
 * Parses an account summary response into four counters and a portrait string, after the Result
 * base has parsed its own part.
 */
package cn.com.calvevan.anhuilvyou.data;

import cn.com.calvevan.anhuilvyou.data.base.Result;

import org.json.JSONObject;

public class AccountInfo extends Result {

    int collectionCount;
    int commentCount;
    int messageCount;
    int checkinCount;

    String userPortrait;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // Fields are read from a data object when one is present, otherwise from the top-level
        // object, so both wrapped responses and bare objects parse.
        JSONObject data = jsonObject.optJSONObject(JsonKeys.JSON_KEY_DATA);
        if (data == null) {
            data = jsonObject;
        }

        // optInt gives 0 for a missing or non-numeric key. For example, {"data":{"collect":3}}
        // yields collectionCount 3 and 0 for the other three counts.
        collectionCount = data.optInt(JsonKeys.JSON_KEY_COLLECT);
        commentCount = data.optInt(JsonKeys.JSON_KEY_COMMENT);
        messageCount = data.optInt(JsonKeys.JSON_KEY_MESSAGE);
        checkinCount = data.optInt(JsonKeys.JSON_KEY_SIGN);

        // optString returns an empty string for a missing key, so userPortrait is non-null after
        // parsing.
        userPortrait = data.optString(JsonKeys.JSON_KEY_PHOTO);
        userPortrait = userPortrait != null ? userPortrait : "";
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getCheckinCount() {
        return checkinCount;
    }

    public void setCheckinCount(int checkinCount) {
        this.checkinCount = checkinCount;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }
}
