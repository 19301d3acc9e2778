/*
 * Hands out formatted serial numbers for one SEQUENCE_NO row of R_SYS_SEQUENCE, reserving blocks
 * of SEQ_PAGE numbers so the table is written once per block rather than once per number.
 * getInstance keeps one generator per sequence number; getSeqVal locks it and uses either the
 * caller's JDBC connection or, when that is null, the RDPUtil query and update helpers, and both
 * paths follow the same steps. Each number is SEQUENCE_RULE used as a String.format pattern with
 * the current Date, the counter, the cache client's server number and a random value below 10000.
 */
package com.sylanix.rdp.common.entity;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.memcached.CacheClient;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SEQNOGenerator {

	private String seqNo = "";
	private String seqRule = "";//R_SYS_SEQUENCE配置表中SEQUENCE_RULE的字段值
	private String selectSQL = "";//根据SEQUENCE_NO获取序列配置的SQL
	private String updateSQL = "";
	private String curSeqKey = "";//R_SYS_SEQUENCE配置表中SEQUENCE_KEY的字段值
	private int nSeqStart = -1;//R_SYS_SEQUENCE配置表中SEQUENCE_VALUE的字段值
	private int nSeqValue = -1;//累计内存中获取的次数
	private static final int SEQ_PAGE = 100;//一次获取的最大可使用的序列值，累计获取大于等于这个值，将再次从数据库获取最新的序列配置
	
	/**
	 * Shared by all threads; getInstance is synchronized because HashMap itself is not.
	 */
	private static final Map<String,SEQNOGenerator> mapSeqGenerator = new HashMap<String, SEQNOGenerator>();
	
	public static synchronized SEQNOGenerator getInstance(String seqNo) {
		SEQNOGenerator seqnoGenerator = mapSeqGenerator.get(seqNo);
		if( seqnoGenerator==null ) {
			seqnoGenerator = new SEQNOGenerator();
			seqnoGenerator.seqNo = seqNo;
			// The SEQUENCE_NO value is built into both statements once here; updateSQL keeps %s
			// for the key and %d for the reserved maximum, filled in per block.
			seqnoGenerator.selectSQL = "SELECT SEQUENCE_NO,SEQUENCE_RULE,SEQUENCE_KEY,SEQUENCE_VALUE FROM R_SYS_SEQUENCE WHERE SEQUENCE_NO='"+seqNo+"'";
			seqnoGenerator.updateSQL = "UPDATE R_SYS_SEQUENCE SET SEQUENCE_KEY='%s',SEQUENCE_VALUE='%d' WHERE SEQUENCE_NO='"+seqNo+"'";
			mapSeqGenerator.put(seqNo,seqnoGenerator);
		}
		return seqnoGenerator;
	}
	
	public SEQNOGenerator() {
	}
	
	public String getSeqVal(Connection conn) {
		String strReturn = "";
		// Locking this instance keeps the fields consistent while callers share the generator for
		// a sequence number; any exception is printed and yields an empty string.
		synchronized(this) {
			try {
				if( conn!=null ) {
					// Only statements are closed on this path; conn stays open for its caller.
					strReturn = this.getSeqNoByJDBC(conn);
				}else {
					strReturn = this.getSeqNoByMybatis();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return strReturn;
	}

	private String getSeqNoByJDBC(Connection conn) throws Exception{
		//是否需要更新数据库的标识
		boolean needUpdate = false;
		Statement st = null;
		//判断是否进行数据库的匹配，只有在第一次获取或者单次用完后进行的数据库获取的操作
		if (isEmpty(curSeqKey)||nSeqValue<1 || nSeqValue>=SEQ_PAGE) {//获取新的序列值
			st = conn.createStatement();
			ResultSet rs = st.executeQuery(selectSQL);
			String theSeqRule="";//配置序列的规则，也可以理解为模板，跟日期等有关
			String theSeqValue="";//数据库存储的序列值
			String theSeqKey="";
			if(rs.next()){
				theSeqRule = rs.getString("SEQUENCE_RULE");
				theSeqKey = rs.getString("SEQUENCE_KEY");
				theSeqValue = rs.getString("SEQUENCE_VALUE");
			}
			rs.close();
			if( isEmpty(theSeqRule) ) {
				return "";
			}
			curSeqKey = theSeqKey;
			
			this.seqRule = theSeqRule;
			// toInt gives -1 for a missing or non-numeric value, which is clamped to 0 here.
			this.nSeqStart = toInt(theSeqValue);
			if( this.nSeqStart<0 ){
				this.nSeqStart = 0;
			}
			this.nSeqValue = 0;
			needUpdate = true;//获取newKey，需要更新最大序列
			if( st!=null ) {
				st.close();
				st = null;//已关闭，后面需要时重新创建
			}
		}
		nSeqValue++;//每次都自增1，理论上都能使用。但数据库存储的值却不是每次都更新的
		/******
		 * 原理如下：
		 * 一般数据库的序列号获取是在更新数据库SEQUENCE_VALUE值，通过修改数据库中的最大值，来保持每次的换取的序列都是唯一的序列
		 * 这样做的坏处是每次都要修改数据库，所以在高并发的环境中，会导致等待的线程堆积很多。
		 * 这里将一段序列号缓存到内存中，这样能减少对数据库修改的访问。
		 */
		CacheClient cacheClient=(CacheClient)RDPContext.getContext().getBean("cacheClient");
		int serverNo = cacheClient.getServerNo();//从缓存客户端获取服务器编号
		Date date = new Date();
		// With counter, server and random zeroed, this key changes only with the date-dependent
		// part of the rule; a mismatch with curSeqKey, including a stale key just loaded from the
		// table, starts a new period.
		String defaultKey = String.format(seqRule, date,0,0,0);//按当前日期生成的key，序号等参数取0
		//key与当前不一致，说明日期变了，需要重新获取规则
		if( !defaultKey.equals(curSeqKey) ){
			if( st==null ) {
				st = conn.createStatement();
			}
			//重新获取新生成的规则
			ResultSet rs = st.executeQuery(selectSQL);
			String theSeqRule="";
			String theSeqKey="";
			String theSeqValue="";
			if(rs.next()){
				theSeqRule = rs.getString("SEQUENCE_RULE");
				theSeqKey = rs.getString("SEQUENCE_KEY");
				theSeqValue = rs.getString("SEQUENCE_VALUE");
			}
			rs.close();
			if( isEmpty(theSeqRule) ) {
				return "";
			}
			seqRule = theSeqRule;
			if( defaultKey.equals(theSeqKey) ) {//数据库中已是当天的key，则从已存储的序列值继续
				nSeqStart = toInt(theSeqValue);
			}else {
				nSeqStart = 0;
			}
			// nSeqValue becomes 1 because this call takes the first number of the new period, and
			// the update below reserves up to nSeqStart+SEQ_PAGE from it.
			nSeqValue = 1;
			curSeqKey = defaultKey;
			needUpdate = true;//获取newKey，需要更新最大序列
			if( st!=null ) {
				st.close();
				st = null;//已关闭，后面需要时重新创建
			}
		}
		int nRan = (int)(Math.random()*10000);
		String curKey = String.format(seqRule, date,(nSeqStart+nSeqValue),serverNo,nRan);//按规则生成序列号：日期、序号、服务器编号、随机数
		
		//更新数据库中预留的最大序列值
		if( needUpdate ) {
			if( st==null ) {
				st = conn.createStatement();
			}
			// Stores the key and the top of the block just taken: a stored 200 gives numbers 201
			// to 300 and stores 300, from which the next reload continues.
			String theUpdateSQL = String.format(this.updateSQL,curSeqKey,nSeqStart+SEQ_PAGE);
			st.executeUpdate(theUpdateSQL);
			if( st!=null ) {
				st.close();
			}
		}
		return curKey;
	}
	private String getSeqNoByMybatis() {
		
		boolean needUpdate = false;
		// Same steps as getSeqNoByJDBC, with RDPUtil.queryRowData reading the row and
		// RDPUtil.updateData writing it.
		if( isEmpty(curSeqKey)||nSeqValue<1 || nSeqValue>=SEQ_PAGE ) {//获取新的序列值
			
			Map<String ,String> mapSeq = RDPUtil.queryRowData(selectSQL);
			String theSeqRule = mapSeq.get("SEQUENCE_RULE");
			String theSeqKey = mapSeq.get("SEQUENCE_KEY");
			String theSeqValue = mapSeq.get("SEQUENCE_VALUE");
			if( isEmpty(theSeqRule) ) {
				return "";
			}
			this.seqRule = theSeqRule;
			this.nSeqStart = toInt(theSeqValue);
			if( this.nSeqStart<0 ){
				this.nSeqStart = 0;
			}
			curSeqKey = theSeqKey;
			
			this.nSeqValue = 0;
			needUpdate = true;//获取newKey，需要更新最大序列
			
		}
		nSeqValue++;//每次都自增1，理论上都能使用。但数据库存储的值却不是每次都更新的
		
		CacheClient cacheClient=(CacheClient)RDPContext.getContext().getBean("cacheClient");
		int serverNo = cacheClient.getServerNo();//从缓存客户端获取服务器编号
		Date date = new Date();
		String defaultKey = String.format(seqRule, date,0,0,0);//按当前日期生成的key，序号等参数取0
 		if( !defaultKey.equals(curSeqKey) ){//如果对比的key不一样，则需要重新生成规则
			Map<String ,String> mapSeq = RDPUtil.queryRowData(selectSQL);
			String theSeqRule = mapSeq.get("SEQUENCE_RULE");
			String theSeqKey = mapSeq.get("SEQUENCE_KEY");
			String theSeqValue = mapSeq.get("SEQUENCE_VALUE");
			if( isEmpty(theSeqRule) ) {
				return "";
			}
			seqRule = theSeqRule;
			if( defaultKey.equals(theSeqKey) ) {//数据库中已是当天的key，则从已存储的序列值继续
				nSeqStart = toInt(theSeqValue);
			}else {
				nSeqStart = 0;
			}
			nSeqValue = 1;
			curSeqKey = defaultKey;
			needUpdate = true;//获取newKey，需要更新最大序列
		}
		int nRan = (int)(Math.random()*10000);
		String curKey = String.format(seqRule, date,(nSeqStart+nSeqValue),serverNo,nRan);//按规则生成序列号：日期、序号、服务器编号、随机数
		//更新数据库中预留的最大序列值
		if( needUpdate ) {
			String theUpdateSQL = String.format(this.updateSQL,curSeqKey,nSeqStart+SEQ_PAGE);
			RDPUtil.updateData(theUpdateSQL);
		}
		return curKey;
	}
	private static boolean isEmpty(String strVal) {
		return strVal==null || strVal.trim().isEmpty();
	}
	
	private static boolean isNotEmpty(String strVal) {
		return !isEmpty(strVal);
	}
	/**
	 * Public helper returning -1 when the value is null or not a whole number after trimming; " 42
	 * " gives 42.
	 */
	public static int toInt(String value) {
        int nReturn = -1;
        try {
            if (value != null) {
                value = value.trim();
                nReturn = Integer.parseInt(value);
            }
        }catch(Exception e) {}
        return nReturn;
    }
	
}
