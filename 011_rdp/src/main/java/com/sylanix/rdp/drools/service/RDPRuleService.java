/*
 * Passes the request's "fact" and "customer" entries to the rule engine, then returns the same
 * params map, so callers see results through the fact objects the engine may change in place; a
 * fact may be one BaseRule or a List of them.
 */
package com.sylanix.rdp.drools.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.drools.engine.RDPRuleEngine;
import com.sylanix.rdp.drools.entity.BaseRule;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * RDP动态规则服务
 */
@Service("RDPRuleService")
public class RDPRuleService implements RDPBaseBizService {
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Map<String, Object> execute(Map<String, Object> params) {

        Object objFact = params.get("fact");
        Object objCustomer = params.get("customer");

        // The engine bean is looked up by name from RDPContext on every call.
        RDPRuleEngine rdpRuleEngine = (RDPRuleEngine) RDPContext.getContext().getBean("RDPRuleEngine");
        rdpRuleEngine.executeRuleEngine(objFact, objCustomer);
        if(objFact instanceof BaseRule){
            BaseRule fact = (BaseRule) objFact;
            fact.toMap();
        }else if(objFact instanceof List){
            // Unchecked cast: a list element that is not a BaseRule throws ClassCastException in
            // the loop.
            List<BaseRule> lisBaseRule = (List<BaseRule>) objFact;
            for(BaseRule baseRule:lisBaseRule){
                baseRule.toMap();
            }
        }

        return params;
    }



}
