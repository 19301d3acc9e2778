/*
 * Keeps one RabbitMQ connection per process in static fields. init resolves the broker address
 * from a property or from ZooKeeper, builds a new controller and template, and swaps them in. On
 * remote nodes, startListen binds a ReceiveMessagePrcessor to one rdp.-prefixed queue per business
 * number. sendMessage publishes parameter maps to the matching queue. A ZooKeeper watch event
 * reruns init, and the listening flag makes the rebuilt controller listen again.
 */
package com.sylanix.rdp.common.context;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.service.RDPZooKeeper;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.rabbitmq.service.DefaultEventController;
import com.sylanix.rdp.rabbitmq.service.EventControlConfig;
import com.sylanix.rdp.rabbitmq.service.EventTemplate;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.springframework.stereotype.Service;

/**
 * <p/>
 * Description: MQ统一处理
 */
@Service("RabbitMQUtil")
public class RabbitMQUtil {

    /**
     * Static so that the static sendMessage and every instance share whatever the latest init
     * built.
     */
    private static DefaultEventController controller;

    private static EventTemplate eventTemplate;

    /** 已启动队列监听：重建连接后新的控制器同样启动监听 */
    private static boolean listening = false;

    /**
     * Registered by getHosts on /rdp/rabbitmq; any failure while rebuilding is dropped.
     */
    private Watcher watcher = new Watcher() {
        public void process(WatchedEvent event) {
            try {
                init();
            } catch (Exception e) {
            }
        }
    };

    @PostConstruct
    public void init() {
        String hosts = getHosts();
        if (StringUtil.isNotEmpty(hosts)) {
            RDPUtil.getAppProperties("rdp.business.type");
            EventControlConfig config = new EventControlConfig(hosts);
            // For example, mq1:5673 gives host mq1 and port 5673, and mq1:x falls back to 5672; a
            // leading colon leaves the string unsplit.
            if (hosts.indexOf(":") > 0) {
                // host:port
                int nIndex = hosts.indexOf(":");
                String host = hosts.substring(0, nIndex);
                int nPort = StringUtil.toInt(hosts.substring(nIndex + 1), 5672);
                config.setServerHost(host);
                config.setPort(nPort);
            }
            DefaultEventController theController = new DefaultEventController(config);
    		EventTemplate theEventTemplate = theController.getEopEventTemplate();
            // The replacement is built first, so the old controller is destroyed only once a new
            // one exists; a failed destroy is printed and the swap still happens.
            if (controller != null) {
                try {
                    controller.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            eventTemplate = theEventTemplate;
            controller = theController;
            if (listening) {
                startListen();
            }
        }

    }

    /**
     * 独立微服务的队列监听
     */
    public void startListen() {

        if (controller == null)
            return ;

        String distributeType = RDPUtil.getAppProperties("rdp.business.type");
        if ("remote".equalsIgnoreCase(distributeType)) {
            String queues = RDPUtil.getAppProperties("rdp.business.rabbitmq.queues");
            if(StringUtil.isEmpty(queues))
            	queues = "*";
            if(queues.equalsIgnoreCase("none")) {
            	// 关闭队列服务
            	
            }
            else {
                // With *, each business row passing the IS_USED and IS_DELETE filter gets a queue;
                // rows B1 and B2 yield B1,B2 once the trailing comma is trimmed.
                if ("*".equals(queues)) { // 对外提供所有的业务服务
                    String busSQL = "SELECT BUSINESS_NO FROM R_COM_BUSINESS WHERE IS_USED='D00002' AND IS_DELETE='0'";
                    List<Map<String, String>> lisBus = RDPUtil.queryData(busSQL);
                    queues = "";
                    for (Map<String, String> mapBus : lisBus) {
                        queues += mapBus.get("BUSINESS_NO") + ",";
                    }
                }
                // No matching rows leave an empty string, which becomes # and so a single queue
                // rdp.#.
                if (queues.length() < 1)
                    queues = "#";
                if (queues.endsWith(",")) {
                    queues = queues.substring(0,queues.length() - 1);
                }
                List<String> lisQueue = StringUtil.split(queues);
                for (String queue : lisQueue) {
                    String listenQueue = "rdp." + queue;
                    controller.add(listenQueue, "listener", new ReceiveMessagePrcessor());
                }
                controller.start();
                // Setting this makes later init calls start listening on the rebuilt controllers.
                listening = true;
            }
        }

    }

    /**
     * Does nothing before init has built a template; otherwise it declares the sender binding for
     * rdp.serviceNo, the name remote nodes listen on, then sends.
     */
    public static void sendMessage(String serviceNo, Map<String, Object> params) throws Exception{
        if (eventTemplate != null) {
            controller.declareBinding("sender","rdp." + serviceNo);
            eventTemplate.send("rdp." + serviceNo, "sender", params);
        }

    }

    public String getHosts() {
            String hosts = RDPUtil.getAppProperties("rdp.business.rabbitmq.hosts");
            try {
                // Only the literal value zookeeper triggers the lookup, and an empty child list
                // keeps that word; any exception is swallowed and the value found so far is
                // returned.
                if("zookeeper".equals(hosts)){
                        RDPZooKeeper rdpZooKeeper = new RDPZooKeeper();
                        List<String> servers = rdpZooKeeper.getChildren("/rdp/rabbitmq",watcher);
                        if(servers.size() > 0)
                                hosts = servers.get(0);
                }
                hosts = hosts.trim();
            }catch (Exception e){

            }
            return hosts;
    }


}
