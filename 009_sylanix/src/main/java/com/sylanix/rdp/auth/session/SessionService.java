/*
 * Keeps each session's data as a map in the shared cache under the session ID, with a timeout
 * value of 30 * 60 = 1800 on every write. Each call fetches the cacheClient bean from the
 * application context, so the class holds no state.
 */
package com.sylanix.rdp.auth.session;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.memcached.MemcachedException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("SessionService")
public class SessionService {

    /**
     * 根据sessionID获取session数据，如果session不存在，则新建
     *
     * @param sessionId 会话ID
     * @return session对应的Map
     */
    public Map getSession(String sessionId) throws MemcachedException {
        CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
        Map result = (Map) cacheClient.get(sessionId);
        if (result == null) {
            result = new HashMap(); // 创建新session
            // Saving the new empty map right away means the next lookup finds it instead of
            // creating another.
            cacheClient.save(sessionId, result, 30 * 60L);
        }
        return result;
    }
    public void saveSession(String sessionId, Map sessionData) throws MemcachedException {
        CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
        cacheClient.save(sessionId, sessionData, 30 * 60L);
    }

    public void removeSession(String sessionId) throws MemcachedException {
        CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
        cacheClient.delete(sessionId);
    }

}
