/*
 * Builds the single Solr client bean from the rdp.solr.home property, choosing by the value's
 * form: an http URL gives an HTTP client, "zookeeper" or a value containing "zookeeper" gives a
 * cloud client, and a classpath value gives an embedded server. Cloud clients come from one static
 * cached instance shared across calls.
 */
package com.sylanix.solr.context;

import com.sylanix.rdp.common.service.RDPUtil;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.solr.server.support.EmbeddedSolrServerFactoryBean;

/**
 * <p>Title：SolrContext</p>  <p/>
 */
@Configuration
public class SolrContext {

    /**
     * Shared across calls of solrServer; created once by getCloudSolrServer and reused afterwards.
     */
    private static CloudSolrServer cloudSolrServer;

    @Bean(name="SolrServer")
    public SolrServer solrServer() {
        SolrServer solrServer = null;
        String solrHome = RDPUtil.getAppProperties("rdp.solr.home");
        if(solrHome==null)solrHome="";
        solrHome = solrHome.trim();
        // Branch order matters: a value starting with http takes this branch even if it contains
        // "zookeeper", and the exact value "zookeeper" is checked before the substring test.
        if(solrHome.indexOf("http")==0){//如果是标准url
            HttpSolrServer httpSolrServer = new HttpSolrServer(solrHome);
            httpSolrServer.setSoTimeout(3000);  // socket read timeout
            httpSolrServer.setConnectionTimeout(1000);

            httpSolrServer.setDefaultMaxConnectionsPerHost(1000);
            httpSolrServer.setMaxTotalConnections(10);

            httpSolrServer.setFollowRedirects(false);  // defaults to false
            httpSolrServer.setAllowCompression(true);
            httpSolrServer.setMaxRetries(1); // defaults to 0.  > 1 not recommended.
            solrServer = httpSolrServer;
        }else if("zookeeper".equals(solrHome)){//如果等于zookeeper,代表使用配置中的[rdp.zookeeper.servers]
            String zookeeperHost = RDPUtil.getAppProperties("rdp.zookeeper.servers");
            // If the ZooKeeper property is missing or empty, no client is built and the bean stays
            // null.
            if(zookeeperHost!=null&&zookeeperHost.length()>0){
                CloudSolrServer cloudSolrServer = getCloudSolrServer(zookeeperHost);
                cloudSolrServer.setDefaultCollection("rdpsolr");
                cloudSolrServer.setZkClientTimeout(20000);
                cloudSolrServer.setZkConnectTimeout(10000);
                cloudSolrServer.connect();
                solrServer = cloudSolrServer;
            }
        }else if(solrHome.indexOf("zookeeper")>=0){//如果自带zookeeper地址，直接使用该zookeeper地址
            String zookeeperHost = solrHome;
            zookeeperHost = zookeeperHost.replaceAll("zookeeper:","");
            zookeeperHost = zookeeperHost.replaceAll("//","");
            CloudSolrServer cloudSolrServer = getCloudSolrServer(zookeeperHost);
            cloudSolrServer.setDefaultCollection("rdpsolr");
            cloudSolrServer.setZkClientTimeout(20000);
            cloudSolrServer.setZkConnectTimeout(10000);
            cloudSolrServer.connect();
            solrServer = cloudSolrServer;
        }else
        if(solrHome.indexOf("classpath")==0){//如果使用classpath
            EmbeddedSolrServerFactoryBean embeddedSolrServerFactoryBean = new EmbeddedSolrServerFactoryBean();
            embeddedSolrServerFactoryBean.setSolrHome(solrHome);
            solrServer = embeddedSolrServerFactoryBean.getSolrServer();
        }
        // Null when the value matches no branch, including a missing or empty property.
        return solrServer;
    }


    /**
     * Lazily creates the cached client under the class lock, so concurrent callers get the same
     * instance; the host argument counts only on first creation, and if construction throws, the
     * field stays null and the next call tries again.
     */
    private static synchronized CloudSolrServer getCloudSolrServer(String zookeeperHost){
        if(cloudSolrServer==null){
            try {
                cloudSolrServer = new CloudSolrServer(zookeeperHost);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return cloudSolrServer;
    }




}
