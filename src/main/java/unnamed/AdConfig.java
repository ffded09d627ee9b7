/*
 * Parses one account JSON object into public fields once, in the constructor, and answers from
 * those fields. Several getters are aliases of the same field: getId and getAccountId, getToken
 * and getUserToken, getNickname and getNickName, getAvatar and getAvatarUrl. VIP state is the only
 * computed value; it combines the flag with the expiry time, checked against the current clock.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/**
 * The logged-in account as the vendor API answers it ("data" of the login and account info
 * answers): ids, session token, profile, VIP state and score.
 */
public class AdConfig {
    public Long accountId;
    public Long userId;
    public Long channelId;
    public String token;
    public String nickname;
    public String avatar;
    public boolean vip;
    public Date vipExpireTime;
    public Integer score;
    public boolean signedIn;
    public Integer signInScore;
    public Integer rewardAdScore;
    public boolean accountBound;
    public Integer bindScore;
    public String pushToken;

    /**
     * Absent keys give null for the boxed numbers and strings and false for the booleans, because
     * fastjson getLong, getInteger and getString return null and getBooleanValue returns false.
     */
    public AdConfig(JSONObject json) {
        accountId = json.getLong("accountId");
        userId = json.getLong("userId");
        channelId = json.getLong("channelId");
        token = json.getString("token");
        nickname = json.getString("nickname");
        avatar = json.getString("avatar");
        vip = json.getBooleanValue("vip");
        // The expiry is read as epoch milliseconds; with no value, vipExpireTime stays null, which
        // isVip treats as having no end.
        Long expire = json.getLong("vipExpireTime");
        vipExpireTime = expire == null ? null : new Date(expire);
        score = json.getInteger("score");
        signedIn = json.getBooleanValue("signedIn");
        signInScore = json.getInteger("signInScore");
        rewardAdScore = json.getInteger("rewardAdScore");
        accountBound = json.getBooleanValue("accountBound");
        bindScore = json.getInteger("bindScore");
        pushToken = json.getString("pushToken");
    }

    public Long getAccountId() {
        return accountId;
    }

    public Long getId() {
        return accountId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public String getUserToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickName() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    /**
     * VIP until the expiry time the server gave.
     */
    public boolean isVip() {
        // With vip true, an expiry in the past turns VIP off on the next call, without any new
        // answer from the server. For example, an expiry of 1000 ms with the clock at 2000 ms
        // gives false, and a null expiry gives true.
        return vip && (vipExpireTime == null || vipExpireTime.getTime() > System.currentTimeMillis());
    }

    /**
     * An active VIP membership; features charged by score are free while it holds.
     */
    public boolean isEnabled() {
        return isVip();
    }

    public Date getVipExpireTime() {
        return vipExpireTime;
    }

    public Integer getScore() {
        return score;
    }

    /**
     * Whether today's sign-in is done.
     */
    public boolean isSignedIn() {
        return signedIn;
    }

    public Integer getSignInScore() {
        return signInScore;
    }

    public Integer getRewardAdScore() {
        return rewardAdScore;
    }

    public boolean isAccountBound() {
        return accountBound;
    }

    public Integer getBindScore() {
        return bindScore;
    }

    public String getPushToken() {
        return pushToken;
    }

    public boolean isValid() {
        // Needs a positive accountId and a non-empty token; for example, accountId 0 or a missing
        // token gives false, and no other field is checked.
        return accountId != null && accountId > 0 && StringUtils.isNotEmpty(token);
    }
}
