// Stand-in for RongCloud IM kit (io.rong.imkit.userInfoCache.RongUserInfoManager): the user info cache.
// A miss asks the app's UserInfoProvider once, later on the main thread, and caches its answer.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> pending = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(final String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (this) {
            UserInfo cached = cache.get(userId);
            if (cached != null || RongIM.getUserInfoProvider() == null || !pending.add(userId)) {
                return cached;
            }
        }
        // On a miss, the provider is asked on the main thread and its answer is only cached, with
        // no listener told. A row bound before the answer arrives keeps its fallback until it is
        // bound again. The kit instead asks on a worker thread and announces the new user info.
        mainHandler.post(() -> {
            RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
            UserInfo provided = provider == null ? null : provider.getUserInfo(userId);
            synchronized (RongUserInfoManager.this) {
                pending.remove(userId);
                if (provided != null && RongIM.isCacheUserInfo()) {
                    cache.put(userId, provided);
                }
            }
        });
        return null;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            cache.put(userInfo.getUserId(), userInfo);
        }
    }
}
