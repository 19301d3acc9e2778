/*
 * Keeps one TEST_T2 row per T_ID that counts how often that id has been handled, along with the
 * runtime id and time of the latest call. execute resolves the runtime id once, then updates or
 * inserts the row and always returns an empty map.
 */
package com.sylanix.rdp.business.test;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("TestDataService2")
public class TestDataService2 implements RDPBaseBizService {

    private String RUNTIMEID = null;

    @Override
    public Map<String, Object> execute(Map<String, Object> params) {

        if (RUNTIMEID == null) {

            RUNTIMEID = RDPUtil.getAppProperties("rdp.runtimeid");

        }

        // A blank property becomes "DEFAULT", so the field stays non-null and the property is not
        // read again.
        if(StringUtil.isEmpty(RUNTIMEID))
            RUNTIMEID = "DEFAULT";

        String tid = (String) params.get("T_ID");

        // A missing or empty T_ID skips all database work.
        if (StringUtil.isNotEmpty(tid)) {

            String selectSQL = "SELECT COUNT(1) NUM FROM TEST_T2 WHERE T_ID=?";

            Map<String, String> mapSel = RDPUtil.queryRowData(selectSQL, tid);

            int nCount = StringUtil.toInt(mapSel.get("NUM"), 0);

            // An existing row has T_NUM incremented and its runtime and time overwritten;
            // otherwise a new row starts at 1.
            if (nCount > 0) {

                String updateSQL = "UPDATE TEST_T2 SET T_NUM = T_NUM+1,T_RUNTIME=?,T_TIME=? WHERE T_ID=?";

                RDPUtil.updateData(updateSQL, RUNTIMEID, StringUtil.getNowTime(), tid);
            }
            else {

                String insertSQL = "INSERT INTO TEST_T2(T_ID,T_NUM,T_RUNTIME,T_TIME) VALUES(?,1,?,?)";

                RDPUtil.updateData(insertSQL, tid, RUNTIMEID, StringUtil.getNowTime());
            }
        }

       return new HashMap<String, Object>();
    }
}
