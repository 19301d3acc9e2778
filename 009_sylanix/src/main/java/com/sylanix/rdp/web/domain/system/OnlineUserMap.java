/*
 * Keeps one process-wide map from login user id to session id, wrapped as synchronized so
 * concurrent requests can add, look up, test and remove entries; adding an id again replaces its
 * stored session.
 */
package com.sylanix.rdp.web.domain.system;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OnlineUserMap {
    private static Map<String,String> onlineuser = Collections.synchronizedMap(new HashMap<String, String>());
    public static void addOnlineUser(String loginUserId,String sessionId){
        onlineuser.put(loginUserId,sessionId);
    }
    public static String getSessionId(String loginUserId){
        return onlineuser.get(loginUserId);
    }
    public static boolean isLogin(String loginUserId){
        return onlineuser.containsKey(loginUserId);
    }
    public static void removeUser(String loginUserId){
         onlineuser.remove(loginUserId);
    }
}
