/* Stand-in for the navigation SDK host (not in the tree, not served): an ACE panel model. */
package com.baidu.navisdk.ui.routeguide.ace;

public class AceBannerModel {
}
