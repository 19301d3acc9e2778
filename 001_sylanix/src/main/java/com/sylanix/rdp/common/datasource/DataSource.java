/*
 * Extends the BoneCP pool so connection settings can be given in encrypted form or looked up
 * remotely. Username and password are DES-decrypted with Crypto.desDecrypt and the class key, and
 * a value that fails to decrypt is used as given. A JDBC URL of "zookeeper" makes the URL come
 * from the ZooKeeper node /rdp/jdbcurl instead. Each getConnection call also bumps a
 * per-thread-name counter in ThreadConnMap, which the debug log reports.
 */
package com.sylanix.rdp.common.datasource;

import com.jolbox.bonecp.BoneCPDataSource;
import com.sylanix.rdp.common.service.RDPZooKeeper;
import com.sylanix.rdp.common.util.Crypto;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;

public class DataSource extends BoneCPDataSource {
	private static Log log = LogFactory.getLog(DataSource.class);  
	private static String ENCRYPT_KEY="changeme";
	public static Map<String,Object> ThreadConnMap = new ConcurrentHashMap<String,Object>();
	
	private static final long serialVersionUID = -5693768957059760905L;

	/**
	 * 解密后设置密码，解密失败时使用原值
	 */
	@Override
	public void setPassword(String password){
		String passwordCrypto;
		try{
			passwordCrypto = Crypto.desDecrypt(password, ENCRYPT_KEY);
		}catch(Exception e){
			passwordCrypto = password;
			System.err.println("Error when set the encrypted password");
		}
		super.setPassword(passwordCrypto);
	}
	
	/**
	 * 解密后设置用户名，解密失败时使用原值
	 */
	@Override
	public void setUsername(String username){
		String usernameCrypto;
		try{
			usernameCrypto = Crypto.desDecrypt(username, ENCRYPT_KEY);
		}catch(Exception e){
			usernameCrypto = username;
			System.err.println("Error when set the encrypted username");
		}
		super.setUsername(usernameCrypto);
	}
	
	/**
	 * 值为"zookeeper"时从ZooKeeper获取连接地址
	 */
	@Override
	public void setJdbcUrl(String jdbcURL){
		if("zookeeper".equals(jdbcURL)){
			setURLByZookeeper();
		}else{
			super.setJdbcUrl(jdbcURL);
		}
	}
	
	private String setURLByZookeeper(){
		String dbURL="";
		try{
			RDPZooKeeper rdpZooKeeper = new RDPZooKeeper();
			// The watcher handed to getData calls this method again on any event, which reads the
			// node anew with the same watcher; if the lookup throws, the URL is left as it was and
			// an empty string is returned.
			dbURL=rdpZooKeeper.getData("/rdp/jdbcurl",this.watcher);
			super.setJdbcUrl(dbURL);
		}catch(Exception e){	
		}
		return dbURL;	
	}
	
	private Watcher watcher = new Watcher(){
		@Override
		public void process(WatchedEvent event) {
			try {
				setURLByZookeeper();
			}catch(Exception e){
			}
		}
	};
	
    @Override
    public Connection getConnection() throws SQLException {
    	log.debug("prepare get connection ");
    	Connection conn = super.getConnection();
    	//按线程统计获取连接的次数
    	Thread current = Thread.currentThread();
    	String threadName=current.getName();
    	int nNum = 0;
    	if(ThreadConnMap.get(threadName)!=null) {
    		nNum = (Integer)ThreadConnMap.get(threadName);
    	}
    	// The count runs 1 to 10000 per thread name, then wraps: a stored 10000 becomes 10001,
    	// exceeds the limit and is stored as 0. Threads with the same name share one count.
    	if(++nNum>10000) {
    		nNum = 0;
    	}
    	ThreadConnMap.put(threadName,nNum);
    	log.debug("get connection "+nNum);
    	return conn;
    }

}
