/*
 * Lists, as get and put pairs, the values kept for one account.
 * SharePreferencesStorage.createStorageInstance builds the object behind it, and AccountManager
 * picks whose preferences it reads: the guest's when nobody is logged in. A getter that takes a
 * @Default argument returns that argument when the key holds nothing. Values that have only a put
 * method are written here but not read back through this interface.
 */
package com.common.account;

import com.tools.storage.sp.core.Default;

/**
 * The logged-in user, kept in the preferences of that account (see AccountManager). Java, so that
 * callers may read a value both as a property and through its getter.
 */
public interface AccountInfo {
    long getUserId();

    long getUserId(@Default long defaultValue);

    void putUserId(long userId);

    String getNickName();

    void putNickName(String nickName);

    String getAvatar();

    void putAvatar(String avatar);

    /** 1 male, 2 female, 3 secret. */
    int getSex();

    void putSex(int sex);

    long getBirthday();

    void putBirthday(long birthday);

    /** 1 normal user, 2 anchor, 3 super admin. */
    int getUserType();

    void putUserType(int userType);

    int getLoginType();

    void putLoginType(int loginType);

    int getGrow();

    void putGrow(int grow);

    int getScore();

    void putScore(int score);

    int getGrowDtoId();

    void putGrowDtoId(int id);

    String getGrowDtoName();

    void putGrowDtoName(String name);

    void putGrowDtoContent(String content);

    void putGrowDtoMinGrom(int minGrom);

    int getGrowDtoNextMinGrom();

    void putGrowDtoNextMinGrom(int nextMinGrom);

    String getPassWord();

    void putPassWord(String passWord);

    String getCountryCode();

    void putCountryCode(String countryCode);

    String getPhone();

    void putPhone(String phone);

    String getSessionId();

    void putSessionId(String sessionId);

    void putReviewModel(long reviewModel);

    void putLoginReg(boolean loginReg);

    void putToken(String token);

    /** Privacy switches, one bit each in the lowest byte: a set bit turns the item off. */
    int getPrivacy();

    void putPrivacy(int privacy);

    long getLatestLoginTime();

    void putLatestLoginTime(long latestLoginTime);

    /** The message socket's URL for this account. */
    String getSession();

    void putSession(String session);

    /**
     * The whole system message list lives in one string in this account's preferences, so each
     * account, and the guest, keeps its own list.
     */
    String getPushSysMsgList();

    void putPushSysMsgList(String list);

    int getAdviseNum(@Default int defaultValue);

    void putAdviseNum(int num);

    int getGiftEffect();

    void putGiftEffect(int giftEffect);

    /**
     * There is no put for the cookie in this interface, so here it is only read.
     */
    String getCookie();
}
