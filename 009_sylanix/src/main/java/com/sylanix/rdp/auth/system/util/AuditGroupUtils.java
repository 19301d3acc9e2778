/*
 * Turns a group ID into a comma-separated list of its audit strings, one per audit type in
 * dictionary DR01. Lookups use a tree of every undeleted group from R_SYS_GROUP_INFO, read from
 * the cache under AUDIT_GROUP_TREE or else built from the database and cached with a timeout value
 * of 3600.
 */
package com.sylanix.rdp.auth.system.util;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.QueryDataService;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.domain.system.AuditGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuditGroupUtils {

    /**
     * 根据组ID拼接各审查类型的审查组串，无结果时返回''
     */
    public static String getUserAuditGroups(String groupId){
        String strReturn = "";
        Map<String, AuditGroup> mapAllAudit = initAuditGroup();
        if (mapAllAudit != null) {
            AuditGroup myAuditGroup = mapAllAudit.get(groupId);
            if (myAuditGroup != null) {
                // Each DR01 entry's "value" is the audit type; types yielding a null or empty
                // string are skipped.
                List<Map<String, String>> baseDict = RDPUtil.getDict("DR01");
                for(Map<String, String> baseDictItem : baseDict){
                    String strAuditType = baseDictItem.get("value");
                    String strAuditStr = myAuditGroup.getAuditGroupS(strAuditType, false);
                    if(strAuditStr != null && strAuditStr.length() > 0){
                        // A comma goes only between parts, so strings "A" and "B,C" give "A,B,C".
                        strReturn += (strReturn.length() > 0 ? "," : "") + strAuditStr;
                    }
                }
            }
        }
        // An unknown group, a failed tree load or no audit strings all end here, returning two
        // single quotes instead of empty text.
        if(strReturn == null || strReturn.length() < 1){
            strReturn = "''";
        }
        return strReturn;
    }

    /**
     * 初始化审查组树形结构
     */
    private static Map<String, AuditGroup> initAuditGroup() {
        Map<String, AuditGroup> mapAllAudit = null;
        // On any exception the stack trace is printed and the method returns what it has: null if
        // the cache read failed, or a partly built map that is not cached.
        try {
            CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
            mapAllAudit = (Map<String, AuditGroup>) cacheClient.get("AUDIT_GROUP_TREE");
            if (mapAllAudit == null) {
                mapAllAudit = new HashMap<String, AuditGroup>();
                String strAuditPointSQL = "SELECT GROUP_ID,PARENT_ID,AUDITPOINT FROM R_SYS_GROUP_INFO WHERE IS_DELETE ='0'";
                QueryDataService queryService = (QueryDataService) RDPContext.getContext().getBean("QueryDataService");
                List<Map<String, String>> lisAuditPoint = queryService.queryDataBySql(strAuditPointSQL);
                for (Map<String, String> mapAuditPoint : lisAuditPoint) {

                    String strGroupID = mapAuditPoint.get("GROUP_ID");
                    String strParentID = mapAuditPoint.get("PARENT_ID");
                    String strAuditPoint = mapAuditPoint.get("AUDITPOINT");

                    // Groups named earlier as a parent already exist as placeholders, so row order
                    // does not matter: for rows (group, parent) (2,1) then (1,0), row one adds 2
                    // under placeholder 1, and row two fills in 1 and adds it under placeholder 0.
                    AuditGroup auditGroup = mapAllAudit.get(strGroupID);
                    if (auditGroup == null) {
                        auditGroup = new AuditGroup();
                        mapAllAudit.put(strGroupID, auditGroup);
                    }

                    AuditGroup parentGroup = mapAllAudit.get(strParentID);
                    if (parentGroup == null) {
                        parentGroup = new AuditGroup();
                        mapAllAudit.put(strParentID, parentGroup);
                    }

                    parentGroup.add(auditGroup);
                    auditGroup.setGroupId(strGroupID);
                    auditGroup.setParentId(strParentID);
                    auditGroup.setAuditPoint(strAuditPoint);
                }
                //缓存最新的审查组树结构
                cacheClient.save("AUDIT_GROUP_TREE", mapAllAudit, 60 * 60L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapAllAudit;
    }
}
