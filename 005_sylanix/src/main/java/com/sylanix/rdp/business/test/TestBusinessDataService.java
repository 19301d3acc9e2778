/*
 * Business service that adds the key data1 with a fixed test string to the caller's map, changing
 * that map in place, and returns the same map.
 */
package com.sylanix.rdp.business.test;

import com.sylanix.rdp.common.service.RDPBaseBizService;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * <p/>
 * Description: 测试业务
 */
@Service("testBusinessDataService")
public class TestBusinessDataService implements RDPBaseBizService{
    @Override
    public Map<String, Object> execute(Map<String, Object> paramMap) {
        paramMap.put("data1", "测试数据一");
        System.out.println("为请求参数加入date1:测试数据一");
        return paramMap;
    }
}
