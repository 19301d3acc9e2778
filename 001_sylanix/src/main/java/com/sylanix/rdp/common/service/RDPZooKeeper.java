/*
 * Reads node data from ZooKeeper through one static client shared by all instances. connect
 * creates the client under a class-wide lock, and creates it again whenever its state is no longer
 * alive. The server list comes from rdp.zookeeper.servers and is used with a 30-second session
 * timeout. getChildren returns each child's data, not the child names.
 */
package com.sylanix.rdp.common.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * zookeeper操作SDK
 * 
 */
public class RDPZooKeeper {
	private static ZooKeeper zooKeeper = null;
	private Watcher watcher = new Watcher() {
		public void process(WatchedEvent event) {
		}
	};

	public String getData(String key, Watcher dataWatcher) throws Exception {
		String strReturn = "";
		connect();
		if(zooKeeper != null) {
			byte[] bytes = zooKeeper.getData(key, dataWatcher, null);
			// The bytes are decoded with the platform default charset.
			strReturn = new String(bytes);
		}
		return strReturn;
	}

	public List<String> getChildren(String key, Watcher dataWatcher) throws Exception {
		List<String> lisReturn = null;
		connect();
		if(zooKeeper != null) {
			List<String> lisNode = zooKeeper.getChildren(key, dataWatcher, null);
			if(lisNode != null) {
				lisReturn = new ArrayList<String>();
				for(String node : lisNode) {
					byte[] bytes = zooKeeper.getData(key + "/" + node, false, null);
					lisReturn.add(new String(bytes));
				}
			}
		}
		return lisReturn;
	}
	
	private void connect() throws Exception {

		synchronized(RDPZooKeeper.class) {
			//会话过期（或已关闭）的客户端不再可用，重新连接
			if(zooKeeper == null || !zooKeeper.getState().isAlive()) {
				String servers = RDPUtil.getAppProperties("rdp.zookeeper.servers");
				// Spaces become commas, so "h1:2181 h2:2181" becomes "h1:2181,h2:2181".
				servers = servers.replaceAll(" ", ",");
				zooKeeper = new ZooKeeper(servers, 30000, watcher);
			}
		}
	}
	
	private void close() throws Exception {
		zooKeeper.close();
		
		zooKeeper = null;
	}
}
