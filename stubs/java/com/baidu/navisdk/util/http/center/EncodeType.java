/* Stand-in for the navigation SDK host (not in the tree, not served): how a request's parameters are encoded. */
package com.baidu.navisdk.util.http.center;

public enum EncodeType { JAVA, NATIVE }
