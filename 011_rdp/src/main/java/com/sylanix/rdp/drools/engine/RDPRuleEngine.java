/*
 * Builds a new Drools rule base on every call from the rule node rows the query returns, then runs
 * a single stateful session over the given facts. Each row is compiled into its own package from
 * the DRL text that RuleNodeCheck.buildRule and buildRuleNode produce. A row that fails to compile
 * is logged and left out, so the other nodes still run. The fact, or each element of a list fact,
 * is inserted along with the optional customer, then all rules fire, and the session is disposed
 * even if firing throws.
 */
package com.sylanix.rdp.drools.engine;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.rule.biz.RuleNodeCheck;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.drools.RuleBase;
import org.drools.RuleBaseFactory;
import org.drools.StatefulSession;
import org.drools.compiler.PackageBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * RDP动态规则引擎：按启用的规则节点构建规则库，插入事实后执行规则
 */
@Service("RDPRuleEngine")
public class RDPRuleEngine {
	private final static Logger log = LoggerFactory.getLogger(RDPRuleEngine.class);

	/**
	 * 执行规则
	 * @param fact 事实对象（BaseRule或其列表）
	 * @param customer 客户对象，可为空
	 */
	public void executeRuleEngine(Object fact, Object customer) {
		// This JVM-wide property decides how date literals in the generated DRL are parsed, so it
		// is set before any package is built.
		System.setProperty("drools.dateformat", "yyyy-MM-dd HH:mm:ss");

		// Both the config row and its node row must pass the IS_USED and IS_DELETE filters, and a
		// node with null content is never loaded.
		String strRuleNodeSQL = "SELECT C.RULE_NO,N.RULE_NODE_ID,N.RULE_NODE_NAME,N.START_DATE,N.END_DATE,N.RULE_NODE_DESC,"
				+ "N.RULE_NODE_CONTENT,N.SORT_ORDER FROM R_COM_RULE_CONFIG C,R_COM_RULE_CONFIGNODE N WHERE N.RULE_ID=C.RULE_ID"
				+ " AND C.IS_USED='D00002' AND C.IS_DELETE='0' AND N.IS_USED='D00002' AND N.RULE_NODE_CONTENT IS NOT NULL AND N.IS_DELETE='0'";
		RuleBase ruleBase = RuleBaseFactory.newRuleBase();
		for (Map<String, String> mapRuleNode : RDPUtil.queryData(strRuleNodeSQL)) {
			// A new builder for each row keeps one node's compile errors from blocking the
			// packages of the others.
			PackageBuilder packageBuilder = new PackageBuilder();
			try {
				// The rule header and the node body are joined with a newline into one DRL source.
				packageBuilder.addPackageFromDrl(new StringReader(RuleNodeCheck.buildRule(mapRuleNode) + "\n" + RuleNodeCheck.buildRuleNode(mapRuleNode)));
				if (packageBuilder.hasErrors()) {
					log.info("规则节点" + mapRuleNode.get("RULE_NODE_ID") + "编译失败：" + packageBuilder.getErrors());
				} else {
					ruleBase.addPackage(packageBuilder.getPackage());
				}
			} catch (Exception e) {
				log.info("规则节点" + mapRuleNode.get("RULE_NODE_ID") + "编译失败：" + e.getMessage());
			}
		}

		StatefulSession session = ruleBase.newStatefulSession();
		try {
			// A list is inserted element by element so rules match each element on its own; with a
			// null fact, fireAllRules still runs on the customer alone.
			if (fact instanceof List) {
				for (Object object : (List<?>) fact) {
					session.insert(object);
				}
			} else if (fact != null) {
				session.insert(fact);
			}
			if (customer != null) {
				session.insert(customer);
			}
			session.fireAllRules();
		} finally {
			session.dispose();
		}
	}
}
