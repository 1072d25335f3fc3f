/*
 * Answers the IM kit's user lookups by fetching the user from the server and mapping the nickname
 * and avatar into the kit's UserInfo.
 */
package conversation;

import android.net.Uri;

import com.bu.buboo.MyApplication;
import com.bu.buboo.api.WalletApi;
import com.bu.buboo.bean.UserInfo2;

import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.model.UserInfo;

/**
 * Gives the IM kit a user's name and avatar from the server.
 */
public class ConversationUserInfoProvider implements UserDataProvider.UserInfoProvider {
    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo2 user = WalletApi.getUserInfo(MyApplication.getInstance(), userId);
        if (user == null) {
            // When the lookup yields no user, the kit gets null for this id.
            return null;
        }
        // A null avatar URL stays null rather than being parsed, and the id passed in is used, not
        // one from the response.
        return new UserInfo(userId, user.getNickname(), user.getAvatarUrl() == null ? null : Uri.parse(user.getAvatarUrl()));
    }
}
