/*
 * Load test driver: it empties TEST_T1, TEST_T2 and TEST_T3, then runs a requested number of
 * iterations. Each iteration inserts a TEST_T1 row tagged with this node's runtime id and the
 * current time. It then hands the iteration index, as T_ID, to TestDataService2 and
 * TestDataService3 and pauses before the next iteration. It returns a new map, not the input map,
 * holding the effective count, the sleep and the start and end times.
 */
package com.sylanix.rdp.business.test;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * <p/>
 * Description: 测试业务
 */
@Service("TestDataService1")
public class TestDataService1 implements RDPBaseBizService {

    /**
     * Runtime id read from the rdp.runtimeid property on first use; a blank value becomes DEFAULT,
     * which is then kept for later calls.
     */
    private String RUNTIMEID = null;

    @Override
    public Map<String, Object> execute(Map<String, Object> params) {

        if (RUNTIMEID == null) {

            RUNTIMEID = RDPUtil.getAppProperties("rdp.runtimeid");

        }

        if(StringUtil.isEmpty(RUNTIMEID))
            RUNTIMEID = "DEFAULT";

        String strNum = (String) params.get("TEST_NUM");
        String strSleep =(String) params.get("SLEEP_TIME");

        // Missing or unparsable values fall back to defaults: with no TEST_NUM and no SLEEP_TIME
        // the loop runs 10 iterations with 30 ms pauses.
        int nNum = StringUtil.toInt((String) params.get("TEST_NUM"), 10);
        int nSleep =  StringUtil.toInt((String) params.get("SLEEP_TIME"), 30);

        String deleteSQL1 = "DELETE FROM TEST_T1 WHERE 1=1";
        String deleteSQL2 = "DELETE FROM TEST_T2 WHERE 1=1";
        String deleteSQL3 = "DELETE FROM TEST_T3 WHERE 1=1";

        RDPUtil.updateData(deleteSQL1);
        RDPUtil.updateData(deleteSQL2);
        RDPUtil.updateData(deleteSQL3);

        Map<String, Object> mapReturn = new HashMap<String, Object>();

        mapReturn.put("TEST_NUM", nNum + "");
        mapReturn.put("SLEEP_TIME", nSleep + "");
        mapReturn.put("START_TIME", StringUtil.getNowTime());

        for (int i = 0; i < nNum; i++) {

            Map<String, Object> mapValue = new HashMap<String, Object>();

            mapValue.put("T_ID", i + "");

            String strSQL = "INSERT INTO TEST_T1(T_ID,T_NUM,T_RUNTIME,T_TIME) VALUES(" + i + ",1,'" + RUNTIMEID + "','"
                    + StringUtil.getNowTime() + "')";

            RDPUtil.updateData(strSQL);

            RDPUtil.execBaseBizService("TestDataService2", mapValue);

            RDPUtil.execBaseBizService("TestDataService3", mapValue, true);

            try {

                Thread.sleep(nSleep);

            }
            catch(Exception e) {

                e.printStackTrace();
            }
        }

        mapReturn.put("END_TIME", StringUtil.getNowTime());

        return mapReturn;
    }
}
