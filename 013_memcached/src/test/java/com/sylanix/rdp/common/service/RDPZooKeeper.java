/*
 * Returns the data of each child of a path, read through a static ZooKeeper connection that the
 * test assigns; the watcher is set on the parent's list of children.
 */
package com.sylanix.rdp.common.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * 测试用：001中同名类的getChildren（本模块不依赖001），连接由测试给出
 */
public class RDPZooKeeper {
	public static ZooKeeper zooKeeper;

	public List<String> getChildren(String key, Watcher dataWatcher) throws Exception {
		List<String> lisReturn = new ArrayList<String>();
		for (String node : zooKeeper.getChildren(key, dataWatcher, null)) {
			lisReturn.add(new String(zooKeeper.getData(key + "/" + node, false, null)));
		}
		return lisReturn;
	}
}
