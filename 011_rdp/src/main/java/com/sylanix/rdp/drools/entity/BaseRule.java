package com.sylanix.rdp.drools.entity;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础实体类，主要用于DROOLS规则批处理
 */
public class BaseRule implements Serializable {
    /**编号*/
    protected String id;

    /**服务名*/
    protected String serviceName;

    /**用于保存一些临时属性值*/
    protected Map map = new HashMap();

    /**用于保存一些金额值*/
    protected Map<String,Double> mapDouble = new HashMap();


    /**父对象*/
    protected BaseRule parent;

    /**是否批处理*/
    protected boolean isProcess=false;


    /**构造方法*/
    public BaseRule() {

    }
    /**构造方法*/
    public BaseRule(String id) {
        this.id = id;
    }
    /**构造方法*/
    public BaseRule(String serviceName,String id) {
        this.serviceName = serviceName;
        this.id = id;
    }

    /**
     * Getter method for property <tt>id</tt>.
     *
     * @return property value of id
     */
    public String getId() {
        return id;
    }

    /**
     * Setter method for property <tt>id</tt>.
     *
     * @param id value to be assigned to property id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getter for property 'parent'.
     *
     * @return Value for property 'parent'.
     */
    public BaseRule getParent() {
        return parent;
    }

    /**
     * Setter for property 'parent'.
     *
     * @param parent Value to set for property 'parent'.
     */
    public void setParent(BaseRule parent) {
        this.parent = parent;
    }


    /**
     * 返回空字符串
     *
     * @return String 空字符串
     */
    public String toString() {
        return "";
    }

    /**
     * Getter for property 'is_process'.
     *
     * @return Value for property 'is_process'.
     */
    public boolean isProcess() {

        // The flag also turns on when the map holds the string "true" under RULE_IS_PROCESS, and
        // stays on until setProcess(false). A Boolean TRUE value does not match.
        if(map != null && !isProcess && "true".equals(map.get("RULE_IS_PROCESS"))){
            isProcess = true;
        }

        return isProcess;
    }

    /**
     * Setter for property 'is_process'.
     *
     * @param isProcess Value to set for property 'is_process'.
     */
    public void setProcess(boolean isProcess) {
        // Keeps the RULE_IS_PROCESS key in step with the flag, so the map returned by toMap
        // carries it. False removes the key rather than storing "false".
        if(map != null && isProcess){
            map.put("RULE_IS_PROCESS","true");
        }else if(map != null){
            map.remove("RULE_IS_PROCESS");
        }
        this.isProcess = isProcess;
    }
    /**
     * 装载数据方法
     *
     * @param mapData 需要装载的数据Map对象
     *
     */
    public void initData(Map mapData) {
        // A null argument leaves the current map in place. The given map is kept by reference, so
        // later changes on either side are shared.
        if(mapData != null){
            this.map = mapData;
        }
    }

    /**
     * 返回实体数据Map对象
     *
     * @return Object 数据Map对象
     */
    public Map toMap(){
       return this.map;
    }

    public Map getMap(){
        return this.map;
    }

    public void addValue(String key,String value){
        if(key == null || value == null || this.map == null) return;
        // Appends to the key's current text, using "" when the key is absent. For example, stored
        // "ab" plus "c" stores "abc".
        this.map.put(key,this.getValue(key) + value);
    }

    public void setValue(String key,String value){
        if(key == null || value == null || this.map == null) return;

        this.map.put(key,value);
    }
    public String getValue(String key){
        String strReturn = "";

        // Never returns null. A null key, a missing entry or a null value all give "".
        if( key == null || this.map == null) return strReturn;

        try{
            Object object = this.map.get(key);

            if(object != null){
                strReturn = object.toString();
            }

        }catch(Exception e){

        }
        return strReturn;
    }

    /**设置金额*/
    public void setDoubleValue(String key,double dValue){
        this.mapDouble.put(key,dValue);
    }

    /**获取金额，不存在时返回0*/
    public double getDoubleValue(String key){
        double dReturn = 0.0;
        // A missing key and a stored 0 both read as 0.0.
        Double dValue = this.mapDouble.get(key);
        if(dValue != null){
            dReturn = dValue;
        }

        return dReturn;
    }


    /**通过编号装载实体*/
    public void loadById(){

        // Nothing is loaded without a service name.
        if(StringUtil.isEmpty(serviceName)) return;

        Map<String, Object> loadParam = new HashMap<String, Object>();
        loadParam.put("ID", this.id);
        loadParam.put("method", "loadData");
        Map<String, Object> mapReturn = RDPUtil.execBaseBizService(serviceName, loadParam);

        // The map is replaced only when the service returns a DATA entry. Otherwise the current
        // data stays.
        if (mapReturn != null && mapReturn.get("DATA") != null) {
            Map<String, String> mapData = (Map<String, String>) mapReturn.get("DATA");

            this.initData(mapData);
        }

    }




    /**
     * Getter for property 'mapDouble'.
     *
     * @return Value for property 'mapDouble'.
     */
    public Map<String, Double> getMapDouble() {
        return mapDouble;
    }

    /**
     * Setter for property 'mapDouble'.
     *
     * @param mapDouble Value to set for property 'mapDouble'.
     */
    public void setMapDouble(Map<String, Double> mapDouble) {
        this.mapDouble = mapDouble;
    }
}
