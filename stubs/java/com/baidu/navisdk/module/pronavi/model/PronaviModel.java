/* Stand-in for the navigation SDK host (not in the tree, not served): the professional-navigation page model handed to a car navigation frame. */
package com.baidu.navisdk.module.pronavi.model;

public class PronaviModel {
}
