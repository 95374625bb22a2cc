/*
 * Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core.SearchResult):
 * the SDK is not served. The base of every search answer: its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        SEARCH_OPTION_ERROR
    }
}
