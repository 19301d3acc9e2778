package com.sylanix.rdp.solr.util;

/**
 * <p>Title：SolrUtil</p>  
 * 方法类<p/>
 */
public class SolrUtil {
}
