/*
 * Starts a Spring context from XML files, optionally starts RabbitMQ listening through a shared
 * bean, then blocks on standard input to keep the process running.
 */
package com.sylanix.rdp.remote;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.context.RabbitMQUtil;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class RDPRemoter {
    public static void main(String[] args) throws Exception {        
        String[] xmls =  new String[]{"applicationContext.xml","classpath*:/spring/applicationContext-*.xml","classpath*:/remote/applicationContext-*.xml"};
        boolean bNeedListenMQ = true;
        // Arguments may come in any order and unknown ones are ignored: nodubbo drops the remote
        // configuration pattern, nomq skips listening.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i ++ ) {
                if (args[i] != null && args[i].equals("nodubbo")) {
                   xmls =  new String[]{"applicationContext.xml","classpath*:/spring/applicationContext-*.xml"};
                }
                if (args[i] != null && args[i].equals("nomq")) {
                     bNeedListenMQ = false;
                 }
            }
        }
        
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(xmls);
        context.start();

        try {
            if (bNeedListenMQ) {
                // Fetched through RDPContext, not the local context; a failure here is printed and
                // startup continues.
                RabbitMQUtil rabbitMQUtil = (RabbitMQUtil) RDPContext.getContext().getBean("RabbitMQUtil");
                rabbitMQUtil.startListen();
            }
          } catch (Exception e) {
              e.printStackTrace();
          }
         
        // Returns once one byte or end of input arrives, ending main.
        System.in.read(); // 按任意键退出         
    }
}
