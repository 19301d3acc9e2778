package com.sylanix.rdp.notification.dao;

import com.sylanix.rdp.notification.domain.MailServer;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 邮件服务器配置相关接口
 * 
 */
@Repository
public interface INotifyMailMapper {

	/**
	 * 获取所有启用的邮件服务
	 */
	List<MailServer> getEnabledMailServers();

	/**
	 * 获取指定类型的邮件服务
	 * 
	 * @param mailBrand 邮箱类型
	 */
	MailServer getEnabledMailServer(@Param("mail_brand")String mailBrand);

}
