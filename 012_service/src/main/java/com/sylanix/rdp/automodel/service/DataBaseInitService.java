/*
 * Seeds an empty database when the application starts. Once the bean is constructed, it counts the
 * rows in R_SYS_CONFIG. Only when that count is zero does it find every classpath script matching
 * RDPInitDB*.sql and run each one through a single MyBatis ScriptRunner on one connection. A
 * script that fails is skipped so that the remaining scripts still run.
 */
package com.sylanix.rdp.automodel.service;

import com.sylanix.rdp.common.context.RDPSpringDataSource;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.stereotype.Service;

@Service("DataBaseInitService")
public class DataBaseInitService {
    private static Log log = LogFactory.getLog(DataBaseInitService.class);

    @PostConstruct
    public void initContext() {
        //判断数据库中是否有数据
        String sql = "SELECT COUNT(1) CONFIGNUM FROM R_SYS_CONFIG";

        Map<String, String> map = RDPUtil.queryRowData(sql);
        int num = StringUtil.toInt(map.get("CONFIGNUM"), 0);
        // Any nonzero count skips seeding entirely, so the scripts run only against an empty
        // config table.
        if (num == 0) {
            // 执行脚本
            try {
                ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
                // The classpath*: prefix searches every classpath root, so matching scripts from
                // several jars are all returned.
                Resource[] resources = resolver.getResources("classpath*:com/sylanix/rdp/sqlinitscript/RDPInitDB*.sql");
                if (resources != null && resources.length > 0) {
                    Connection conn = new RDPSpringDataSource().getConnection();
                    ScriptRunner runner = new ScriptRunner(conn);
                    runner.setErrorLogWriter(null);
                    runner.setLogWriter(null);
                    Charset ENCODING = Charset.forName("UTF-8");
                    // This sets a static charset on Resources, so the readers created below decode
                    // the scripts as UTF-8.
                    Resources.setCharset(ENCODING);
                    for (int i = 0; i < resources.length; i++) {
                        try {
                            log.debug("初始化系统数据：com/sylanix/rdp/sqlinitscript/" + resources[i].getFilename());
                            // Only the bare filename is kept, so the script is reopened from the
                            // fixed package path.
                            runner.runScript(Resources.getResourceAsReader("com/sylanix/rdp/sqlinitscript/" + resources[i].getFilename()));
                        } catch (Exception e) {
                            // 单个脚本失败时忽略，继续执行下一个
                        }
                    }
                    // The connection is closed once after the loop, because the same runner serves
                    // every script.
                    runner.closeConnection();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
