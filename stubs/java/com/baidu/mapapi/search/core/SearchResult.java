package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's SearchResult: the base of every search answer. */
public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
