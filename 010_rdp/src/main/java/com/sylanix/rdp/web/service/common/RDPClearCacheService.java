/*
 * Empties the entire cache held by the context's "cacheClient" bean whenever the service is
 * executed, ignoring its parameter.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.memcached.MemcachedException;

import org.springframework.stereotype.Service;

@Service("RDPClearCacheService")
public class RDPClearCacheService implements com.sylanix.rdp.common.service.RDPBaseService
{
	
	@Override
	public String execute(String strParam)
	{
		try
		{
			CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
			cacheClient.flushAll();
		}
		catch (MemcachedException e)
		{
			e.printStackTrace();
		}
		// Null is returned whether or not the flush succeeded, so callers cannot detect a failure.
		return null;
	}

}
