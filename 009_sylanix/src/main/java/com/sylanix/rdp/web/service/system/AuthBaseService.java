/*
 * Base class for the auth services, with static helpers for random ids and for blank checks that
 * also count the full-width space as blank.
 */
package com.sylanix.rdp.web.service.system;

import java.util.UUID;

public class AuthBaseService {
    /**
     * Random UUID with its hyphens removed, giving 32 hex characters.
     */
    protected static String getUuid32(){
        return UUID.randomUUID().toString().replace("-","");
    }

    protected static boolean isEmpty(String strVal)
    {
        return (strVal == null || safeTrim(strVal).isEmpty());
    }

    /**
     * 去除空格等，返回安全字符串
     */
    protected static String safeTrim(Object obj)
    {
        char[] arr = safeToString(obj).toCharArray();
        /* 将前面的全角或是半角空格去除 */
        for (int i = 0; i < arr.length && (arr[i] <= ' ' || arr[i] == 12288); i++)
        {
            if (arr[i] == 12288)
            {
                arr[i] = ' ';
            }
        }
        /* 将后面的全角或是半角空格去除 */
        for (int i = arr.length - 1; i >= 0 && (arr[i] <= ' ' || arr[i] == 12288); i--)
        {
            if (arr[i] == 12288)
            {
                arr[i] = ' ';
            }
        }
        return new String(arr).trim();
    }
    /**
     * 转成安全字符串
     */
    protected static String safeToString(Object obj)
    {
        return (obj == null ? "" : obj.toString());
    }
}
