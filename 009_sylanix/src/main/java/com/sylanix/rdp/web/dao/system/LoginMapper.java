/*
 * Declares login lookups: one string-map record fetched by user name, and four lists of string-map
 * rows, each fetched by a user id string.
 */
package com.sylanix.rdp.web.dao.system;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 登录Mapper
 */
@Repository
public interface LoginMapper {

    // 登录验证
    Map<String, String> login(String userName);
    List<Map<String, String>> getNonResourcebyUserId(String userId);
    List<Map<String, String>> getUserAuthorizeAreas(String userId);
    List<Map<String, String>> getUserAuthorizeCitys(String userId);
    List<Map<String, String>> getUserAuthorizeBrands(String userId);
}
