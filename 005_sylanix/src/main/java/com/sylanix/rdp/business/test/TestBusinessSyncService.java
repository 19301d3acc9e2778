/*
 * Business service that puts a fixed test string under data2 in the incoming map, changing it in
 * place, and returns that same map object.
 */
package com.sylanix.rdp.business.test;

import com.sylanix.rdp.common.service.RDPBaseBizService;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service("testBusinessSyncService")
public class TestBusinessSyncService implements RDPBaseBizService {

    @Override
    public Map<String, Object> execute(Map<String, Object> params) {
        params.put("data2", "测试数据二");
        System.out.println("为请求参数加入date2:测试数据二");
        return params;
    }

}
