/*
 * Consumes queue messages: a non-null Map message is taken as parameters, and the bean it names is
 * looked up in the RDP Spring context and executed with that map.
 */
package com.sylanix.rdp.common.context;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.rabbitmq.service.EventProcesser;

import java.util.Map;

/**
 * <p/>
 * Description: 队列消息处理
 */
public class ReceiveMessagePrcessor implements EventProcesser  {

    @Override
    public void process(Object object) throws Exception {

        if(object != null && object instanceof Map) {

            Map<String,Object> params = null;
            try {
                params = (Map<String,Object>) object;

                // The bean's returned map is discarded.
                String serviceName = (String) params.get("DISTRIBUTED_SERVICE_NAME");
                RDPBaseBizService  rdpBaseBizService=(RDPBaseBizService) RDPContext.getContext().getBean(serviceName);

                rdpBaseBizService.execute(params);

            }
            catch(Exception e) {

                // Errors from lookup or execute are recorded in the same map, tagged EXECUTE_TYPE
                // MQ with the exception text, and passed to BusinessErrorService.
                if(params != null) {

                    params.put("EXECUTE_TYPE", "MQ");

                    params.put("ERROR_EXCEPTION", e.toString());

                    ((RDPBaseBizService) RDPContext.getContext().getBean("BusinessErrorService")).execute(params);

                }
            }

        }
    }
}
