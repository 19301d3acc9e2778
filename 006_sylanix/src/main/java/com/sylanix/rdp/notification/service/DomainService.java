/*
 * Gives callers the enabled mail servers by passing both lookups to an autowired INotifyMailMapper
 * bean and returning its results unchanged.
 */
package com.sylanix.rdp.notification.service;

import com.sylanix.rdp.notification.dao.INotifyMailMapper;
import com.sylanix.rdp.notification.domain.MailServer;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 域名管理服务实现类
 * 
 */
@Service("domainService")
public class DomainService implements INotifyMailMapper {

	@Autowired
	INotifyMailMapper notifyMailMapper;


	@Override
	public List<MailServer> getEnabledMailServers() {
	    return notifyMailMapper.getEnabledMailServers();
	}

	@Override
	public MailServer getEnabledMailServer(String brand){
	    // The brand is passed through as given, so any null or unknown brand is handled entirely
	    // by the mapper.
	    return notifyMailMapper.getEnabledMailServer(brand);
	}
}
