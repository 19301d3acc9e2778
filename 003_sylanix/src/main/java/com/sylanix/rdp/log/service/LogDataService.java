/*
 * Spring service that forwards log batch inserts and conditional deletes directly to the injected
 * LogDataMapper and returns its int results unchanged.
 */
package com.sylanix.rdp.log.service;

import com.sylanix.rdp.log.dao.LogDataMapper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("LogDataService")
public class LogDataService {
	@Autowired
	private LogDataMapper logDataMapper;
	
	public int createLog(List<Map<String, Object>> messagesList) {
		return logDataMapper.createLog(messagesList);
	}
	public int deleteLogByCondition(Map<String, Object> paramsMap){
		return logDataMapper.deleteLogByCondition(paramsMap);
	}
}
