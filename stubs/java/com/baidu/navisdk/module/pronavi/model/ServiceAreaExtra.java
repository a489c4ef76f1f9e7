/* Stand-in for the navigation SDK host (not in the tree, not served): extra (charging) information of a service area. */
package com.baidu.navisdk.module.pronavi.model;

public class ServiceAreaExtra {
}
